/*
 * Defines the view, presenter and model roles for the VIP purchase screen: the model keeps the
 * fetched response, the current tab, the chosen money item and the pay channel items derived from
 * it, the presenter turns user actions into model changes, and the view renders them.
 */
package com.tormelin.mvp.vip;

import android.content.Intent;

import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.mvp.MvpModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

import app.pay.init.PayConfig;

import java.util.ArrayList;
import java.util.List;

public interface VipContract {
    interface VipModel extends MvpModel {
        /**
         * Tab indices stored by setTab and passed back to the view's setTab.
         */
        int TAB_FIRST = 0;
        int TAB_SECOND = 1;

        void setData(ProtocolData.Response_40071 response_40071);

        int getTab();

        void selectMoney(ProtocolData.MoneyItem moneyItem);

        ProtocolData.MoneyItem getSelectedMoney();

        ProtocolData.Response_40071 getData();

        void setTab(int tab);

        List<VipMemberActivity.PayChannelItem> getPrivileges();

        /**
         * Returns the pay configuration behind the selected channel item, or null when none is
         * selected.
         */
        PayConfig.ChannelConfig getSelectedPrivilegeItem();

        void setPrivileges(List<VipMemberActivity.PayChannelItem> privileges);
    }

    interface VipView extends MvpView {
        void showPrivileges(List<ProtocolData.Privilege> privileges);

        void showMoneyItems(ArrayList<ProtocolData.MoneyItem> moneyItems);

        void showResponse(ProtocolData.Response_40071 response_40071);

        void showPrivilegeItems(List<VipMemberActivity.PayChannelItem> privilege);

        void setTab(int activeTab);
    }

    interface VipPresenter extends MvpPresenter {
        void selectPrivilege(int position);

        void onPayClick();

        void loadData();

        void onMoneyItemSelected(ProtocolData.MoneyItem moneyItem);

        void onFirstTabSelected();

        void onSecondTabSelected();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
