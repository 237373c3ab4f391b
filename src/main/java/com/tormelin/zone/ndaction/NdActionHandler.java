package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.data.Bookmark;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * Runs links for an activity: an {@code ndaction:name(args)} link goes to the handler class that
 * R.raw.nd_action names for its action name ({@link NdAction#create}); a web address opened
 * without a page goes to the app's browser (ShowInfoBrowserActivity). Results are 0 (done) or a negative
 * NdAction.RESULT_* code.
 */
public class NdActionHandler extends Handler {
	private final Activity activity;
	private int lastResult = NdAction.RESULT_NULL_ACTION;

	public NdActionHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	public static NdActionHandler from(Activity activity) {
		return new NdActionHandler(activity);
	}

	public static NdActionHandler with(Activity activity) {
		return from(activity);
	}

	public static NdActionHandler getInstance(Activity activity) {
		return from(activity);
	}

	public static NdActionHandler create(Activity activity) {
		return from(activity);
	}

	public static NdActionHandler getHandler(Activity activity) {
		return from(activity);
	}

	public Activity getActivity() {
		return activity;
	}

	/** NdAction.RESULT_* of the last link run here. */
	public int getLastResult() {
		return lastResult;
	}

	/**
	 * Runs {@code url}. True when it was taken: an ndaction: link with a handler, a web address
	 * opened in the app (only when no page is given), or what {@code listener} took.
	 */
	public boolean execute(WebView view, String url, Bundle extras, NdActionBinder.Listener listener,
			boolean finishSelf) {
		if (TextUtils.isEmpty(url)) {
			lastResult = NdAction.RESULT_NULL_ACTION;
			return false;
		}
		url = url.trim();
		if (NdAction.hasPrefix(url, NdAction.PREFIX)) {
			NdAction.ActionData ada = NdAction.ActionData.parse(url);
			if (ada == null || TextUtils.isEmpty(ada.getActionName())) {
				lastResult = NdAction.RESULT_NOT_FOUND;
				return false;
			}
			if (extras != null) {
				ada.setExtras(extras);
			}
			NdAction action;
			try {
				action = NdAction.create(activity, ada.getActionName());
			} catch (Throwable e) {
				Logger.e(e);
				lastResult = NdAction.RESULT_ERROR;
				return false;
			}
			if (action == null) {
				lastResult = NdAction.RESULT_NO_HANDLER;
				return false;
			}
			lastResult = action.handle(view, ada, this, finishSelf);
			return true;
		}
		if (listener != null) {
			return listener.onDispatched(view, url);
		}
		if (view == null && URLUtil.isNetworkUrl(url) && activity != null) {
			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			activity.startActivity(intent);
			lastResult = NdAction.RESULT_OK;
			return true;
		}
		lastResult = NdAction.RESULT_NOT_FOUND;
		return false;
	}

	public boolean handle(String url) {
		return execute(null, url, null, null, false);
	}

	public boolean handle(String url, boolean useEnv) {
		return execute(null, url, null, null, false);
	}

	public boolean handle(WebView view, String url, Bundle extras, NdActionBinder.Listener listener,
			boolean finishSelf) {
		return execute(view, url, extras, listener, finishSelf);
	}

	public boolean executeAction(String url, boolean finishSelf) {
		return execute(null, url, null, null, finishSelf);
	}

	public boolean execute(String url, boolean finishSelf) {
		return executeAction(url, finishSelf);
	}

	public boolean executeUrl(String url) {
		return execute(null, url, null, null, false);
	}

	/** Runs a link met in a web page; {@code interceptor} is asked first about a plain address. */
	public boolean executeUrl(final WebView view, String url, final NdAction.WebUrlInterceptor interceptor,
			Bundle extras, boolean finishSelf) {
		return execute(view, url, extras, interceptor == null ? null : new NdActionBinder.Listener() {
			@Override
			public boolean onDispatched(WebView v, String u) {
				return interceptor.shouldOverride(v, u);
			}
		}, finishSelf);
	}

	public boolean open(WebView view, String url, Bundle extras, NdActionBinder.Listener listener,
			boolean finishSelf, int requestCode) {
		return execute(view, url, extras, listener, finishSelf);
	}

	/** Opens a book's online reading (its readonline/readbook link). */
	public boolean readOnline(String href, boolean finishSelf) {
		return execute(null, href, null, null, finishSelf);
	}

	/** Reopens a book at a bookmark / history entry that came from the store (its online link). */
	public boolean openBookmark(Bookmark bookmark) {
		return bookmark != null && execute(null, bookmark.getOnlineUrl(), null, null, false);
	}

	public boolean openHistory(Bookmark bookmark) {
		return openBookmark(bookmark);
	}

	/** Opens the coin recharge screen (action rechargecoin). */
	public boolean openRecharge() {
		return executeAction(NdAction.PREFIX + NdAction.RECHARGE_COIN + "()", false);
	}

	public boolean startCharge() {
		return openRecharge();
	}

	public boolean toRecharge() {
		return openRecharge();
	}

	public static boolean handle(Activity activity, String url, String referer, Bundle extras,
			NdActionBinder.Listener listener) {
		return from(activity).execute(null, url, extras, listener, false);
	}

	public static boolean dispatch(Activity activity, String url, String referer, Bundle extras,
			NdActionBinder.Listener listener) {
		return handle(activity, url, referer, extras, listener);
	}
}
