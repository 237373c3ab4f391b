/*
 * Implements the DownloadApi calls on top of the shared DownloadEngine, in both callback-driven
 * and blocking forms. Each asynchronous method builds a fresh DownloadSession. Its listeners turn
 * connect, HTTP status, message, completion, error and stop events into DownloadCallback calls.
 * The method then sets the engine's retry count and timeouts and starts the transfer. The blocking
 * methods getString, fetchMessage and loadBytes wrap an asynchronous call, seed a ResultMessage2
 * with the pending code -90 and call waitForState; if that fails they retry once with the
 * UrlMapper's alternate URL and report the pair when the retry also fails. Convenience methods
 * such as loadText, loadXml, openStream and fetchText all end up in these paths.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage2;
import com.tormelin.download.DownloadFactory.BaseRequest;
import com.tormelin.download.DownloadFactory.DownloadCallback;
import com.tormelin.download.DownloadFactory.ResultListener;
import com.tormelin.download.url.UrlMapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import downloadlib.http.core.engine.DownloadBuffer;
import downloadlib.http.core.engine.DownloadEngine;
import downloadlib.http.core.engine.DownloadSession;

import org.w3c.dom.Document;

/**
 * 下载器
 */
public class DownloadClient3<T extends ResultMessage2> extends BaseRequest<ResultMessage2> implements DownloadApi<ResultMessage2> {

    /**
     * Optional URL rewriter. Every use in this class checks it for null first, so a client built
     * without one sends every request to the URL it was given and skips the fallback attempt.
     */
    private final UrlMapper urlMapper;

    protected DownloadClient3(Context context, UrlMapper urlMapper) {
        super(context);
        this.urlMapper = urlMapper;
    }

    /**
     * Rewrites the URL only when a mapper exists and reports isEnabled, then posts through the
     * engine. The headers are whatever the caller built, which requestImage does from the unmapped
     * URL. The int returned is the engine's post result, passed through unchanged.
     */
    protected int postData(String url, byte[] postData, DownloadBuffer downloadBuffer, HashMap headers, final DownloadSession session, Context context) {
        String mapped = urlMapper != null && urlMapper.isEnabled() ? urlMapper.mapUrl(url) : url;

        return DownloadEngine.getInstance().post(mapped, postData, downloadBuffer, headers, session, context);
    }

    /**
     * Unlike postData, the headers here are built from the mapped URL, so they match the address
     * actually contacted.
     */
    protected int postDataWithCharset(String url, byte[] postData, String charset, final DownloadSession session, Context context) {
        String mapped = urlMapper != null && urlMapper.isEnabled() ? urlMapper.mapUrl(url) : url;

        return DownloadEngine.getInstance().postWithCharset(mapped, postData, charset, buildHeaders(mapped), session, context);
    }

    /**
     * 获取xml
     */
    @Override
    public Document getDocument(String url, int timeOutMills, final ResultListener listener) {
        // Loads the whole body into memory through getStream and loadBytes, with the URL fallback.
        // When both attempts fail, getStream yields null and that null is handed to parseXml.
        InputStream ins = getStream(url, timeOutMills, listener);
        return parseXml(ins);
    }

    /**
     * 使用特定编码格式获取internet中的数据
     */
    @Override
    public String getString(String url, String charset,
                            int timeOutMills, final ResultListener listener) {
        // Collects text only from an attempt that succeeds. Failure paths never append, so if both
        // attempts fail the method returns an empty string rather than null.
        final StringBuilder builder = new StringBuilder();

        // -90 marks "still pending". The callbacks replace it with 0 when decoded text arrived, or
        // with -9 on an error or null text.
        final ResultMessage2 result = new ResultMessage2(-90);

        downloadText(url, charset, new DownloadCallback<String>() {

            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);

                // Passes the engine session id to the caller's listener as soon as the connection
                // is up.
                if (listener != null) {
                    listener.onResult(sessionId);
                }
            }

            @Override
            public void onSuccess(String m1, String m2) {
                // m1 is null when downloadText had no bytes or the charset could not decode them,
                // and that counts as a failure.
                if (m1 != null) {
                    builder.append(m1);
                    result.setCode(0);
                } else {
                    result.setCode(-9);
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                result.setCode(-9);
            }
        }, timeOutMills);

