/*
 * Forwards DownloadApi calls to a wrapped DownloadApi and adds three helpers. setPostData,
 * setContentType and getResult call the inherited recycleBuffer, setHeaders and requestData rather
 * than delegate. A subclass that overrides those methods therefore also changes what the helpers
 * do.
 */
package com.tormelin.download;

import java.util.HashMap;

import com.tormelin.common.ResultMessage2;

import downloadlib.http.core.engine.DownloadBuffer;

/** Hands every call on to another {@link DownloadApi}; subclasses change the calls they need. */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class DownloadApiWrapper<T extends ResultMessage2> extends DelegatingClient2<T, DownloadApi<? extends T>> implements DownloadApi<T> {

    // One map kept for the wrapper's life: each setContentType puts into it and passes this same
    // map again. Other keys stay, and a new content type replaces the old one under the same key.
    private final HashMap<String, Object> headers = new HashMap<String, Object>();

    // Takes a raw DownloadApi, hence the suppressed unchecked and rawtypes warnings; the
    // delegate's result type is not checked against T here.
    protected DownloadApiWrapper(DownloadApi delegate) {
        super(delegate);
    }

    /** The body of the next POST. */
    public void setPostData(byte[] data) {
        recycleBuffer(data);
    }

    /** The Content-Type header of the next requests. */
    public void setContentType(String contentType) {
        headers.put("Content-Type", contentType);
        // Sends the whole map each time, not just the changed entry.
        setHeaders(headers);
    }

    /** Posts and waits for the answer (see {@link #requestData}). */
    public T getResult(String url, String param, boolean isNewThread, int timeOutMills) {
        // isNewThread is passed as requestData's flag argument, and param as its param.
        return requestData(url, param, isNewThread, timeOutMills);
    }

    @Override
    public void request(String url, String charsetName, DownloadFactory.DownloadCallback<DownloadBuffer> callback, DownloadListener listener, int timeOutMills) {
        delegate.request(url, charsetName, callback, listener, timeOutMills);
    }

    @Override
    public void postRequest(String url, String charsetName, DownloadFactory.DownloadCallback<DownloadBuffer> callback, int timeOutMills) {
        delegate.postRequest(url, charsetName, callback, timeOutMills);
    }

    @Override
    public T fetchMessage(String url, String charset, boolean isNewThread, DownloadListener listener, int timeOutMills) {
        return delegate.fetchMessage(url, charset, isNewThread, listener, timeOutMills);
    }

    @Override
    public void requestImage(String url, DownloadFactory.DownloadCallback<DownloadBuffer> callback, int timeOutMills) {
        delegate.requestImage(url, callback, timeOutMills);
    }

    @Override
    public void requestWithCode(String url, String charsetName, boolean isNewThread, DownloadFactory.DownloadCallback<Integer> callback, DownloadListener listener, int timeOutMills) {
        delegate.requestWithCode(url, charsetName, isNewThread, callback, listener, timeOutMills);
    }
}
