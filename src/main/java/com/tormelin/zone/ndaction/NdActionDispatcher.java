/*
 * Adds only a constructor, a create factory and dispatch, which passes its arguments unchanged to
 * execute, so its results and lastResult are those of NdActionHandler.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * {@link NdActionHandler} under the name the pay views use.
 */
public class NdActionDispatcher extends NdActionHandler {
	public NdActionDispatcher(Activity activity) {
		super(activity);
	}

	public static NdActionDispatcher create(Activity activity) {
		return new NdActionDispatcher(activity);
	}

	public boolean dispatch(WebView view, String url, Bundle extras, NdActionBinder.Listener listener,
			boolean finishSelf) {
		return execute(view, url, extras, listener, finishSelf);
	}
}
