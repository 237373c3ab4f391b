/*
 * Opens the profile screen for the link's userid and source, and fails only when there is no
 * activity.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.mvp.personal.PersonActivity;

/**
 * ndaction:topersoninfo(userid=..&source=..): opens a user's profile (the own one without a user
 * id).
 */
public class ToPersonInfoNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (getActivity() == null) {
			return RESULT_FAILED;
		}
		// A link without arguments still opens the screen, with null for both the user id and the
		// source.
		PersonActivity.start(getActivity(), args == null ? null : args.getParam("userid"), args == null ? null : args.getParam("source"));
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.TO_PERSON_INFO;
	}
}
