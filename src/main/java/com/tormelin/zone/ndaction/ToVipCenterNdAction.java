/*
 * Opens the VIP centre without reading any argument of the link, and fails only when there is no
 * activity to start it from.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.changxiang.ChangXiangActivity;

/**
 * ndaction:tovipcenter(...): opens the VIP centre.
 */
public class ToVipCenterNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (getActivity() == null) {
			return RESULT_FAILED;
		}
		ChangXiangActivity.start(getActivity());
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.TO_VIP_CENTER;
	}
}
