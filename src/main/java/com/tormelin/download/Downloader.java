package com.tormelin.download;

import com.tormelin.common.ResultMessage2;

import java.io.InputStream;

import downloadlib.http.core.engine.DownloadResponse;

/** GET requests; the String after the URL in the file calls is the file the answer is saved to. */
public interface Downloader<T extends ResultMessage2> extends DownloadClient2<T> {

    @Override
    T requestData(String url, String param, boolean flag, int timeOutMills);

    @Override
    T requestObject(String url, String param, int timeOutMills);

    void requestImage(String url, DownloadFactory.DownloadCallback<DownloadResponse> callback, int cacheAliveSpan);

    void getStreamWithProgress(String url, DownloadFactory.DownloadCallback<InputStream> callback, int cacheAliveSpan,
                               DownloadFactory.ResultListener listener);

    /** Downloads to {@code outFilePath} and waits; code 0 when done. */
    T downloadWithListener(String url, String outFilePath, boolean isOverWrite, int cacheAliveSpan,
                           DownloadFactory.ResultListener listener);
}
