package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * {@link NdActionHandler} under the names the web containers use.
 */
public class NdActionExecutor extends NdActionHandler {
	public NdActionExecutor(Activity activity) {
		super(activity);
	}

	public static NdActionExecutor with(Activity activity) {
		return new NdActionExecutor(activity);
	}

	public static NdActionExecutor of(Activity activity) {
		return with(activity);
	}

	public static NdActionExecutor forActivity(Activity activity) {
		return with(activity);
	}

	public static NdActionExecutor getInstance(Activity activity) {
		return with(activity);
	}

	/** Runs a link met in a web page; a plain address goes to {@code listener}. */
	public boolean execute(WebView view, String url, NdActionBinder.Listener listener) {
		return execute(view, url, null, listener, false);
	}

	public boolean execute(WebView view, String url, NdActionBinder.Listener listener, Bundle extras) {
		return execute(view, url, extras, listener, false);
	}

	public boolean openUrl(WebView view, String url, Bundle extras, NdActionBinder.Listener listener) {
		return execute(view, url, extras, listener, false);
	}

	/** Opens the customer service (the FAQ / feedback page, ndaction:tofaq). */
	/** True when a user is signed in; otherwise opens the sign-in screen and answers false. */
	public static boolean checkLogin(Activity activity) {
		if (com.tormelin.zone.sessionmanage.SessionManager.isLogin()) {
			return true;
		}
		if (activity != null) {
			activity.startActivity(new android.content.Intent(activity, com.tormelin.zone.sessionmanage.UserLoginActivity.class));
		}
		return false;
	}

	public boolean contactService() {
		return executeAction(NdAction.PREFIX + "tofaq()", false);
	}

	/**
	 * Runs a reader action for a menu item: an ndaction:readuserdo(url) link (or its plain URL) is
	 * sent and the callback hears the server's answer. The item name, extras and requestCode are
	 * kept for the caller's symmetry.
	 */
	public static void execute(Activity activity, String action, String itemName, Bundle extras,
			ReaduserdoNdAction.NdActionCallback callback, int requestCode) {
		NdAction.ActionData data = NdAction.ActionData.parse(action);
		ReaduserdoNdAction.request(data != null ? data.getUrl() : action, null, callback);
	}
}