        // The result code must be read only after waitForState has run with the pending value -90;
        // reading it earlier could still show -90.
        waitForState(result, -90);

        // 失败时尝试备用地址
        if (result.getCode() != 0) {
            // The fallback runs only when the mapper offers a non-null alternate that differs from
            // the original, so the same address is not fetched twice.
            String mapped = null;
            if (urlMapper != null) {
                mapped = urlMapper.getAlternateUrl(url);
            }
            if (mapped != null && !url.equals(mapped)) {
                // Puts the code back to pending so the second waitForState waits for the alternate
                // attempt instead of seeing the stale -9 from the first.
                result.setCode(-90);

                downloadText(mapped, charset, new DownloadCallback<String>() {

                    @Override
                    public void onStart(int sessionId) {
                        super.onStart(sessionId);

                        if (listener != null) {
                            listener.onResult(sessionId);
                        }
                    }

                    @Override
                    public void onSuccess(String module, String sessionId) {
                        if (module != null) {
                            builder.append(module);
                            result.setCode(0);
                        } else {
                            result.setCode(-9);
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        result.setCode(-9);
                    }
                }, timeOutMills);

                waitForState(result, -90);

                // Only when both the original and the alternate have failed is the pair reported
                // to the mapper.
                if (result.getCode() != 0) {
                    if (urlMapper != null) {
                        urlMapper.reportFailure(url, mapped);
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * 从网络中获取二进制流
     */
    @Override
    public InputStream getStream(String url, int timeOutMills, ResultListener listener) {
        // The body is fully buffered; a null from loadBytes becomes a null stream, which callers
        // must check.
        byte[] bytes = loadBytes(url, timeOutMills, listener);
        if (bytes != null) {
            return new BufferedInputStream(new ByteArrayInputStream(bytes));
        }
        return null;
    }

    /**
     * 获取字符串数据
     *
     * @param timeOutMills   超时时间
     */
    @Override
    public ResultMessage2 requestData(String url, String charset,
                                      boolean useCache, int timeOutMills) {
        // Passes no DownloadListener; useCache becomes the third argument of requestWithCode
        // through fetchMessage.
        return fetchMessage(url, charset, useCache, null, timeOutMills);
    }

    @Override
    public void requestString(String url,
                              DownloadCallback<String> callback, int timeOutMills) {
        downloadText(url, "UTF-8", callback, timeOutMills);
    }

    /**
     * The only variant that also drives a DownloadListener, giving it progress, completion,
     * failure, cancel and the started session.
     */
    @Override
    public void request(String url, String charsetName,
                        final DownloadCallback<DownloadBuffer> callback, final DownloadListener listener, int timeOutMills) {
        // Null and empty URLs both raise NullPointerException here, before any session is created.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        // The engine fills buffer with the body, while builder gathers the text chunks delivered
        // through onMessage; both go to onSuccess.
        final DownloadBuffer buffer = new DownloadBuffer();
        final StringBuilder builder = new StringBuilder();

        final DownloadSession session = new DownloadSession(getCallbackLooper());
        session.setConnectListener(new DownloadSession.ConnectListener() {

            @Override
            public void onConnect(int i, int j) {
                Logger.trace();

                // A connect status of 0 means the connection succeeded and onStart receives the
                // session id; any other status is logged and reported to the callback as that
                // error code.
                if (j == 0) {
                    if (callback != null) {
                        callback.onStart(i);
                    }
                } else {
                    Logger.log("sessionId = " + i + ", connectStatus = " + j);

                    if (callback != null) {
                        callback.onError(j, null);
                    }
                }
            }
        });
        session.setHttpStatusListener(new HttpStatusListener(context, url) {
            @Override
            public void onHttpStatus(int i, int j) {
                Logger.trace();

                // Status codes are grouped by hundreds. For example, 404 / 100 = 4 gives
                // onError(-9), 301 / 100 = 3 is only logged, and 200 goes to onProgress(200), so
                // the callback's progress value here is the HTTP status.
                if (j < 200 || j >= 300) {
                    switch (j / 100) {
                        case 4:
                        case 5:
                            if (callback != null) {
                                callback.onError(-9, null);
                            }
                            break;
                        default:
                            Logger.log("sessionId = " + i + ", httpStatus = " + j);
                            break;
                    }
                } else {
                    if (callback != null) {
                        callback.onProgress(j);
                    }
                }
            }
        });
        session.setMessageListener(new DownloadSession.MessageListener() {

            @Override
            public void onMessage(int i, String message) {
                builder.append(message);
            }
        });
        session.setCompleteListener(new DownloadSession.CompleteListener() {

            @Override
            public void onComplete(int i, int j) {
                // The listener hears of completion before the callback is given the result.
                if (listener != null)
                    listener.onComplete();

                if (callback != null) {
                    // j is the completion code: 0 yields the buffer plus gathered text, anything
                    // else is passed to onError.
                    if (j == 0) {
                        callback.onSuccess(buffer, builder.toString());
                    } else {
                        callback.onError(j, null);
                    }
                }

                // Once the result is delivered, the client is reset and the session id is dropped
                // from DownloadFactory.
                reset();
                DownloadFactory.remove(i);
            }
        });
        session.setErrorListener(new DownloadSession.ErrorListener() {

            @Override
            public void onError(int i, int j, Exception e) {
                Logger.trace();

                // An error event with code 0 is not reported; it only resets.
                if (j != 0) {
                    if (listener != null) {
                        listener.onFailed();
                    }

                    if (callback != null) {
                        callback.onError(j, e);
                    }

                    Logger.log("sessionId = " + i + ", errorCode = " + j);
                    Logger.printException(e);
                }

                reset();
            }
        });
        session.setProgressListener(new DownloadSession.ProgressListener() {

            @Override
            public void onProgress(int i, int j) {
                // Byte progress goes only to the DownloadListener; the callback's onProgress
                // carries HTTP status instead.
                if (listener != null)
                    listener.onProgress(j);
            }
        });
        session.setStopListener(new DownloadSession.StopListener() {

            @Override
            public void onStop(int i) {
                // A stop reaches the callback as onError with code 0 and reaches the listener as
                // onCancel.
                if (callback != null) {
                    callback.onError(0, null);
                }

                if (listener != null) {
                    listener.onCancel();
                }

                reset();
            }
        });

        // These settings go on the engine singleton and so apply to every download it starts,
        // which is why each method sets them again just before it starts a transfer. A
        // timeOutMills of 0 or less falls back to getReadTimeout().
        DownloadEngine.getInstance().setRetryCount(getRetryCount());
        DownloadEngine.getInstance().setConnectTimeout(getConnectTimeout());
        DownloadEngine.getInstance().setReadTimeout(timeOutMills > 0 ? timeOutMills : getReadTimeout());
        // The session id from the engine goes to the listener together with the session object.
        int sessionid = DownloadEngine.getInstance().download(url, charsetName, buffer, buildHeaders(url), session, context);

        if (listener != null) {
            listener.onSessionStarted(sessionid, session);
        }
    }

    @Override
    public void downloadWithProgress(String url, String charsetName,
                                     boolean isNewThread, DownloadCallback<Integer> callback, int timeOutMills) {
        // Same as requestWithCode but with no DownloadListener.
        requestWithCode(url, charsetName, isNewThread, callback, null, timeOutMills);
    }

    @Override
    public void requestXml(String url,
                           final DownloadCallback<Document> callback, int timeOutMills)
            throws Exception {

        // Fetches the raw bytes through requestImage, which POSTs getPostData(), and parses them
        // as XML once they arrive. The callback is dereferenced without a null check, so it must
        // be non-null.
        requestImage(url, new DownloadCallback<DownloadBuffer>() {

            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                callback.onError(errorCode, e);
            }

            @Override
            public void onSuccess(DownloadBuffer m1, String m2) {
                byte[] bytes = m1.getData();
                // If the buffer holds null data, neither onSuccess nor onError is called on the
                // callback.
                if (bytes != null) {
                    Document document = null;

                    InputStream ins = new BufferedInputStream(new ByteArrayInputStream(bytes));

                    Exception error = null;
                    // Catching Throwable also sends parser errors to onError; a Throwable that is
                    // not an Exception is wrapped in one.
                    try {
                        document = parseXml(ins);
                    } catch (Throwable e) {
                        Logger.printException(e);
                        error = e instanceof Exception ? (Exception) e : new Exception(e);
                    }

                    // A null document gives onError(-9, error); error is null if parseXml returned
                    // null without throwing.
                    if (document == null) {
                        callback.onError(-9, error);
                    } else {
                        callback.onSuccess(document, m2);
                    }
                }
            }
        }, timeOutMills);
    }

    /**
     * Same session wiring as request but without a DownloadListener. Progress events are ignored
     * and the transfer is started with the engine's download, whose session id is discarded.
     */
    @Override
    public void postRequest(String url, String charsetName,
                            final DownloadCallback<DownloadBuffer> callback, int timeOutMills) {
        // As in request, an empty URL raises NullPointerException.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        final DownloadBuffer buffer = new DownloadBuffer();
        final StringBuilder builder = new StringBuilder();

        final DownloadSession session = new DownloadSession(getCallbackLooper());

        session.setConnectListener(new DownloadSession.ConnectListener() {

            @Override
            public void onConnect(int i, int j) {
                if (j == 0) {
                    if (callback != null) {
                        callback.onStart(i);
                    }
                } else {
                    Logger.log("sessionId = " + i + ", connectStatus = " + j);

                    if (callback != null) {
                        callback.onError(j, null);
                    }
                }
            }
        });
        session.setHttpStatusListener(new HttpStatusListener(context, url) {
            @Override
            public void onHttpStatus(int i, int j) {
                if (j < 200 || j >= 300) {
                    switch (j / 100) {
                        case 4:
                        case 5:
                            if (callback != null) {
                                callback.onError(-9, null);
                            }
                            break;
                        default:
                            Logger.log("sessionId = " + i + ", httpStatus = " + j);
                            break;
                    }
                } else {
                    if (callback != null) {
                        callback.onProgress(j);
                    }
                }
            }
        });
        session.setMessageListener(new DownloadSession.MessageListener() {

            @Override
            public void onMessage(int i, String message) {
                builder.append(message);
            }
        });
        session.setCompleteListener(new DownloadSession.CompleteListener() {

            @Override
            public void onComplete(int i, int j) {
                if (callback != null) {
                    if (j == 0) {
                        // The callback gets the engine-filled buffer and the text gathered from
                        // onMessage.
                        callback.onSuccess(buffer, builder.toString());
                    } else {
                        callback.onError(j, null);
                    }
                }

                // The client is reset and the session id dropped after success or failure alike.
                reset();
                DownloadFactory.remove(i);
            }
        });
        session.setErrorListener(new DownloadSession.ErrorListener() {

            @Override
            public void onError(int i, int j, Exception e) {
                if (j != 0) {
                    if (callback != null) {
                        callback.onError(j, e);
                    }

                    Logger.log("sessionId = " + i + ", errorCode = " + j);
                    Logger.printException(e);
                }

                reset();
            }
        });
        session.setProgressListener(new DownloadSession.ProgressListener() {

            @Override
            public void onProgress(int i, int j) {
            }
        });

        DownloadEngine.getInstance().setRetryCount(getRetryCount());
        DownloadEngine.getInstance().setConnectTimeout(getConnectTimeout());
        DownloadEngine.getInstance().setReadTimeout(timeOutMills > 0 ? timeOutMills : getReadTimeout());
        DownloadEngine.getInstance().download(url, charsetName, buffer, buildHeaders(url), session, context);
    }

    @Override
    public ResultMessage2 requestObject(String url, String charsetName, int timeOutMills) {
        // Blocking call with useCache fixed to false.
        return requestData(url, charsetName, false, timeOutMills);
    }

    @Override
    public ResultMessage2 fetchMessage(String url, String charset,
                                       boolean useCache, final DownloadListener listener, int timeOutMills) {
        // Starts as -90 (pending). onSuccess copies the code requestWithCode supplies, which is 0
        // on completion, and onError stores -9.
        final ResultMessage2 result = new ResultMessage2(-90);

        requestWithCode(url, charset, useCache, new DownloadCallback<Integer>() {

            @Override
            public void onError(int errorCode, Exception e) {
                result.setCode(-9);
            }

            @Override
            public void onSuccess(Integer code, String string) {
                // Along with the code, the message holds the whole text gathered by
                // requestWithCode's onMessage listener.
                result.setCode(code);
                result.setMessage(string);
            }
        }, listener, timeOutMills);

        waitForState(result, -90);

        // 失败时尝试备用地址
        if (result.getCode() != 0) {
            String mapped = null;
            if (urlMapper != null) {
                mapped = urlMapper.getAlternateUrl(url);
            }
            if (mapped != null && !url.equals(mapped)) {
                // Back to pending so the second wait covers the alternate request, not the first
                // result.
                result.setCode(-90);

                requestWithCode(mapped, charset, useCache, new DownloadCallback<Integer>() {

                    @Override
                    public void onError(int errorCode, Exception e) {
                        result.setCode(-9);
                    }

                    @Override
                    public void onSuccess(Integer code, String string) {
                        result.setCode(code);
                        result.setMessage(string);
                    }
                }, listener, timeOutMills);

                waitForState(result, -90);

                if (result.getCode() != 0) {
                    if (urlMapper != null) {
                        urlMapper.reportFailure(url, mapped);
                    }
                }
            }
        }

        // The returned object carries the final code and, on success, the text of whichever
        // attempt succeeded.
        return result;
    }

    /**
     * Despite its role as a general byte fetcher, this sends getPostData() as a POST body through
     * postData, which applies the URL mapper. The headers are built from the unmapped URL. Callers
     * such as downloadText, openStreamAsync, requestXml and loadBytes all go through here.
     */
    @Override
    public void requestImage(String url,
                             final DownloadCallback<DownloadBuffer> callback, int timeOutMills) {

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        final DownloadBuffer buffer = new DownloadBuffer();
        final StringBuilder builder = new StringBuilder();

        final DownloadSession session = new DownloadSession(getCallbackLooper());
        session.setConnectListener(new DownloadSession.ConnectListener() {

            @Override
            public void onConnect(int i, int j) {
                // Connect status 0 starts the callback; any other status is reported as an error
                // with that code.
                if (j == 0) {
                    if (callback != null) {
                        callback.onStart(i);
                    }
                } else {
                    Logger.log("sessionId = " + i + ", connectStatus = " + j);

                    if (callback != null) {
                        callback.onError(j, null);
                    }
                }
            }
        });
        session.setHttpStatusListener(new HttpStatusListener(context, url) {
            @Override
            public void onHttpStatus(int i, int j) {
                // 4xx and 5xx give onError(-9), 2xx give onProgress with the status, and other
                // codes are only logged.
                if (j < 200 || j >= 300) {
                    switch (j / 100) {
                        case 4:
                        case 5:
                            if (callback != null) {
                                callback.onError(-9, null);
                            }
                            break;
                        default:
                            Logger.log("sessionId = " + i + ", httpStatus = " + j);
                            break;
                    }
                } else {
                    if (callback != null) {
                        callback.onProgress(j);
                    }
                }
            }
        });
        session.setMessageListener(new DownloadSession.MessageListener() {

            @Override
            public void onMessage(int i, String message) {
                builder.append(message);
            }
        });
        session.setCompleteListener(new DownloadSession.CompleteListener() {

            @Override
            public void onComplete(int i, int j) {
                // 0 delivers the buffer; any other completion code becomes onError(j, null).
                if (callback != null) {
                    if (j == 0) {
                        callback.onSuccess(buffer, builder.toString());
                    } else {
                        callback.onError(j, null);
                    }
                }

                reset();
                DownloadFactory.remove(i);
            }
        });
        session.setErrorListener(new DownloadSession.ErrorListener() {

            @Override
            public void onError(int i, int j, Exception e) {
                // Reset happens for every error event, but only a nonzero code reaches the
                // callback and the log.
                if (j != 0) {
                    if (callback != null) {
                        callback.onError(j, e);
                    }

                    Logger.log("sessionId = " + i + ", errorCode = " + j);
                    Logger.printException(e);
                }

                reset();
            }
        });
        session.setProgressListener(new DownloadSession.ProgressListener() {

            @Override
            public void onProgress(int i, int j) {
            }
        });

        DownloadEngine.getInstance().setRetryCount(getRetryCount());
        DownloadEngine.getInstance().setConnectTimeout(getConnectTimeout());
        DownloadEngine.getInstance().setReadTimeout(timeOutMills > 0 ? timeOutMills : getReadTimeout());

        // Any exception thrown while starting the POST is printed and not rethrown to the caller.
        try {
            postData(url, getPostData(), buffer, buildHeaders(url), session, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public InputStream openStream(String url, int timeOutMills) {
        // Blocking stream without a ResultListener.
        return getStream(url, timeOutMills, null);
    }

    /**
     * Sends getPostData() via postDataWithCharset and reports completion as code 0 plus the
     * gathered text. Unlike request, postRequest and requestImage, this method has no empty-URL
     * check of its own.
     */
    @Override
    public void requestWithCode(String url, String charsetName,
                                boolean isNewThread, final DownloadCallback<Integer> callback, final DownloadListener listener, int timeOutMills) {

        final StringBuilder builder = new StringBuilder();

        final DownloadSession session = new DownloadSession(getCallbackLooper());
        session.setConnectListener(new DownloadSession.ConnectListener() {

            @Override
            public void onConnect(int i, int j) {
                if (j == 0) {
                    if (callback != null) {
                        callback.onStart(i);
                    }
                } else {
                    Logger.log("sessionId = " + i + ", connectStatus = " + j);

                    if (callback != null) {
                        callback.onError(j, null);
                    }
                }
            }
        });
        session.setHttpStatusListener(new HttpStatusListener(context, url) {
            @Override
            public void onHttpStatus(int i, int j) {
                if (j < 200 || j >= 300) {
                    switch (j / 100) {
                        case 4:
                        case 5:
                            if (callback != null) {
                                callback.onError(-9, null);
                            }
                            break;
                        default:
                            Logger.log("sessionId = " + i + ", httpStatus = " + j);
                            break;
                    }
                } else {
                    if (callback != null) {
                        callback.onProgress(j);
                    }
                }
            }
        });
        session.setMessageListener(new DownloadSession.MessageListener() {

            @Override
            public void onMessage(int i, String message) {
                builder.append(message);
            }
        });
        session.setCompleteListener(new DownloadSession.CompleteListener() {

            @Override
            public void onComplete(int i, int j) {
                // Logs every completion code, successful ones included.
                Logger.log("sessionId = " + i + ", errorCode = " + j);

                if (callback != null) {
                    if (j == 0) {
                        // Success always reports code 0; the body arrives only as the text
                        // gathered through onMessage.
                        callback.onSuccess(0, builder.toString());
                    } else {
                        callback.onError(j, null);
                    }
                }

                reset();
                DownloadFactory.remove(i);
            }
        });
        session.setErrorListener(new DownloadSession.ErrorListener() {

            @Override
            public void onError(int i, int j, Exception e) {
                // Here reset runs only for nonzero error codes, whereas the other methods' error
                // listeners reset on every error event.
                if (j != 0) {
                    if (callback != null) {
                        callback.onError(j, e);
                    }

                    Logger.log("sessionId = " + i + ", errorCode = " + j);
                    Logger.printException(e);

                    reset();
                }
            }
        });
        session.setProgressListener(new DownloadSession.ProgressListener() {

            @Override
            public void onProgress(int i, int j) {
            }
        });

        DownloadEngine.getInstance().setRetryCount(getRetryCount());
        DownloadEngine.getInstance().setConnectTimeout(getConnectTimeout());
        // A non-positive timeOutMills falls back to getReadTimeout().
        DownloadEngine.getInstance().setReadTimeout(timeOutMills > 0 ? timeOutMills : getReadTimeout());

        // The session id returned by the engine is not kept.
        postDataWithCharset(url, getPostData(), charsetName, session, context);
    }

    @Override
    public String fetchText(String url, String encoding, int timeOutMills) {
        // Blocking text fetch with the fallback URL and no ResultListener.
        return getString(url, encoding, timeOutMills, null);
    }

    @Override
    public void downloadText(String url, final String charset, final DownloadCallback<String> callback, int timeOutMills) {

        // Adapts the byte callback to a text callback by decoding the buffer.
        DownloadCallback<DownloadBuffer> downloadCallback = new DownloadCallback<DownloadBuffer>() {
            @Override
            public void onError(int errorCode, Exception e) {
                if (callback != null) {
                    callback.onError(errorCode, e);
                }
            }

            @Override
            public void onSuccess(DownloadBuffer m1, String m2) {
                String string = null;
                // m1 is dereferenced directly, so this relies on requestImage passing a non-null
                // buffer to onSuccess.
                byte[] bytes = m1.getData();
                if (bytes != null) {
                    try {
                        // A null or empty charset means UTF-8; for example, "" decodes as UTF-8.
                        // An unsupported charset throws, the exception is logged and string stays
                        // null.
                        string = new String(bytes,
                                TextUtils.isEmpty(charset) ? "UTF-8" : charset);
                    } catch (Exception e) {
                        Logger.printException(e);
                    }
                }
                // The callback gets onSuccess even when string is null, so null text must be
                // treated as a failure, as getString does.
                if (callback != null) {
                    callback.onSuccess(string, m2);
                }
            }
        };

        requestImage(url, downloadCallback, timeOutMills);
    }


    @Override
    public void openStreamAsync(String url, final DownloadCallback<InputStream> callback, int timeOutMills) {
        DownloadCallback<DownloadBuffer> downloadCallback = new DownloadCallback<DownloadBuffer>() {

            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                if (callback != null) {
                    callback.onError(errorCode, e);
                }
            }

            @Override
            public void onSuccess(DownloadBuffer m1, String m2) {
                // Without a callback there is nothing to deliver, so the data is dropped.
                if (callback == null) {
                    return;
                }

                if (m1 != null) {
                    byte[] data = m1.getData();
                    // A null buffer, null data or zero-length data leads to no callback at all,
                    // not even onError.
                    if (data != null && data.length > 0) {
                        InputStream ins = new BufferedInputStream(new ByteArrayInputStream(data));
                        callback.onSuccess(ins, m2);
                    }
                }
            }
        };

        requestImage(url, downloadCallback, timeOutMills);
    }

    @Override
    public byte[] downloadBytes(String url, int timeOutMills) {
        // Blocking byte fetch with the URL fallback and no ResultListener.
        return loadBytes(url, timeOutMills, null);
    }

    @Override
    public void downloadFileAsync(String url, String charset, DownloadCallback<Integer> callback, int timeOutMills) {
        // Forwards with isNewThread fixed to false.
        this.downloadWithProgress(url, charset, false, callback, timeOutMills);
    }

    /**
     * 从服务器获取二进制数据
     */
    @Override
    public byte[] loadBytes(String url, int connectTimeout, final ResultListener listener) {
        final ResultMessage2 result = new ResultMessage2(-90);
        // Holds the bytes from whichever attempt succeeded; the callbacks copy into it because
        // they cannot assign a local variable.
        final DownloadBuffer buffer = new DownloadBuffer();

        requestImage(url, new DownloadCallback<DownloadBuffer>() {

            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);

                if (listener != null) {
                    listener.onResult(sessionId);
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                result.setCode(-9);
            }

            @Override
            public void onSuccess(DownloadBuffer m1, String m2) {
                // Stores m1's data as given and marks success even if that data is null.
                buffer.setData(m1.getData());
                result.setCode(0);
            }
        }, connectTimeout);

        waitForState(result, -90);

        // 失败时尝试备用地址
        if (result.getCode() != 0) {
            String mapped = null;
            if (urlMapper != null) {
                mapped = urlMapper.getAlternateUrl(url);
            }
            if (mapped != null && !url.equals(mapped)) {
                // Resets to pending before the alternate request so the next wait is not satisfied
                // by the old -9.
                result.setCode(-90);

                requestImage(mapped, new DownloadCallback<DownloadBuffer>() {

                    @Override
                    public void onStart(int sessionId) {
                        super.onStart(sessionId);

                        if (listener != null) {
                            listener.onResult(sessionId);
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        result.setCode(-9);
                    }

                    @Override
                    public void onSuccess(DownloadBuffer m1, String m2) {
                        buffer.setData(m1.getData());
                        result.setCode(0);
                    }
                }, connectTimeout);

                waitForState(result, -90);

                // Reports the original and alternate URLs only after both requests have failed.
                if (result.getCode() != 0) {
                    if (urlMapper != null) {
                        urlMapper.reportFailure(url, mapped);
                    }
                }
            }
        }

        // Returns whatever the buffer holds after the attempts; getStream treats a null here as
        // failure.
        return buffer.getData();
    }

    /**
     * 使用UTF-8编码获取数据
     */
    @Override
    public String loadText(String url, int connectTimeout) {
        // Text fetch with UTF-8 fixed, going through getString and its fallback.
        return fetchText(url, "UTF-8", connectTimeout);
    }


    /**
     * 获取xml
     */
    @Override
    public Document loadXml(String url, int connectTimeout) {
        // XML fetch with no ResultListener, going through getStream and loadBytes.
        return getDocument(url, connectTimeout, null);
    }
}
