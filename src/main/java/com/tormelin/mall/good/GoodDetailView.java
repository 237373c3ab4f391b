package com.tormelin.mall.good;

import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

/** Goods detail screen of the mall. */
public interface GoodDetailView extends MvpView {
    void showDetail(ProtocolData.Response_3602 response);

    void exit();

    void openCouponList();

    /** The buy answer (3603) for the goods' platform: 1 Pinduoduo (app or web page), 2 Taobao (trade SDK). */
    void onPayResult(int platformType, ProtocolData.Response_3603 response, boolean zeroBuy);

    void shareDetail(String title, String desc, String share_url, String image_url);

    void shareDownUp(String title, String desc, String share_url, String image_url);

    /** Log in to the trade platform first, then go on. */
    void loginThen(String sourceId);

    void finishWithRefresh();
}
