/*
 * Screen operations the VIP centre presenter drives: render page data, open the purchase dialog,
 * run an action URL.
 */
package com.tormelin.changxiang;

import com.tormelin.mvp.IView;
import com.tormelin.netprotocol.ProtocolData;

interface ChangXiangView extends IView {
    void showPageData(ProtocolData.Response_33001 data);

    void showPayResult(ProtocolData.Response_10301 data, int buyType);

    public void executeNdAction(final String urlStr);

}
