/*
 * Hands the whole launch to the shared startScreen helper with the points screen's class and
 * returns that helper's result.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.sign.ui.SignPointsActivity;

/**
 * ndaction:tojifencenter(): opens the points page.
 */
public class ToJiFenCenterNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		return startScreen(args, SignPointsActivity.class);
	}

	@Override
	public String getActionName() {
		return NdAction.TO_JIFEN_CENTER;
	}
}
