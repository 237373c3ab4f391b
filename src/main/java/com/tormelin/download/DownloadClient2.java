package com.tormelin.download;

import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * An HTTP request executor (GET: {@link Downloader}, POST: {@link DownloadApi}); T is the result
 * type of its blocking calls. The cacheAliveSpan/timeOutMills arguments are in ms, -1: the default.
 */
public interface DownloadClient2<T> {

    /** The body sent with the next POST requests. */
    void recycleBuffer(byte[] bytes);

    /** The headers sent with the next requests (the executor adds Host, IP, Area and clientinfo). */
    void setHeaders(HashMap<String, Object> map);

    Document getDocument(String url, int timeOutMills, DownloadFactory.ResultListener listener);

    String getString(String url, String charset, int timeOutMills, DownloadFactory.ResultListener listener);

    InputStream getStream(String url, int timeOutMills, DownloadFactory.ResultListener listener);

    T requestData(String url, String param, boolean flag, int timeOutMills);

    void requestString(String url, DownloadFactory.DownloadCallback<String> callback, int timeOutMills);

    void downloadWithProgress(String url, String param, boolean flag, DownloadFactory.DownloadCallback<Integer> callback,
                              int timeOutMills);

    void requestXml(String url, DownloadFactory.DownloadCallback<Document> callback, int timeOutMills) throws Exception;

    T requestObject(String url, String param, int timeOutMills);

    InputStream openStream(String url, int timeOutMills);

    String fetchText(String url, String encoding, int timeOutMills);

    void downloadText(String url, String charset, DownloadFactory.DownloadCallback<String> callback, int timeOutMills);

    void openStreamAsync(String url, DownloadFactory.DownloadCallback<InputStream> callback, int timeOutMills);

    byte[] downloadBytes(String url, int timeOutMills);

    void downloadFileAsync(String url, String param, DownloadFactory.DownloadCallback<Integer> callback, int timeOutMills);

    byte[] loadBytes(String url, int timeOutMills, DownloadFactory.ResultListener listener);

    String loadText(String url, int timeOutMills);

    Document loadXml(String url, int timeOutMills);
}
