/*
 * Lists what the sign-in page must show or do for its presenter: sign data, sign results, the
 * points shop, link actions and item exchange.
 */
package com.tormelin.sign.ui;

import com.tormelin.mvp.IView;
import com.tormelin.netprotocol.ProtocolData;

public interface SignView extends IView {

	void showSignData(ProtocolData.Response_3503 response);

	void showSignResult(ProtocolData.Response_3503 response);

	void showIntegralShop(ProtocolData.Response_40048 response);

	void executeNdAction(String link);

	void openExchange(ProtocolData.JiFenShopItem item, com.tormelin.integral.address.Address address);
}
