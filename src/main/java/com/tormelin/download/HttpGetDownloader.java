/*
 * Runs HTTP GET requests through the shared DownloadEngine and offers them both as asynchronous
 * callback calls and as blocking calls. requestImage (body kept in memory) and
 * downloadWithProgress (body written to a file) each build a DownloadSession. Its listeners turn
 * connect status, HTTP status, streamed text, completion and errors into
 * DownloadFactory.DownloadCallback events. Each then copies the retry and timeout settings onto
 * the engine and starts the request. The text, stream and XML variants are built on requestImage.
 * The blocking methods start a request with a ResultMessage2 whose code begins at -90, call
 * waitForState, and on failure try once more at the UrlMapper's fallback URL.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage2;
import com.tormelin.download.url.UrlMapper;
import downloadlib.http.core.engine.DownloadEngine;
import downloadlib.http.core.engine.DownloadResponse;
import downloadlib.http.core.engine.DownloadSession;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * 网络请求类(get模式下载)<br/>
 * <p/>
 * 返回类型: ResultMessage2<br/>
 */
public class HttpGetDownloader<T extends ResultMessage2> extends DownloadFactory.BaseRequest<ResultMessage2> implements Downloader<ResultMessage2> {
    public static final String TAG = "HttpGetDownloadUtils2";

    protected UrlMapper urlMapper;

    protected Context engineContext;

    protected HttpGetDownloader(Context context) {
        this(context, null);
    }

    protected HttpGetDownloader(Context context, UrlMapper urlMapper) {
        super(context);
        engineContext = context;
        this.urlMapper = urlMapper;
    }

    /**
     * When a UrlMapper is present and enabled, the URL is rewritten first. Headers are then built
     * from the rewritten URL, so they match the address that is actually requested. The value
     * returned is whatever the engine's download call returns.
     */
    protected int startDownload(String url, DownloadResponse response, DownloadSession session, Context context) {
        if (urlMapper != null && urlMapper.isEnabled()) {
            url = urlMapper.mapUrl(url);
        }

        return DownloadEngine.getInstance()
                .download(url, response, buildHeaders(url), session, context);
    }

    /**
     * Uses the same URL mapping and header rule as startDownload, but the engine writes the body
     * to filePath and follows isOverWrite.
     */
    protected int startDownloadToFile(String url, String filePath, boolean isOverWrite, DownloadSession session, Context context) {
        if (urlMapper != null && urlMapper.isEnabled()) {
            url = urlMapper.mapUrl(url);
        }

        return DownloadEngine.getInstance()
                .downloadToFile(url, filePath, isOverWrite, buildHeaders(url), session, context);
    }

    /**
     * Uses the same URL mapping rule, then passes data and filePath to the engine's upload call.
     */
    protected int startUpload(String url, byte[] data, String filePath, DownloadSession session, Context context) {
        if (urlMapper != null && urlMapper.isEnabled()) {
            url = urlMapper.mapUrl(url);
        }

        return DownloadEngine.getInstance()
                .upload(url, data, filePath, buildHeaders(url), session, context);
    }

    /**
     * Uses the same URL mapping rule, then sends params through the engine's post call, which
     * fills response.
     */
    protected int startPost(String url, String params, DownloadResponse response, DownloadSession session, Context context) {
        if (urlMapper != null && urlMapper.isEnabled()) {
            url = urlMapper.mapUrl(url);
        }

        return DownloadEngine.getInstance()
                .post(url, params, response, buildHeaders(url), session, context);
    }

    @Override
    public Document getDocument(String url, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        // cacheAliveSpan is not used here. getStream is called with -1 and waits inside loadBytes,
        // so parsing starts only once the whole body is in memory.
        return parseXml(getStream(url, -1, listener));
    }

