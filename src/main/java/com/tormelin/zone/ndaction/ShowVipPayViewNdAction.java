/*
 * Fetches the VIP terms asynchronously and returns RESULT_OK before they arrive, so success means
 * only that the request went out. When they arrive, a dialog is shown over the same activity, and
 * a buy in it becomes a requestpay link run through that activity's NdActionHandler.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.changxiang.ChangXiangPresenterImpl;
import com.tormelin.changxiang.VipChargeDialog;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

/**
 * ndaction:showvippayview(selectindex=N): the VIP charge dialog over the current screen, opened on
 * tab N (0 VIP, 1 SVIP), with the VIP terms the server offers (10301, asked as the VIP centre asks).
 */
public class ShowVipPayViewNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		final Activity activity = getActivity();
		if (activity == null || args == null) {
			return RESULT_FAILED;
		}
		// The starting tab comes from the raw link's selectindex, with 0 when it is absent.
		final int selectIndex = getIntParam(args.getRawUrl(), "selectindex", 0);
		ChangXiangPresenterImpl.pullVipTerms(new PullCallback<ProtocolData.Response_10301>() {
			@Override
			public void onPulled(int protocolId, ProtocolData.Response_10301 data, DataState state) {
				// The answer can arrive after the screen has closed, and no dialog is shown over a
				// finishing activity.
				if (activity.isFinishing()) {
					return;
				}
				// Any result other than 10000 shows the server's message instead of the dialog.
				if (10000 != data.resultState) {
					ToastUtils.showToastText(data.errMsg);
					return;
				}
				VipChargeDialog dialog = new VipChargeDialog(activity, data, selectIndex);
				dialog.setPayCallback(new VipChargeDialog.PayCallback() {
					@Override
					public void onBuy(int orderType, String productId, String title, int price, String payId, String payName, int payType) {
						// The purchase goes through RequestPayNdAction, which opens the coin shop
						// with these values as extras; the extra field is sent empty.
						NdActionHandler.from(activity).handle(RequestPayNdAction.buildActionUrl(orderType, price, productId, title, "", payId, payName, payType));
					}

					@Override
					public void onPaySuccess() {
					}
				});
				dialog.show();
			}

			@Override
			public void onError(int protocolId, int errorCode, DataState state) {
				ToastUtils.showToastText("errorCode:" + errorCode);
			}
		});
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.SHOW_VIP_PAY_VIEW;
	}
}
