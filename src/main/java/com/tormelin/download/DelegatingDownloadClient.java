/*
 * Extends the forwarding base to the Downloader calls. D is fixed as Downloader<? extends T>, so
 * the inherited delegate field offers these methods too. The three Downloader-only methods pass
 * their arguments straight through, and the rest come from DelegatingClient2.
 */
package com.tormelin.download;

import java.io.InputStream;

import com.tormelin.common.ResultMessage2;

import downloadlib.http.core.engine.DownloadResponse;

/** Hands every call on to another {@link Downloader}; subclasses change the calls they need. */
public abstract class DelegatingDownloadClient<T extends ResultMessage2> extends DelegatingClient2<T, Downloader<? extends T>> implements Downloader<T> {

    /**
     * The delegate may produce a subtype of T; its blocking results are returned as T.
     */
    protected DelegatingDownloadClient(Downloader<? extends T> delegate) {
        super(delegate);
    }

    @Override
    public void requestImage(String url, DownloadFactory.DownloadCallback<DownloadResponse> callback, int cacheAliveSpan) {
        delegate.requestImage(url, callback, cacheAliveSpan);
    }

    @Override
    public void getStreamWithProgress(String url, DownloadFactory.DownloadCallback<InputStream> callback, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        delegate.getStreamWithProgress(url, callback, cacheAliveSpan, listener);
    }

    @Override
    public T downloadWithListener(String url, String outFilePath, boolean isOverWrite, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        // Whether an existing file is overwritten is decided by the delegate from isOverWrite.
        return delegate.downloadWithListener(url, outFilePath, isOverWrite, cacheAliveSpan, listener);
    }
}
