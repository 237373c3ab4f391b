package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * ndaction:readuserdo(url): a reader's action on a book (vote, reward, subscribe...) sent to
 * the server (action 7001). The listener hears whether the server took it, with the action's new
 * count and state.
 */
public class ReaduserdoNdAction extends NdActionBinder {
	/** Action id of the request. */
	public static final int ACTION_READ_USER_DO = 7001;

	/** Told the server's answer to the action. */
	public interface ReadUserDoListener {
		void onReadUserDoSuccess(ProtocolData.Response_7001 response);

		void onReadUserDoFail(ProtocolData.Response_7001 response);
	}

	/** The listener of a reader action started by id. */
	public interface ReadUserDoCallback extends ReadUserDoListener {
	}

	/** The listener of an action started from a menu. */
	public interface NdActionCallback extends ReadUserDoListener {
	}

	/**
	 * Sends the action's URL (with the query params appended) on a worker; the listener, if any,
	 * hears the answer on the loader's thread. A 10000 result is a success; no answer is a
	 * failure with a null response.
	 */
	public static void request(String url, String params, final ReadUserDoListener listener) {
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onReadUserDoFail(null);
			}
			return;
		}
		if (!TextUtils.isEmpty(params)) {
			boolean open = url.endsWith("?") || url.endsWith("&");
			url = url + (open ? "" : url.indexOf('?') >= 0 ? "&" : "?") + params;
		}
		new DataPuller().pullData(CacheType.ACT, ACTION_READ_USER_DO, url, ProtocolData.Response_7001.class, null,
				null, new PullCallback<ProtocolData.Response_7001>() {
					@Override
					public void onPulled(int taskId, ProtocolData.Response_7001 response, DataState state) {
						if (listener == null) {
							return;
						}
						if (response != null && response.resultState == 10000) {
							listener.onReadUserDoSuccess(response);
						} else {
							listener.onReadUserDoFail(response);
						}
					}

					@Override
					public void onError(int taskId, int errorCode, DataState state) {
						if (listener != null) {
							listener.onReadUserDoFail(null);
						}
					}
				}, true);
	}

	/** The URL of an action given by its id, for a book. */
	public static String buildUrl(String actionId, String bookId) {
		NetWriter writer = new NetWriter();
		writer.append("ActionId", actionId);
		writer.append("BookId", bookId);
		return writer.url(ACTION_READ_USER_DO);
	}

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (args == null || TextUtils.isEmpty(args.getUrl())) {
			return RESULT_FAILED;
		}
		request(args.getUrl(), null, null);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.READ_USER_DO;
	}
}
