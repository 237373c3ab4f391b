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
}
