/*
 * Opens a mall good only when the link names a goods id. The recommendation id is passed along,
 * and the source platform defaults to 4.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.mall.good.GoodDetailActivity;

/**
 * ndaction:tomalldetail(recommendid=..&goodsid=..&sourceplatform=..): opens a good of the mall.
 */
public class ToMallDetailNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		// The link fails before any screen starts when there is no activity, no arguments, or a
		// goods id that isEmptyAction rejects.
		if (getActivity() == null || args == null || isEmptyAction(args.getParam("goodsid"))) {
			return RESULT_FAILED;
		}
		GoodDetailActivity.start(getActivity(), args.getParam("goodsid"), args.getParam("recommendid"),
				getIntParam(args.getRawUrl(), "sourceplatform", 4), -1);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.TO_MALL_DETAIL;
	}
}
