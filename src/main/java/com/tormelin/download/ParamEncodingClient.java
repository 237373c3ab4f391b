/*
 * Wraps another DownloadApi and, in most overridden methods, rewrites the charset argument through
 * AppHelper.prepareParam and then ParamEncoder.encode before forwarding to the delegate. The
 * blocking methods convert the delegate's ResultMessage2 into a ResultMessage. requestWithCode
 * also rejects empty URLs and calls StorageUtils.checkUrl before forwarding.
 */
package com.tormelin.download;

import android.text.TextUtils;

import com.tormelin.changdulib.util.StorageUtils;
import com.tormelin.changdulib.util.text.ParamEncoder;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ResultMessage2;
import com.tormelin.download.DownloadFactory.DownloadCallback;
import com.tormelin.util.AppHelper;

import downloadlib.http.core.engine.DownloadBuffer;

public final class ParamEncodingClient extends DownloadApiWrapper<ResultMessage> {

    /**
     * Kept as a raw DownloadApi, so results come back untyped. The same object is also handed to
     * the superclass.
     */
    private DownloadApi delegate;

    protected ParamEncodingClient(DownloadApi delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * Order matters: prepareParam runs first and its output is what ParamEncoder.encode receives.
     */
    private String encodeParam(String param) {
        return ParamEncoder.encode(AppHelper.prepareParam(param));
    }

    /**
     * Wraps the delegate's result in the ResultMessage type this client returns.
     */
    private ResultMessage toResultMessage(ResultMessage2 resultMessage2) {
        return new ResultMessage(resultMessage2);
    }

    @Override
    public ResultMessage requestObject(String url, String charset, int timeOutMills) {
        // The charset argument is replaced by its encoded form before the delegate sees it.
        charset = encodeParam(charset);
        return toResultMessage(delegate.requestObject(url, charset, timeOutMills));
    }

    @Override
    public ResultMessage requestData(String url, String charset, boolean isNewThread, int timeOutMills) {
        charset = encodeParam(charset);
        return toResultMessage(delegate.requestData(url, charset, isNewThread, timeOutMills));
    }

    @Override
    public ResultMessage fetchMessage(String url, String charset, boolean isNewThread, DownloadListener listener, int timeOutMills) {
        charset = encodeParam(charset);
        return toResultMessage(delegate.fetchMessage(url, charset, isNewThread, listener, timeOutMills));
    }

    @Override
    public void request(String url, String charset, DownloadFactory.DownloadCallback<DownloadBuffer> callback, DownloadListener listener, int timeOutMills) {
        charset = encodeParam(charset);
        delegate.request(url, charset, callback, listener, timeOutMills);
    }

    @Override
    public void downloadWithProgress(String url, String charset, boolean isNewThread, final DownloadCallback<Integer> callback, int timeOutMills) {
        charset = encodeParam(charset);
        delegate.downloadWithProgress(url, charset, isNewThread, callback, timeOutMills);
    }

    @Override
    public void postRequest(String url, String charset, DownloadCallback<DownloadBuffer> callback, int timeOutMills) {
        charset = encodeParam(charset);
        delegate.postRequest(url, charset, callback, timeOutMills);
    }

    @Override
    public void requestWithCode(String url, String charsetName, boolean isNewThread, DownloadCallback<Integer> callback, DownloadListener listener, int timeOutMills) {
        // A null or empty URL raises NullPointerException here, before checkUrl runs or the
        // charset is encoded.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        // The URL goes to checkUrl before the request is forwarded.
        StorageUtils.checkUrl(url);
        charsetName = encodeParam(charsetName);
        delegate.requestWithCode(url, charsetName, isNewThread, callback, listener, timeOutMills);
    }

    @Override
    public void downloadFileAsync(String url, String charset, DownloadCallback<Integer> callback, int timeOutMills) {
        // Encodes the charset, then forwards to the delegate's own downloadFileAsync rather than
        // to downloadWithProgress.
        charset = encodeParam(charset);
        delegate.downloadFileAsync(url, charset, callback, timeOutMills);
    }
}
