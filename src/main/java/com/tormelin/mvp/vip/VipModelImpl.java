/*
 * Turns a fetched VIP response into the pay channel list shown to the user. setData builds one
 * item per configured pay channel with its icon, then keeps only the channels whose codes the
 * response lists for the chosen money item's type, and selectMoney redoes that filtering when
 * another amount is picked. The chosen amount lives in the response's isChoose flags and the
 * chosen channel in each item's selected flag; getSelectedPrivilegeItem maps that item back to its
 * channel configuration.
 */
package com.tormelin.mvp.vip;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.netprotocol.ProtocolData;

import app.pay.core.PayConstants;
import app.pay.init.AppEnvironment;
import app.pay.init.PayConfig;

import java.util.ArrayList;
import java.util.List;

public class VipModelImpl implements VipContract.VipModel {

    private ProtocolData.Response_40071 response;

    private int tabIndex = VipContract.VipModel.TAB_FIRST;

    private final String iconSuffix = "_icon";

    /**
     * The filtered channel list the view shows; its items are the same objects as in
     * privilegeItems, so selected flags set on one are visible in the other.
     */
    private List<VipMemberActivity.PayChannelItem> selectedPrivileges;

    private VipMemberActivity.PayChannelItem[] privilegeItems;

    @Override
    public void setData(ProtocolData.Response_40071 response) {
        this.response = response;
        // loadPrivileges must run first, because filtering matches against the fresh items it
        // builds.
        loadPrivileges();
        filterPrivileges();
    }


    @Override
    public int getTab() {
        return tabIndex;
    }

    /**
     * 按选中金额的类型过滤支付渠道
     */
    public void filterPrivileges() {
        if (response == null || response.listMoney == null || response.vipRechargeWay == null || response.vipRechargeWay.cfgs == null || privilegeItems == null) {
            return;
        }

        // 找出选中金额的类型
        int channel = -1;
        for (int i = 0; i < response.listMoney.size(); i++) {
            if (response.listMoney.get(i).isChoose == 1) {
                channel = response.listMoney.get(i).type;
                break;
            }
        }

        List<VipMemberActivity.PayChannelItem> filterPrivileges = new ArrayList<>();
        ArrayList<ProtocolData.VipRechargeWayCfg> cfgs = response.vipRechargeWay.cfgs;
        // Only the first config whose type matches is used; the break below stops the search after
        // it.
        for (int i = 0; i < cfgs.size(); i++) {
            ProtocolData.VipRechargeWayCfg cfg = cfgs.get(i);
            if (cfg.type != channel) {
                continue;
            }
            // Results follow the order of the config's codes, and only the first matched item is
            // marked selected; a fresh item list from loadPrivileges has every flag cleared.
            boolean first = true;
            for (int j = 0; j < cfg.codes.size(); j++) {
                for (int k = 0; k < privilegeItems.length; k++) {
                    if (privilegeItems[k].code == cfg.codes.get(j)) {
                        if (first) {
                            privilegeItems[k].selected = true;
                            first = false;
                        }
                        filterPrivileges.add(privilegeItems[k]);
                    }
                }
            }
            break;
        }
        setPrivileges(filterPrivileges);
    }

    /**
     * 加载支付渠道
     */
    public void loadPrivileges() {
        PayConfig.ChannelGroup group = AppEnvironment.getInstance().getChannelGroup(PayConstants.APP_ID_NUM);
        if (group == null || group.channels == null) {
            return;
        }
        // Rebuilt on every call, so earlier selected flags are discarded.
        privilegeItems = new VipMemberActivity.PayChannelItem[group.channels.size()];
        for (int i = 0; i < group.channels.size(); i++) {
            PayConfig.ChannelConfig config = group.channels.get(i);
            privilegeItems[i] = new VipMemberActivity.PayChannelItem();
            // Channels are matched to response codes through minVersion.
            privilegeItems[i].code = config.minVersion;
            // Looks for a drawable named after the channel icon with "_icon_new", falling back to
            // "_icon"; getIdentifier yields 0 when neither exists, and that 0 is stored.
            int resId = ApplicationInit.baseContext.getResources().getIdentifier(
                    config.channelIcon + "_icon" + "_new", "drawable", ApplicationInit.baseContext.getPackageName());
            if (resId == 0) {
                resId = ApplicationInit.baseContext.getResources().getIdentifier(
                        config.channelIcon + "_icon", "drawable", ApplicationInit.baseContext.getPackageName());
            }
            privilegeItems[i].iconResId = resId;
            privilegeItems[i].name = config.channelName;
            privilegeItems[i].selected = false;

        }
    }


