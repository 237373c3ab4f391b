/*
 * Forwards downloads to another Downloader and returns its results as ResultMessage2 subclasses.
 * The constructor gives the same downloader to the DelegatingDownloadClient superclass and also
 * keeps a second, T-typed reference to it. The document, string, stream, progress-stream and
 * listener-download calls each pass their arguments unchanged to that reference and return what it
 * returns.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage2;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * 代理(委托)Downloader<br/>
 * <p/>
 * 可以代理(委托)给任何一个实现[Downloader]接口的[Downloader]<br/>
 * <p/>
 * 返回类型: ResultMessage2<br/>
 */
public class DelegatingDownloader<T extends ResultMessage2> extends DelegatingDownloadClient<ResultMessage2> implements Downloader<ResultMessage2> {

    /**
     * This is the same object handed to the superclass, kept with its T type so
     * downloadWithListener can return T directly.
     */
    private Downloader<T> delegate2;

    public DelegatingDownloader(Downloader<T> downloader) {
        super(downloader);
        this.delegate2 = downloader;
    }

    @Override
    public Document getDocument(String url, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        return this.delegate2.getDocument(url, cacheAliveSpan, listener);
    }

    @Override
    public String getString(String url, String encoding, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        return this.delegate2.getString(url, encoding, cacheAliveSpan, listener);
    }

    @Override
    public InputStream getStream(String url, int cacheAliveSpan, DownloadFactory.ResultListener lister) {
        return this.delegate2.getStream(url, cacheAliveSpan, lister);
    }

    @Override
    public void getStreamWithProgress(String url, DownloadFactory.DownloadCallback<InputStream> outputStream, int cacheAliveSpan, DownloadFactory.ResultListener lister) {
        this.delegate2.getStreamWithProgress(url, outputStream, cacheAliveSpan, lister);
    }

    @Override
    public T downloadWithListener(String url, String outFilePath,
                                  boolean isOverWrite, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        return this.delegate2.downloadWithListener(url, outFilePath, isOverWrite, cacheAliveSpan, listener);
    }
}
