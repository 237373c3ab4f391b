package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * ndaction:requestpay(ordertype=..&price=..&productid=..&title=..&extra=..&payid=..&payname=..&paytype=..):
 * a purchase asked for by a page or a dialog (e.g. a VIP card). The payment itself is made on the
 * coin shop screen, which is opened with the product as extras.
 */
public class RequestPayNdAction extends NdActionBinder {
	public static final String ACTION_NAME = "requestpay";

	public static final String KEY_ORDER_TYPE = "ordertype";
	public static final String KEY_PRICE = "price";
	public static final String KEY_PRODUCT_ID = "productid";
	public static final String KEY_TITLE = "title";
	public static final String KEY_EXTRA = "extra";
	public static final String KEY_PAY_ID = "payid";
	public static final String KEY_PAY_NAME = "payname";
	public static final String KEY_PAY_TYPE = "paytype";

	/** The link asking to buy {@code productId} for {@code price} with the given pay channel. */
	public static String buildActionUrl(int orderType, int price, String productId, String title, String extra,
			String payId, String payName, int payType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(KEY_ORDER_TYPE, orderType);
		params.put(KEY_PRICE, price);
		params.put(KEY_PRODUCT_ID, productId);
		params.put(KEY_TITLE, title);
		params.put(KEY_EXTRA, extra);
		params.put(KEY_PAY_ID, payId);
		params.put(KEY_PAY_NAME, payName);
		params.put(KEY_PAY_TYPE, payType);
		return ActionUrlBuilder.buildUrl(ACTION_NAME, params);
	}

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (getActivity() == null || args == null || TextUtils.isEmpty(args.getParam(KEY_PRODUCT_ID))) {
			return RESULT_FAILED;
		}
		Intent intent = new Intent();
		intent.setClassName(getActivity(), RechargeCoinNdAction.COIN_SHOP);
		for (Map.Entry<String, String> e : args.getParams().entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		getActivity().startActivity(intent);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return ACTION_NAME;
	}
}