    @Override
    public void selectMoney(ProtocolData.MoneyItem moneyItem) {
        if (response == null) {
            return;
        }
        for (ProtocolData.MoneyItem item : response.listMoney) {
            // Marks by identity, so the argument must be one of the objects in listMoney;
            // otherwise every item ends up unflagged.
            item.isChoose = (item == moneyItem ? 1 : 0);
        }
        // 查找该类型的充值方式配置
        ProtocolData.VipRechargeWayCfg money = null;
        ArrayList<ProtocolData.VipRechargeWayCfg> cfgs = response.vipRechargeWay == null ? null : response.vipRechargeWay.cfgs;
        // If no type matches, money is left holding the last config, which is why the type is
        // checked again before use.
        for (int i = 0; cfgs != null && i < cfgs.size(); i++) {
            money = cfgs.get(i);
            if (money.type == moneyItem.type) {
                break;
            }
        }

        // All flags are cleared first so at most one item ends up selected.
        if (privilegeItems != null) {
            for (int i = 0; i < privilegeItems.length; i++) {
                privilegeItems[i].selected = false;
            }
        }

        List<VipMemberActivity.PayChannelItem> privilege = new ArrayList<>();
        if (money != null && money.codes != null && privilegeItems != null && money.type == moneyItem.type) {
            boolean first = true;
            // Unlike filterPrivileges, results here follow the channel group's order, and the
            // first item in that order matching any code becomes selected.
            for (int i = 0; i < privilegeItems.length; i++) {
                for (int j = 0; j < money.codes.size(); j++) {
                    if (privilegeItems[i].code == money.codes.get(j)) {
                        if (first) {
                            privilegeItems[i].selected = true;
                            first = false;
                        }
                        privilege.add(privilegeItems[i]);
                    }
                }
            }
        }
        setPrivileges(privilege);
    }

    @Override
    public ProtocolData.MoneyItem getSelectedMoney() {
        if (response != null) {
            // Returns the first flagged item, or null when no response is loaded or none is
            // flagged.
            for (ProtocolData.MoneyItem moneyItem : response.listMoney) {
                if (moneyItem.isChoose == 1) {
                    return moneyItem;
                }
            }
        }
        return null;
    }

    @Override
    public ProtocolData.Response_40071 getData() {
        return response;
    }

    @Override
    public void setTab(int tab) {
        tabIndex = tab;
    }

    @Override
    public List<VipMemberActivity.PayChannelItem> getPrivileges() {
        return selectedPrivileges;
    }

    @Override
    public PayConfig.ChannelConfig getSelectedPrivilegeItem() {
        if (selectedPrivileges == null) {
            return null;
        }
        // The first selected item is mapped back to the channel whose minVersion equals its code;
        // if none matches, later selected items are tried.
        for (int i = 0; i < selectedPrivileges.size(); i++) {
            VipMemberActivity.PayChannelItem item = selectedPrivileges.get(i);
            if (!item.selected) {
                continue;
            }
            PayConfig.ChannelGroup group = AppEnvironment.getInstance().getChannelGroup(PayConstants.APP_ID_NUM);
            for (int j = 0; j < group.channels.size(); j++) {
                PayConfig.ChannelConfig config = group.channels.get(j);
                if (item.code == config.minVersion) {
                    return config;
                }
            }
        }
        return null;
    }

    @Override
    public void setPrivileges(List<VipMemberActivity.PayChannelItem> privileges) {
        this.selectedPrivileges = privileges;
    }
}