    @Override
    public String getString(String url, String encoding, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        // Both attempts' callbacks share this builder, and only a success appends to it. A failed
        // first attempt therefore leaves it empty before the fallback runs.
        final StringBuilder builder = new StringBuilder();
        // -90: 尚未返回结果
        final ResultMessage2 result = new ResultMessage2(-90);
        downloadText(url, encoding, new DownloadFactory.DownloadCallback<String>() {
            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);
                // The listener receives the session id once the connection succeeds, before any
                // body arrives.
                if (null != listener) {
                    listener.onResult(sessionId);
                }
            }

            @Override
            public void onSuccess(String response, String url) {
                // downloadText passes null when there is no data or decoding fails. That still
                // counts as success: the builder stays unchanged and the code becomes 0.
                if (response != null) {
                    builder.append(response);
                }
                result.setCode(0);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                result.setCode(-9);
            }
        }, -1);

        // The code below treats result as settled: 0 after onSuccess, -9 after onError.
        waitForState(result, -90);
        if (result.getCode() != 0) {
            // 尝试自动重定向
            String redirectUrl = url;
            // Without a UrlMapper, redirectUrl stays equal to url, so the equality check below
            // skips the retry. A null fallback URL also skips it.
            if (urlMapper != null) {
                redirectUrl = urlMapper.getFallbackUrl(url);
            }
            if ((redirectUrl != null) && !(url.equals(redirectUrl))) {

                // The code is set back to the pending value so that the second waitForState waits
                // for the fallback request instead of seeing the first attempt's -9.
                result.setCode(-90);
                downloadText(redirectUrl, encoding, new DownloadFactory.DownloadCallback<String>() {
                    @Override
                    public void onStart(int sessionId) {
                        super.onStart(sessionId);
                        if (null != listener) {
                            listener.onResult(sessionId);
                        }
                    }

                    @Override
                    public void onSuccess(String response, String url) {
                        if (response != null) {
                            builder.append(response);
                        }
                        result.setCode(0);
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        result.setCode(-9);
                    }
                }, -1);
                waitForState(result, -90);
                if (result.getCode() != 0) {
                    try {
                        if (urlMapper != null) {
                            // The mapper is told that both the original and the fallback URL
                            // failed. Any exception it throws is printed and swallowed, so the
                            // method still returns.
                            urlMapper.onFallbackFailed(url, redirectUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // When both attempts fail this is an empty string, not null.
        return builder.toString();
    }

    @Override
    public InputStream getStream(String url, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        // Null or zero-length bytes from loadBytes both give null, so an empty body and a failed
        // download look the same to the caller.
        InputStream result = null;
        byte[] dataBytes = loadBytes(url, -1, listener);
        if (dataBytes != null && dataBytes.length > 0) {
            result = new BufferedInputStream(new ByteArrayInputStream(dataBytes));
        }
        return result;
    }

    @Override
    public T requestData(String url, String outFilePath, boolean isOverWrite, int cacheAliveSpan) {
        // Makes a blocking file download with no session-id listener.
        return downloadWithListener(url, outFilePath, isOverWrite, cacheAliveSpan, null);
    }

    @Override
    public void requestString(String url, final DownloadFactory.DownloadCallback<String> callback, int cacheAliveSpan) {
        // Always decodes as UTF-8 and ignores cacheAliveSpan.
        downloadText(url, "UTF-8", callback, -1);
    }


    @Override
    public void downloadWithProgress(String url, String outFilePath, boolean isOverWrite,
                                     final DownloadFactory.DownloadCallback<Integer> callback, int cacheAliveSpan) {
        final StringBuilder builder = new StringBuilder();
        // For a null or empty URL nothing starts and no callback is made.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(outFilePath);
            // Creates any missing parent directories before the engine writes the file. This step
            // is skipped when the file already exists or the path has no parent.
            if (!file.exists() && file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }

            Logger.info("url: " + url);
            Logger.info("FilePath: " + outFilePath);
            Logger.info("isOverWrite " + isOverWrite);
            DownloadSession session = new DownloadSession(
                    getCallbackLooper());
            // 连接结果
            session.setConnectListener(new DownloadSession.ConnectListener() {
                @Override
                public void onConnect(int sessionId, int connectStatus) {
                    // A status of 0 means connected and fires onStart. Any other value is passed
                    // to onError as the error code.
                    if (connectStatus == 0) {
                        if (null != callback) {
                            callback.onStart(sessionId);
                        }
                    } else {
                        Logger.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
                        if (null != callback) {
                            callback.onError(connectStatus, null);
                        }
                    }
                }
            });

            // http状态
            session.setHttpStatusListener(new HttpStatusListener(engineContext, url) {

                @Override
                public void onHttpStatus(int sessionId, int httpStatus) {
                    Logger.debug("sessionId=" + sessionId
                            + ",httpStatus=" + httpStatus);
                    // A 2xx status goes to onProgress with the status itself as the value, for
                    // example 200. For 4xx and 5xx the hundreds digit is checked (404 / 100 = 4),
                    // and onError(-9) is called. Any other status, such as 3xx, is only logged.
                    if (httpStatus >= 200 && httpStatus < 300) {
                        if (null != callback) {
                            callback.onProgress(httpStatus);
                        }
                    } else {
                        int iStatus = httpStatus / 100;
                        if (iStatus == 4 || iStatus == 5) {
                            if (null != callback) {
                                callback.onError(-9, null);
                            }
                        } else {
                            Logger.debug("sessionId = " + sessionId
                                    + ", httpStatus = " + httpStatus);
                        }
                    }
                }
            });

            // 字符流数据
            session.setMessageListener(new DownloadSession.MessageListener() {
                @Override
                public void onMessage(int sessionId, String message) {
                    // Collects the session's text messages. On success, the collected text becomes
                    // the second onSuccess argument.
                    builder.append(message);
                }
            });

            // 请求结束
            session.setCompleteListener(new DownloadSession.CompleteListener() {
                @Override
                public void onComplete(int sessionId, int completeStatus) {

                    if (null != callback) {
                        if (completeStatus == 0) {
                            // The first argument is always 0 here. downloadWithListener stores it
                            // as the result code and stores this text as the message.
                            callback.onSuccess(0, builder
                                    .toString());
                        } else {
                            callback.onError(completeStatus, null);
                        }
                    }
                    // Cleanup runs on both success and failure: reset() is called and the session
                    // id is removed from DownloadFactory.
                    reset();

                    DownloadFactory.remove(sessionId);
                }
            });

            // 错误
            session.setErrorListener(new DownloadSession.ErrorListener() {
                @Override
                public void onError(int sessionId, int error, Exception e) {
                    // An error value of 0 is not reported to the callback, but the session is
                    // still reset and removed.
                    if (error != 0) {
                        if (null != callback) {
                            callback.onError(error, e);
                        }
                        Logger.debug("sessionId = " + sessionId + ", errorCode = "
                                + error);
                        Logger.exception(e);
                    }

                    reset();
                    DownloadFactory.remove(sessionId);
                }
            });

            // 进度结果
            session.setProgressListener(new DownloadSession.ProgressListener() {
                @Override
                public void onProgress(int sessionId, int process) {
                    if (null != callback) {
                        // Transfer progress is delivered through onFinish, not onProgress, because
                        // onProgress already carries the HTTP status.
                        callback.onFinish(process);
                    }
                }
            });

            // The engine is a singleton, so this request's retry count and timeouts are copied
            // onto it just before the request starts. Settings from a later request replace them.
            DownloadEngine.getInstance().setRetryCount(getRetryCount());
            DownloadEngine.getInstance().setConnectTimeout(getConnectTimeout());
            DownloadEngine.getInstance().setReadTimeout(getReadTimeout());
            // The int returned here is discarded; results arrive only through the listeners set
            // above.
            startDownloadToFile(url, outFilePath, isOverWrite, session, engineContext);
        }
    }

    /**
     * callback must not be null. Null data produces no callback at all. A parse failure is logged,
     * and onError then receives -9.
     */
    @Override
    public void requestXml(String url, final DownloadFactory.DownloadCallback<Document> callback, int cacheAliveSpan) throws Exception {
        requestImage(url, new DownloadFactory.DownloadCallback<DownloadResponse>() {

            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                callback.onError(errorCode, e);
            }

            @Override
            public void onSuccess(DownloadResponse response, String url) {
                byte[] bytes = response.getData();
                if (bytes != null) {
                    BufferedInputStream is = new BufferedInputStream(new ByteArrayInputStream(bytes));
                    Document document = null;
                    Exception error = null;
                    try {
                        document = parseXml(is);
                    } catch (Throwable e) {
                        Logger.exception(e);
                        // Throwables that are not Exceptions are wrapped, so onError still
                        // receives an Exception. If parseXml returns null without throwing,
                        // onError gets -9 with a null exception.
                        error = e instanceof Exception ? (Exception) e : new Exception(e);
                    }
                    if (document == null) {
                        callback.onError(-9, error);
                    } else {
                        callback.onSuccess(document, url);
                    }
                }
            }
        }, -1);
    }

    @Override
    public T requestObject(String url, String fileName, int cacheAliveSpan) {
        // Never overwrites an existing file and ignores cacheAliveSpan.
        return requestData(url, fileName, false, -1);
    }

    @Override
    public void requestImage(String url, DownloadFactory.DownloadCallback<DownloadResponse> callback, int cacheAliveSpan) {
        // This object is given to the engine through startDownload and then passed back in
        // onSuccess, so callbacks read the body bytes from it.
        final DownloadResponse response = new DownloadResponse();
        final StringBuilder builder = new StringBuilder();

        // 执行数据请求
        DownloadSession session = new DownloadSession(getCallbackLooper());
        // Connect handling matches downloadWithProgress: 0 fires onStart, and any other status is
        // reported as the error code.
        session.setConnectListener(new DownloadSession.ConnectListener() {
            @Override
            public void onConnect(int sessionId, int connectStatus) {
                if (connectStatus == 0) {
                    if (null != callback) {
                        callback.onStart(sessionId);
                    }
                } else {
                    Logger.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
                    if (null != callback) {
                        callback.onError(connectStatus, null);
                    }
                }
            }
        });


        // http状态
        session.setHttpStatusListener(new HttpStatusListener(engineContext, url) {
            @Override
            public void onHttpStatus(int sessionId, int httpStatus) {
                // Uses the same status mapping as the file download: 2xx goes to onProgress, 4xx
                // and 5xx go to onError(-9), and anything else is logged.
                if (httpStatus >= 200 && httpStatus < 300) {
                    if (null != callback) {
                        callback.onProgress(httpStatus);
                    }
                } else {
                    int iStatus = httpStatus / 100;
                    if (iStatus == 4 || iStatus == 5) {
                        if (null != callback) {
                            callback.onError(-9, null);
                        }
                    } else {
                        Logger.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
                    }
                }
            }
        });

        // 字符流数据
        session.setMessageListener(new DownloadSession.MessageListener() {
            @Override
            public void onMessage(int sessionId, String message) {
                builder.append(message);
            }
        });

        // 请求结束
        session.setCompleteListener(new DownloadSession.CompleteListener() {
            @Override
            public void onComplete(int sessionId, int completeStatus) {
                if (null != callback) {
                    if (completeStatus == 0) {
                        // The second argument is the streamed text collected by the message
                        // listener, not the request URL, even though callbacks receive it in a
                        // parameter named url.
                        callback.onSuccess(response, builder.toString());
                    } else {
                        callback.onError(completeStatus, null);
                    }
                }
                // Runs on both success and failure, so each session is reset and removed from
                // DownloadFactory exactly once here.
                reset();

                DownloadFactory.remove(sessionId);
            }
        });

        // 错误
        session.setErrorListener(new DownloadSession.ErrorListener() {
            @Override
            public void onError(int sessionId, int error, Exception e) {
                // A zero error code skips the callback, but cleanup below still runs.
                if (error != 0) {
                    if (null != callback) {
                        callback.onError(error, e);
                    }
                    Logger.debug("sessionId = " + sessionId + ", errorCode = " + error);
                    Logger.exception(e);
                }
                reset();

                DownloadFactory.remove(sessionId);
            }
        });

        // Engine settings are applied as in downloadWithProgress. No progress listener is set on
        // this session, so in-memory requests report no transfer progress.
        DownloadEngine.getInstance().setRetryCount(getRetryCount());
        DownloadEngine.getInstance().setConnectTimeout(getConnectTimeout());
        DownloadEngine.getInstance().setReadTimeout(getReadTimeout());

        startDownload(url, response, session, engineContext);
    }

    @Override
    public InputStream openStream(String url, int cacheAliveSpan) {
        return getStream(url, cacheAliveSpan, null);
    }

    @Override
    public String fetchText(String url, String encoding, int cacheAliveSpan) {
        return getString(url, encoding, cacheAliveSpan, null);
    }

    @Override
    public void downloadText(String url, final String encoding, final DownloadFactory.DownloadCallback<String> callback, int cacheAliveSpan) {
        requestImage(url, new DownloadFactory.DownloadCallback<DownloadResponse>() {
            @Override
            public void onSuccess(DownloadResponse response, String url) {
                byte[] bytes = response.getData();
                String text = null;
                if (bytes != null) {
                    try {
                        // The bytes are decoded with the given encoding, or with UTF-8 when it is
                        // null or empty. An unsupported encoding is logged and leaves text null,
                        // and that null is still delivered through onSuccess.
                        text = new String(bytes, TextUtils.isEmpty(encoding) ? "UTF-8" : encoding);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
                if (callback != null) {
                    // Only success and error reach the caller's callback. The url passed on is the
                    // collected text that requestImage supplied.
                    callback.onSuccess(text, url);
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                if (callback != null) {
                    callback.onError(errorCode, e);
                }
            }
        }, -1);
    }

    @Override
    public void openStreamAsync(String url, DownloadFactory.DownloadCallback<InputStream> outputStream, int cacheAliveSpan) {
        // Passes no ResultListener, so session ids are not reported.
        getStreamWithProgress(url, outputStream, cacheAliveSpan, null);
    }

    @Override
    public byte[] downloadBytes(final String url, int cacheAliveSpan) {
        return loadBytes(url, cacheAliveSpan, null);
    }

    @Override
    public void downloadFileAsync(String pUrl, String fileName, DownloadFactory.DownloadCallback<Integer> responder, int cacheAliveSpan) {
        // Never overwrites and ignores cacheAliveSpan.
        downloadWithProgress(pUrl, fileName, false, responder, -1);
    }

    @Override
    public byte[] loadBytes(String url, int cacheAliveSpan, final DownloadFactory.ResultListener listener) {
        // Holds the body from whichever attempt succeeds; the success callbacks copy the data into
        // it.
        final DownloadResponse response = new DownloadResponse();
        // -90: 尚未返回结果
        final ResultMessage2 result = new ResultMessage2(-90);

        // Follows the same blocking pattern as getString: -90 while pending, 0 on success, -9 on
        // error, then at most one fallback attempt.
        requestImage(url, new DownloadFactory.DownloadCallback<DownloadResponse>() {
            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);
                if (null != listener) {
                    listener.onResult(sessionId);
                }
            }

            @Override
            public void onSuccess(DownloadResponse downloaded, String url) {
                response.setData(downloaded.getData());
                result.setCode(0);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                result.setCode(-9);
            }
        }, -1);

        waitForState(result, -90);
        if (result.getCode() != 0) {
            // 尝试自动重定向
            String redirectUrl = url;
            if (urlMapper != null) {
                redirectUrl = urlMapper.getFallbackUrl(url);
            }
            if ((redirectUrl != null) && !(url.equals(redirectUrl))) {

                // The code is reset to pending so the next wait covers the fallback request.
                result.setCode(-90);
                requestImage(redirectUrl, new DownloadFactory.DownloadCallback<DownloadResponse>() {
                    @Override
                    public void onStart(int sessionId) {
                        super.onStart(sessionId);
                        if (null != listener) {
                            listener.onResult(sessionId);
                        }
                    }

                    @Override
                    public void onSuccess(DownloadResponse downloaded, String url) {
                        response.setData(downloaded.getData());
                        result.setCode(0);
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        result.setCode(-9);
                    }
                }, -1);
                waitForState(result, -90);
                if (result.getCode() != 0) {
                    try {
                        if (urlMapper != null) {
                            urlMapper.onFallbackFailed(url, redirectUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // After two failures this is whatever the new DownloadResponse holds, because no callback
        // stored data into it.
        return response.getData();
    }

    @Override
    public String loadText(String url, int cacheAliveSpan) {
        // Always UTF-8; the call goes through the blocking fetchText with cacheAliveSpan replaced
        // by -1.
        return fetchText(url, "UTF-8", -1);
    }

    @Override
    public void getStreamWithProgress(String url, final DownloadFactory.DownloadCallback<InputStream> outputStream, int cacheAliveSpan, DownloadFactory.ResultListener listener) {
        requestImage(url, new DownloadFactory.DownloadCallback<DownloadResponse>() {

            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                if (outputStream != null) {
                    outputStream.onError(errorCode, e);
                }
            }

            @Override
            public void onSuccess(DownloadResponse response, String url) {
                // When the body is null or empty, outputStream receives neither onSuccess nor
                // onError.
                if (outputStream != null) {
                    if (response != null) {
                        byte[] dataBytes = response.getData();
                        if (dataBytes != null && dataBytes.length > 0) {
                            InputStream input = new BufferedInputStream(new ByteArrayInputStream(dataBytes));
                            outputStream.onSuccess(input, url);
                        }
                    }
                }
            }
        }, -1);
    }

    @Override
    public Document loadXml(String pUrl, int cacheAliveSpan) {
        return getDocument(pUrl, cacheAliveSpan, null);
    }

    @Override
    public T downloadWithListener(String url, String outFilePath, boolean isOverWrite,
                                  int cacheAliveSpan, final DownloadFactory.ResultListener listener) {
        // -90: 尚未返回结果
        final ResultMessage2 result = new ResultMessage2(-90);
        // The retry count is set to 0 before downloadWithProgress copies getRetryCount() onto the
        // engine.
        setRetryCount(0);
        downloadWithProgress(url, outFilePath, isOverWrite, new DownloadFactory.DownloadCallback<Integer>() {
            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);
                if (null != listener) {
                    listener.onResult(sessionId);
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                result.setCode(-9);
            }

            @Override
            public void onSuccess(Integer arg0, String url) {
                // arg0 is the 0 that downloadWithProgress passes on completion, and url is the
                // collected message text. So a code of 0 here means the file download completed.
                result.setCode(arg0);
                result.setMessage(url);
            }
        }, -1);

        waitForState(result, -90);
        if (result.getCode() != 0) {
            // 尝试自动重定向
            String redirectUrl = url;
            if (urlMapper != null) {
                redirectUrl = urlMapper.getFallbackUrl(url);
            }
            if ((redirectUrl != null) && !(url.equals(redirectUrl))) {
                // The code is reset to pending so the second wait covers the fallback download.
                result.setCode(-90);
                downloadWithProgress(redirectUrl, outFilePath, isOverWrite, new DownloadFactory.DownloadCallback<Integer>() {
                    @Override
                    public void onStart(int sessionId) {
                        super.onStart(sessionId);
                        if (null != listener) {
                            listener.onResult(sessionId);
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        result.setCode(-9);
                    }

                    @Override
                    public void onSuccess(Integer arg0, String url) {
                        result.setCode(arg0);
                        result.setMessage(url);
                    }
                }, -1);
                waitForState(result, -90);
                if (result.getCode() != 0) {
                    if (urlMapper != null) {
                        urlMapper.onFallbackFailed(url, redirectUrl);
                    }
                }
            }
            // This is reached only when the first attempt failed, whether or not a fallback was
            // tried.
            setRetryCount(0);
        }

        // Unchecked cast: result is always a plain ResultMessage2, whatever T is.
        return (T) result;
    }
}
