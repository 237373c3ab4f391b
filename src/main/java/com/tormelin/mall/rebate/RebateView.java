package com.tormelin.mall.rebate;

import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/** My rebates screen. */
public interface RebateView extends MvpView {
    /** Balance, amounts and one page of orders (3609). */
    void showSummary(ProtocolData.Response_3609 result);

    void showTipContents(ArrayList<ProtocolData.ShopRebateTipContents> tipContents);
}
