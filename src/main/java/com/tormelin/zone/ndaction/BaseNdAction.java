package com.tormelin.zone.ndaction;

import android.content.Context;
import android.webkit.WebView;

/**
 * Base of the oldest link handlers: one {@link #performAction} for both a web page and no page.
 */
public abstract class BaseNdAction extends NdAction {

	protected int performAction(WebView view, NdActionData nd, NdActionHandler dataHandler) {
		return RESULT_OK;
	}

	public Context getContext() {
		return getActivity();
	}

	@Override
	protected int handleNative(ActionData nda, NdActionHandler callback, boolean finishSelf) {
		return performAction(null, NdActionData.fromUrl(nda.getRawUrl()), callback);
	}

	@Override
	protected int handleWebView(WebView webView, ActionData nda, NdActionHandler callback) {
		return performAction(webView, NdActionData.fromUrl(nda.getRawUrl()), callback);
	}
}
