/*
 * Keeps the ids of one goods between calls. loadGood stores goodId, recommendId and
 * sourcePlatform, and buy and share reuse them, so buy returns at once until loadGood has run. The
 * detail field is set only by a received detail answer, and it feeds both the zero-price flag of
 * buy and share. Every request goes through one DataPuller, which onDestroy tears down.
 */
package com.tormelin.mall.good;

import android.text.TextUtils;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.ViewPullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Goods detail presenter: loads the goods (3602) and, on buy, asks the server for the purchase
 * link of its platform (3603). The purchase itself happens on the platform (its app, web page or
 * trade SDK).
 */
public class RefreshListener implements CategorySelectListener {
    public static final int CODE_DETAIL = 3602;
    public static final int CODE_BUY = 3603;

    private final GoodDetailView view;
    private final DataPuller puller = new DataPuller();
    private String goodId;
    private String recommendId;
    private int sourcePlatform;
    /**
     * Last detail shown. It stays null until a 3602 answer with couponInfo arrives, and share does
     * nothing while it is null.
     */
    private ProtocolData.Response_3602 detail;

    public RefreshListener(GoodDetailView view) {
        this.view = view;
    }

    @Override
    public void loadGood(String goodId, String recommendId, int sourcePlatform) {
        this.goodId = goodId;
        this.recommendId = recommendId;
        this.sourcePlatform = sourcePlatform;
        view.showWaiting();
        String url = new NetWriter().append("goodsid", goodId).append("recommendid", recommendId)
                .append("platform", sourcePlatform).url(CODE_DETAIL);
        puller.pull(CacheType.ACT, CODE_DETAIL, url, ProtocolData.Response_3602.class, null, null,
                new ViewPullCallback<ProtocolData.Response_3602>(view) {
                    @Override
                    protected void onDataReceived(ProtocolData.Response_3602 response) {
                        // An answer without couponInfo is dropped: it is neither stored nor shown,
                        // so an earlier detail stays in place.
                        if (response.couponInfo != null) {
                            detail = response;
                            view.showDetail(response);
                        }
                    }
                }, true);
    }

    @Override
    public void buy() {
        if (TextUtils.isEmpty(goodId)) {
            return;
        }
        view.showWaiting();
        String url = new NetWriter().append("goodsid", goodId).append("recommendid", recommendId)
                .append("platform", sourcePlatform).url(CODE_BUY);
        puller.pull(CacheType.ACT, CODE_BUY, url, ProtocolData.Response_3603.class, null, null,
                new ViewPullCallback<ProtocolData.Response_3603>(view) {
                    @Override
                    protected void onDataReceived(ProtocolData.Response_3603 response) {
                        // zeroBuy is true only when a detail is loaded and its goodsPrice is 0 or
                        // below, e.g. price 0 gives true and price 5 gives false. Before any
                        // detail arrives it is false.
                        boolean zeroBuy = detail != null && detail.goodsPrice <= 0;
                        view.onPayResult(sourcePlatform, response, zeroBuy);
                    }
                }, true);
    }

    @Override
    public void onBack() {
        view.exit();
    }

    @Override
    public void goHome() {
        view.finishWithRefresh();
    }

    @Override
    public void share() {
        if (detail == null) {
            return;
        }
        // First image of the goods, or null when the list is missing or empty. Only the first
        // entry's imgUrlPath is used.
        String image = detail.goodsImgUrls != null && !detail.goodsImgUrls.isEmpty()
                ? detail.goodsImgUrls.get(0).imgUrlPath : null;
        String link = new NetWriter().append("goodsid", goodId).url(CODE_DETAIL);
        view.shareDetail(detail.goodsName, detail.goodsGift, link, image);
    }

    @Override
    public void onDestroy() {
        puller.destroy();
    }
}
