/*
 * Sends file downloads to a location resolved through StorageUtils and turns the delegate's
 * ResultMessage2 results into ResultMessage objects. Each method that takes a file path first runs
 * it through resolveUrl and then calls the wrapped downloader with the resolved path. The methods
 * that return a result wrap the delegate's answer with the ResultMessage constructor.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.StorageUtils;
import com.tormelin.changdulib.util.SystemUtils;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ResultMessage2;

/**
 * ResultMessage 对象返回Downloader
 */
public class ResultDownloader extends DelegatingDownloader<ResultMessage> {

    /**
     * This is the same object passed to the superclass, held here without type arguments.
     */
    private Downloader delegate3;

    protected ResultDownloader(Downloader delegate) {
        super(delegate);
        this.delegate3 = delegate;
    }

    private String resolveUrl(String path) {
        // The path is normalized with SystemUtils, then StorageUtils is asked for a writable path,
        // with 20971520L as the second argument. The returned path becomes the output file.
        return StorageUtils.StoragePaths.getWritablePath(SystemUtils.normalizePath(path), 20971520L);
    }

    private ResultMessage toResultMessage(ResultMessage2 message) {
        return new ResultMessage(message);
    }

    @Override
    public ResultMessage requestObject(String url, String file,
                                       int cacheAliveSpan) {
        String cacheFile = resolveUrl(file);
        // Calls the delegate's requestData, not this class's, so the path is resolved only once.
        // Overwrite is false and cacheAliveSpan is replaced with -1.
        return toResultMessage(delegate3.requestData(url, cacheFile, false, -1));
    }

    @Override
    public ResultMessage requestData(String urlString, String fileName, boolean isOverWrite, int cacheAliveSpan) {
        String cacheFile = resolveUrl(fileName);
        // Calls the delegate's downloadWithListener with no listener and passes cacheAliveSpan
        // through unchanged.
        return toResultMessage(delegate3.downloadWithListener(urlString, cacheFile, isOverWrite, cacheAliveSpan, null));
    }

    @Override
    public ResultMessage downloadWithListener(String url, String file, boolean isOverWrite,
                                              int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        String cacheFile = resolveUrl(file);
        return toResultMessage(delegate3.downloadWithListener(url, cacheFile, isOverWrite, cacheAliveSpan, listener));
    }

    @Override
    public void downloadWithProgress(String url,
                                     String filePath, boolean isOverWrite, DownloadFactory.DownloadCallback<Integer> callback,
                                     int cacheAliveSpan) {
        String cacheFile = resolveUrl(filePath);
        delegate3.downloadWithProgress(url, cacheFile, isOverWrite, callback, cacheAliveSpan);
    }

    @Override
    public void downloadFileAsync(String urlString, String fileName, final DownloadFactory.DownloadCallback<Integer> callback, int cacheAliveSpan) {
        String cacheFile = resolveUrl(fileName);
        delegate3.downloadFileAsync(urlString, cacheFile, callback, cacheAliveSpan);
    }

    /**
     * Works like downloadWithProgress: the path is resolved, then the delegate's progress download
     * is started with the caller's overwrite flag.
     */
    public void downloadFile(String urlString, String fileName, boolean isOverWrite, DownloadFactory.DownloadCallback<Integer> callback, int cacheAliveSpan) {
        String file = resolveUrl(fileName);
        delegate3.downloadWithProgress(urlString, file, isOverWrite, callback, cacheAliveSpan);
    }
}
