/*
 * Hands the launch to the shared startScreen helper with the sign-in screen's class and returns
 * that helper's result.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.sign.SignActivity;

/**
 * ndaction:tosignin(): opens the daily sign-in calendar.
 */
public class ToSignInNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		return startScreen(args, SignActivity.class);
	}

	@Override
	public String getActionName() {
		return NdAction.TO_SIGN_IN;
	}
}
