/*
 * Drives the VIP centre screen. onCreate shows the waiting state and pulls protocol 33001, keeping
 * a successful response in pageData before handing it to the view. purchaseVip pulls the protocol
 * 10301 purchase terms and passes them to showPayResult with a buyType decided from pageData.
 * openRewardTask also reads its links from pageData, so both actions see nothing until a load has
 * succeeded. Each callback hides the waiting state; only a resultState of 10000 counts as success,
 * and anything else shows the response's errMsg.
 */
package com.tormelin.changxiang;

import android.os.Bundle;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.IModel;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class ChangXiangPresenterImpl extends BasePresenter<ChangXiangView, IModel> implements ChangXiangPresenter {
    public ChangXiangPresenterImpl(ChangXiangView view) {
        super(view);
    }

    @Override
    public IModel createModel() {
        return null;
    }

    @Override
    public void openRewardTask() {
        //执行ndaction
        String url = "";
        // Prefers the regular task link and falls back to the VIP task link when that is empty.
        // With no data or no links, an empty URL is still passed to the view.
        if (pageData != null) {
            if (pageData.rewardTask != null) {
                url = pageData.rewardTask.link;
            }
            if (StringUtils.isEmpty( url)) {
                if (pageData.rewardTaskVip != null) {
                    url = pageData.rewardTaskVip.link;
                }
            }
        }
        getView().executeNdAction(url);
    }

    /**
     * Set only by a successful loadData; null before that.
     */
    ProtocolData.Response_33001 pageData;

    @Override
    public void purchaseVip(final ProtocolData.UserInfo1 userInfo) {
        getView().showWaiting();
        pullVipTerms(new PullCallback<ProtocolData.Response_10301>() {

            @Override
            public void onPulled(int protocolId, ProtocolData.Response_10301 data, DataState state) {
                getView().hideWaiting();
                if (10000 == data.resultState) {
                    // 未指定用户信息或为当前会员信息时为0，否则为1
                    int buyType = 1;
                    // buyType is 0 when no user was given or when the user is the very same object
                    // as pageData.vipUInfo; this is an identity test, not equality. The activity's
                    // VIP card and the VIP-mode bottom button pass that object, while the regular
                    // user gives 1.
                    if (userInfo == null || (pageData != null && pageData.vipUInfo != null && pageData.vipUInfo == userInfo)) {
                        if (userInfo != null) {
                            StringUtils.isEmpty(userInfo.expireTimeStr);
                        }
                        buyType = 0;
                    }
                    getView().showPayResult(data, buyType);
                } else {
                    getView().showMessage(data.errMsg);
                }

            }

            @Override
            public void onError(int protocolId, int errorCode, DataState state) {
                getView().hideWaiting();
                getView().showErrorMessage( errorCode);
            }
        });
    }

    /** Asks the VIP terms to buy (10301): the VIP centre's cards and ndaction:showvippayview. */
    public static void pullVipTerms(PullCallback<ProtocolData.Response_10301> callback) {
        DataPuller puller = new DataPuller();
        NetWriter writer = new NetWriter();
        writer.append("action", 12);
        int protocolId = 10301;
        String url = writer.url(protocolId);
        puller.pullData(CacheType.ACT, protocolId, url, ProtocolData.Response_10301.class, null, null, callback, true);
    }

    /**
     * Also called after a successful payment to refresh the page. On success it replaces pageData
     * before the view redraws.
     */
    @Override
    public void loadData() {
        DataPuller puller = new DataPuller();
        int protocolId = 33001;
        String url = new NetWriter().url(protocolId);
        puller.pullData(CacheType.ACT, protocolId, url, ProtocolData.Response_33001.class, null, null, new PullCallback<ProtocolData.Response_33001>() {

            @Override
            public void onPulled(int protocolId, ProtocolData.Response_33001 response, DataState state) {
                getView().hideWaiting();
                if (10000 == response.resultState) {
                    pageData = response;
                    getView().showPageData( response);
                } else {
                    getView().showMessage( response.errMsg);
                }
            }

            @Override
            public void onError(int protocolId, int errorCode, DataState state) {
                getView().hideWaiting();
                getView().showErrorMessage( errorCode);
            }
        }, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the waiting state before the first load; the callbacks in loadData hide it.
        getView().showWaiting();
        loadData();
    }
}
