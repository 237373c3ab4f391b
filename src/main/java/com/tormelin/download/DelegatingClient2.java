/*
 * Forwards each DownloadClient2 method unchanged to a wrapped client and returns its result as is.
 * D keeps the delegate's wider type, so subclasses can forward their extra methods through the
 * same field. State set through recycleBuffer and setHeaders is stored by the delegate, not here,
 * so it also governs calls made on the delegate directly.
 */
package com.tormelin.download;

import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Document;

/** Hands every {@link DownloadClient2} call on to another client; subclasses change the calls they need. */
abstract class DelegatingClient2<T, D extends DownloadClient2<? extends T>> implements DownloadClient2<T> {

    /**
     * Set once in the constructor and used by every method. A null delegate only fails with
     * NullPointerException on the first call, not at construction.
     */
    protected final D delegate;

    DelegatingClient2(D delegate) {
        this.delegate = delegate;
    }

    @Override
    public void recycleBuffer(byte[] bytes) {
        // The body is kept by the delegate, so it applies to whatever POST the delegate runs next,
        // through this wrapper or not.
        delegate.recycleBuffer(bytes);
    }

    @Override
    public void setHeaders(HashMap<String, Object> map) {
        // The map goes to the delegate as given; callers that keep the map and change it later
        // share it with the delegate.
        delegate.setHeaders(map);
    }

    @Override
    public Document getDocument(String url, int timeOutMills, DownloadFactory.ResultListener listener) {
        return delegate.getDocument(url, timeOutMills, listener);
    }

    @Override
    public String getString(String url, String charset, int timeOutMills, DownloadFactory.ResultListener listener) {
        return delegate.getString(url, charset, timeOutMills, listener);
    }

    @Override
    public InputStream getStream(String url, int timeOutMills, DownloadFactory.ResultListener listener) {
        return delegate.getStream(url, timeOutMills, listener);
    }

    @Override
    public T requestData(String url, String param, boolean flag, int timeOutMills) {
        // The delegate's result is some subtype of T, since D extends DownloadClient2<? extends
        // T>, so it is returned as T without a cast.
        return delegate.requestData(url, param, flag, timeOutMills);
    }

    @Override
    public void requestString(String url, DownloadFactory.DownloadCallback<String> callback, int timeOutMills) {
        delegate.requestString(url, callback, timeOutMills);
    }

    @Override
    public void downloadWithProgress(String url, String param, boolean flag, DownloadFactory.DownloadCallback<Integer> callback, int timeOutMills) {
        delegate.downloadWithProgress(url, param, flag, callback, timeOutMills);
    }

    @Override
    public void requestXml(String url, DownloadFactory.DownloadCallback<Document> callback, int timeOutMills) throws Exception {
        // Any exception the delegate throws passes through unchanged, as the throws clause allows.
        delegate.requestXml(url, callback, timeOutMills);
    }

    @Override
    public T requestObject(String url, String param, int timeOutMills) {
        return delegate.requestObject(url, param, timeOutMills);
    }

    @Override
    public InputStream openStream(String url, int timeOutMills) {
        return delegate.openStream(url, timeOutMills);
    }

    @Override
    public String fetchText(String url, String encoding, int timeOutMills) {
        return delegate.fetchText(url, encoding, timeOutMills);
    }

    @Override
    public void downloadText(String url, String charset, DownloadFactory.DownloadCallback<String> callback, int timeOutMills) {
        delegate.downloadText(url, charset, callback, timeOutMills);
    }

    @Override
    public void openStreamAsync(String url, DownloadFactory.DownloadCallback<InputStream> callback, int timeOutMills) {
        // Delivery goes through the callback on the delegate's terms; this wrapper neither waits
        // nor touches the stream.
        delegate.openStreamAsync(url, callback, timeOutMills);
    }

    @Override
    public byte[] downloadBytes(String url, int timeOutMills) {
        return delegate.downloadBytes(url, timeOutMills);
    }

    @Override
    public void downloadFileAsync(String url, String param, DownloadFactory.DownloadCallback<Integer> callback, int timeOutMills) {
        delegate.downloadFileAsync(url, param, callback, timeOutMills);
    }

    @Override
    public byte[] loadBytes(String url, int timeOutMills, DownloadFactory.ResultListener listener) {
        return delegate.loadBytes(url, timeOutMills, listener);
    }

    @Override
    public String loadText(String url, int timeOutMills) {
        return delegate.loadText(url, timeOutMills);
    }

    @Override
    public Document loadXml(String url, int timeOutMills) {
        // The last forwarder; a subclass overrides only the calls it changes and inherits the rest
        // as plain hand-offs.
        return delegate.loadXml(url, timeOutMills);
    }
}
