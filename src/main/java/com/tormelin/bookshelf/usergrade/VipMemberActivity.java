/*
 * Shows the VIP membership page as the view half of an MVP pair: the presenter made in
 * createPresenter handles every tap (tabs, terms, pay channels, pay) and answers by calling the
 * show methods and setTab. Each show method rebuilds its list from the data it is given. The
 * highlight of a term or channel comes only from that data (isChoose == 1, selected), so a tap
 * changes nothing on screen until the presenter calls the matching show method again.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.vip.VipContract;
import com.tormelin.mvp.vip.VipPresenterImpl;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP membership page (40071): two tabs, the membership terms to choose from, the pay
 * channels offered for the chosen term and the pay button.
 */
public class VipMemberActivity extends BaseMvpActivity<VipContract.VipPresenter> implements VipContract.VipView {

    /** A pay channel offered for the chosen term. */
    public static class PayChannelItem {
        public int code;
        /**
         * Drawable drawn left of the channel name; 0 means no icon is set.
         */
        public int iconResId;
        public String name;
        /**
         * Becomes the row's selected state when showPrivilegeItems draws it; the row never changes
         * it itself.
         */
        public boolean selected;
    }

    /**
     * One full-width button per term, rebuilt from scratch by showMoneyItems.
     */
    private LinearLayout moneyList;
    /**
     * One text row per pay channel, rebuilt from scratch by showPrivilegeItems.
     */
    private LinearLayout channelList;
    private View privilegePanel;
    private TextView tab1;
    private TextView tab2;

    @Override
    protected VipContract.VipPresenter createPresenter() {
        // The presenter gets this activity so it can call the show methods and setTab back.
        return new VipPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_member);
        findViewById(R.id.vip_back).setOnClickListener(new BackClickListener(this));
        moneyList = (LinearLayout) findViewById(R.id.vip_money_list);
        channelList = (LinearLayout) findViewById(R.id.vip_channel_list);
        privilegePanel = findViewById(R.id.vip_privileges);
        tab1 = (TextView) findViewById(R.id.vip_tab1);
        tab2 = (TextView) findViewById(R.id.vip_tab2);
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onFirstTabSelected();
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSecondTabSelected();
            }
        });
        findViewById(R.id.vip_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onPayClick();
            }
        });
        // Called last, after every field is assigned, because the presenter's callbacks write into
        // moneyList, channelList and the tabs.
        getPresenter().loadData();
    }

    @Override
    public void showPrivileges(List<ProtocolData.Privilege> privileges) {
        // Only the panel's visibility follows the list: hidden for null or empty, shown otherwise;
        // the privileges themselves are not drawn here.
        privilegePanel.setVisibility(privileges == null || privileges.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showMoneyItems(ArrayList<ProtocolData.MoneyItem> moneyItems) {
        // Cleared first so a repeated call replaces the buttons instead of appending; a null list
        // leaves the term list empty.
        moneyList.removeAllViews();
        if (moneyItems == null) {
            return;
        }
        for (final ProtocolData.MoneyItem item : moneyItems) {
            Button button = new Button(this);
            button.setText(item.money);
            // The highlight comes from isChoose == 1; a tap only reports the item, so the
            // presenter has to call showMoneyItems again to move it.
            button.setSelected(item.isChoose == 1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onMoneyItemSelected(item);
                }
            });
            moneyList.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void showResponse(ProtocolData.Response_40071 response) {
        // A null response clears the term list.
        showMoneyItems(response == null ? null : response.listMoney);
    }

    @Override
    public void showPrivilegeItems(List<PayChannelItem> items) {
        channelList.removeAllViews();
        // The "no channel" view shows for a null or empty list and hides otherwise.
        findViewById(R.id.vip_no_channel).setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PayChannelItem item = items.get(i);
            // Copied per pass so each listener keeps its own index; the presenter gets a position
            // in the list it passed in, so it must still hold that list in the same order.
            final int position = i;
            TextView view = new TextView(this);
            view.setText(item.name);
            view.setSelected(item.selected);
            if (item.iconResId != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().selectPrivilege(position);
                }
            });
            channelList.addView(view);
        }
    }

    @Override
    public void setTab(int activeTab) {
        // A tab is selected only when activeTab equals its constant; any other value deselects
        // both.
        tab1.setSelected(activeTab == VipContract.VipModel.TAB_FIRST);
        tab2.setSelected(activeTab == VipContract.VipModel.TAB_SECOND);
    }
}
