package com.tormelin.download;

import com.tormelin.common.ResultMessage2;

import downloadlib.http.core.engine.DownloadBuffer;

/** POST requests (the body set with {@link #recycleBuffer(byte[])}); the String after the URL is the charset. */
public interface DownloadApi<T extends ResultMessage2> extends DownloadClient2<T> {

    @Override
    T requestData(String url, String param, boolean flag, int timeOutMills);

    @Override
    T requestObject(String url, String param, int timeOutMills);

    void request(String url, String charsetName, DownloadFactory.DownloadCallback<DownloadBuffer> callback,
                 DownloadListener listener, int timeOutMills);

    void postRequest(String url, String charsetName, DownloadFactory.DownloadCallback<DownloadBuffer> callback,
                     int timeOutMills);

    /** Posts and waits; code 0 and the answer's text as message when done. */
    T fetchMessage(String url, String charset, boolean isNewThread, DownloadListener listener, int timeOutMills);

    void requestImage(String url, DownloadFactory.DownloadCallback<DownloadBuffer> callback, int timeOutMills);

    void requestWithCode(String url, String charsetName, boolean isNewThread,
                         DownloadFactory.DownloadCallback<Integer> callback, DownloadListener listener, int timeOutMills);
}
