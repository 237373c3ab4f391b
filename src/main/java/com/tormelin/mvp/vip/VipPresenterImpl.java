/*
 * Connects the VIP screen to its model: loadData fetches request 40071, stores it in the model and
 * renders the response, tab and channel list, and each selection handler updates the model before
 * redrawing the parts it changed. onPayClick reads the chosen money item and channel from the
 * model and starts payment, and a successful result for payRequestCode reloads the data.
 */
package com.tormelin.mvp.vip;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BaseMvpPresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.ralmetix.app.PayActivity;
import com.ralmetix.app.PayHelper;

import app.pay.init.PayConfig;

import java.util.List;

public class VipPresenterImpl extends BaseMvpPresenter<VipContract.VipView, VipContract.VipModel> implements VipContract.VipPresenter {

    /**
     * Request code used when the pay screen is started for a result; onActivityResult reloads only
     * for this code.
     */
    private static final int payRequestCode = 9936;

    public VipPresenterImpl(VipContract.VipView view) {
        super(view);
    }

    @Override
    public VipContract.VipModel createModel() {
        return new VipModelImpl();
    }

    private void showResponse() {
        VipContract.VipView view = getView();
        if (view != null) {
            view.showResponse(getModel().getData());
        }
    }

    private void showTab() {
        int tab = getModel().getTab();
        getView().setTab(tab);
    }

    private void showPrivileges() {
        List<VipMemberActivity.PayChannelItem> privileges = getModel().getPrivileges();
        getView().showPrivilegeItems(privileges);
    }

    /**
     * 去支付
     */
    private void startPay(Activity activity, final PayConfig.ChannelConfig channel, ProtocolData.MoneyItem moneyItem) {
        // Defaults used when no money item is selected; the item id is only passed on the pay
        // screen path.
        String money = "100";
        int type = 1;
        String itemShowId = "";
        if (moneyItem != null) {
            money = moneyItem.money;
            type = moneyItem.type;
            itemShowId = moneyItem.itemId;
        }
        //支付页可处理该渠道时走支付页，结果在onActivityResult中处理
        if (PayActivity.supportsPayType(activity, channel.minVersion)) {
            PayActivity.startForResult(activity, payRequestCode, channel.minVersion, String.valueOf(money), String.valueOf(type),
                    0L, itemShowId, activity.getString(R.string.vip_recharge));
        } else {
            PayHelper.startPayWithProduct(activity, channel, String.valueOf(money), "", String.valueOf(type), activity.getString(R.string.vip_recharge));
        }
    }

    private void showMoneyItems() {
        // Requires data to have been loaded, since the response's money list is read directly.
        getView().showMoneyItems(getModel().getData().listMoney);
    }


    @Override
    public void selectPrivilege(int position) {
        List<VipMemberActivity.PayChannelItem> privileges = getModel().getPrivileges();
        // Clears every flag before setting one, keeping a single selection; position must index
        // the current list, which exists only after data has loaded.
        for (int i = 0; i < privileges.size(); i++) {
            privileges.get(i).selected = false;
        }
        privileges.get(position).selected = true;
        showPrivileges();

    }

    @Override
    public void onPayClick() {
        ProtocolData.MoneyItem moneyItem = getModel().getSelectedMoney();
        // A missing money item is at most logged, and payment still proceeds with startPay's
        // defaults.
        if (moneyItem == null) {
            if (AppConfig.flagUnused) {
                Logger.d("money item no  check..");
            }
        }

        PayConfig.ChannelConfig category = getModel().getSelectedPrivilegeItem();
        if (category == null) {
            if (AppConfig.flagUnused)
                ToastUtils.postShortToast("category == null");
            return;
        }
        VipContract.VipView view = getView();
        // Payment only starts when the view is itself an Activity; otherwise the click does
        // nothing.
        if (view instanceof Activity) {
            startPay(((Activity) view), category, moneyItem);
        }
    }

    @Override
    public void loadData() {
        getView().showWaiting();
        String url = new NetWriter().url(40071);
        DataPuller puller = new DataPuller();
        puller.pull(CacheType.ACT, 40071, url, ProtocolData.Response_40071.class, null, null, new PullCallback<ProtocolData.Response_40071>() {
            @Override
            public void onPulled(int id, ProtocolData.Response_40071 response, DataState state) {
                getView().hideWaiting();
                // On success the model is filled before the show helpers run, because they read
                // the filtered channel list and tab from it.
                if (response.resultState == 10000) {
                    getModel().setData(response);
                    showResponse();
                    showTab();
                    showPrivileges();
                } else {
                    ToastUtils.postLongToast(response.errMsg);
                }
            }

            @Override
            public void onError(int id, int errorCode, DataState state) {
                getView().hideWaiting();
                ToastUtils.postLongToast("errorCode:" + errorCode);
            }
        }, true);
    }


    @Override
    public void onMoneyItemSelected(ProtocolData.MoneyItem moneyItem) {
        // selectMoney changes the isChoose flags and rebuilds the channel list, so both are
        // redrawn.
        getModel().selectMoney(moneyItem);
        showMoneyItems();
        showPrivileges();
    }


    @Override
    public void onFirstTabSelected() {
        getModel().setTab(VipContract.VipModel.TAB_FIRST);
        showTab();
    }

    @Override
    public void onSecondTabSelected() {
        getModel().setTab(VipContract.VipModel.TAB_SECOND);
        showTab();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result or request code leaves the screen as it is.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == payRequestCode) {
                loadData();
            }
        }
    }
}
