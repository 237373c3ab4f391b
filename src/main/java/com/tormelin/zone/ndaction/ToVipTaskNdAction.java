package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.changxiang.ChangXiangVipTaskActivity;

/**
 * ndaction:toviptask(): opens the VIP task page (the free books a VIP may take).
 */
public class ToVipTaskNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		return startScreen(args, ChangXiangVipTaskActivity.class);
	}

	@Override
	public String getActionName() {
		return NdAction.TO_VIP_TASK;
	}
}
