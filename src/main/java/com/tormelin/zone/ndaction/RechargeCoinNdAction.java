/*
 * Starts the coin shop by its class name and ignores every argument of the link;
 * RequestPayNdAction reuses COIN_SHOP to open the same screen with a product.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

/**
 * ndaction:rechargecoin(...): opens the coin shop.
 */
public class RechargeCoinNdAction extends NdActionBinder {
	static final String COIN_SHOP = "com.tormelin.pay.shop.CoinShopActivity";

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		// Without an activity no screen can be started, so the link fails.
		if (getActivity() == null) {
			return RESULT_FAILED;
		}
		Intent intent = new Intent();
		intent.setClassName(getActivity(), COIN_SHOP);
		getActivity().startActivity(intent);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.RECHARGE_COIN;
	}
}
