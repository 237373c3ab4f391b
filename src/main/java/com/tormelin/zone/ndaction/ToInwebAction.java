/*
 * Wraps an address in a toinweb link, and when such a link runs, opens that address in the app's
 * web screen.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.CDWebViewActivity;

/**
 * ndaction:toinweb(<url>): opens the address in the app's web page.
 */
public class ToInwebAction extends NdActionBinder {

	/**
	 * The address goes into the parentheses as it stands, without encoding.
	 */
	public static String buildUrl(String url) {
		return PREFIX + NdAction.TO_IN_WEB + "(" + url + ")";
	}

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		// A null args counts as an empty address, so the link fails.
		String url = args == null ? null : args.getUrl();
		if (TextUtils.isEmpty(url) || getActivity() == null) {
			return RESULT_FAILED;
		}
		CDWebViewActivity.start(getActivity(), url);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.TO_IN_WEB;
	}
}
