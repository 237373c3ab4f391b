/*
 * Opens the gift screen with the link's book id, page source and serial, and reports success. It
 * fails when there is no activity or no book id.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.mvp.gift.GiftSendActivity;

/**
 * ndaction:togiftdetail(bookid=..&pagesource=..&serial=..): opens the page of gifts for the book's
 * author.
 */
public class ToGiftDetailNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (getActivity() == null || getBookId(args) == null) {
			return RESULT_FAILED;
		}
		GiftSendActivity.start(getActivity(), getBookId(args), getPageSource(args), args.getParam("serial"), -1);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.TO_GIFT_DETAIL;
	}
}
