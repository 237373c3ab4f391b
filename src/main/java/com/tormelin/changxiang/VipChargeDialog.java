/*
 * Presents a VIP purchase dialog with a VIP tab and an SVIP tab, each filling the shared
 * VipChargeAdapter from the ProtocolData.Response_10301 passed in. The constructor wires all
 * clicks, and selectTab swaps the list, the row style and the upgrade controls, then
 * updateListHeight resizes the scrolling area. The pay button requires the agreement check to be
 * selected, picks a pay channel through PayHelper, and hands the single selected item to the
 * PayCallback set by setPayCallback. A pay-success listener is registered with PayHelper for the
 * dialog's lifetime and removed in onDismiss.
 */
package com.tormelin.changxiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.NdbTagHandlers;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.frame.window.ViewHolderDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_10301_ChargeItem;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ColorTextUtil;
import com.tormelin.util.ResourceUtil;
import com.tormelin.widgets.ColorStateFactory;
import com.tormelin.widgets.ShapeDrawableFactory;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.style.view.ExpandableHeightListView;

import app.pay.init.PayConfig;
import com.ralmetix.app.PayHelper;

import java.util.List;

public class VipChargeDialog extends ViewHolderDialog<VipChargeDialog.VipDialogViewHolder> {

    private final ProtocolData.Response_10301 response;
    /**
     * Channel code passed to PayHelper.findProduct on the wxPayButton path, and compared with a
     * found channel's minVersion to preselect that button.
     */
    private final int vipTabCode = 14;
    VipChargeAdapter adapter;
    private PayCallback payCallback;
    private final int defaultTab = 3;

    public VipChargeDialog(Activity activity, ProtocolData.Response_10301 response) {
        // Opens on tab 0, the VIP tab.
        this(activity, response, 0);
    }

    public VipChargeDialog(Activity activity, ProtocolData.Response_10301 response, int initTab) {
        super(activity);
        this.adapter = new VipChargeAdapter(activity);
        this.response = response;
        VipDialogViewHolder viewHolder = getViewHolder();

        // vipTabs and svipNotePanel stay hidden, and selectTab hides svipNotePanel again on each
        // call.
        viewHolder.vipTabs.setVisibility(View.GONE);
        viewHolder.svipNotePanel.setVisibility(View.GONE);
        viewHolder.itemsList.setAdapter(adapter);

        viewHolder.tabVip.setText(response.vipTitle);
        viewHolder.tabSvip.setText(response.svipTitle);

        // The string resource holds %d, but the month is inserted as a color-wrapped string, so %d
        // is turned into %s first. NdbTagHandlers.parse then renders the color markup.
        String strFormat = ResourceUtil.getString(R.string.Svip_tab_info_9).replace("%d", "%s");
        // With no vipUpSvipInfo the text says 0 months. selectTab only makes it visible when the
        // month count is above 0.
        int month = response.vipUpSvipInfo == null ? 0 : response.vipUpSvipInfo.vipUpMonth;
        String msg = String.format(strFormat, ColorTextUtil.wrapColor(String.valueOf(month),"#d27900"));
        viewHolder.vipUpInfo.setText(NdbTagHandlers.parse(msg));
        // initTab is clamped to a real tab for the view but passed unclamped as tabIndex. initTab
        // 2 selects tabSvip (index 1) with tabIndex 2, which opens the upgrade list, while initTab
        // 1 selects tabSvip with the normal SVIP items.
        int index = Math.max(0, Math.min(initTab, viewHolder.tabViews.length - 1));
        selectTab(viewHolder.tabViews[index], initTab);
        final View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab taps never ask for the upgrade list: tabVip maps to 0 and tabSvip to 1.
                selectTab(view, view == viewHolder.tabVip ? 0 : 1);
            }
        };
        for (View view : viewHolder.tabViews) {
            view.setOnClickListener(tabClickListener);
        }

        viewHolder.itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row makes it the adapter's selected item and redraws the list, so each
                // holder re-reads isSelected.
                Response_10301_ChargeItem selectedItem = adapter.getItem(position);
                adapter.setSelectItem(selectedItem);
                adapter.notifyDataSetChanged();
            }
        });

        // Under the is_stories_product or is_ereader_spain_product flags the pay-way buttons are
        // hidden and the channel is chosen later without them. Otherwise bottomAnd and autoTip are
        // hidden, and one pay button is preselected from the channel PayHelper finds for code 0.
        if (ResourceUtil.getBoolean2(R.bool.is_stories_product) || ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product)) {
            viewHolder.payWays.setVisibility(View.GONE);
        } else {
            viewHolder.bottomAnd.setVisibility(View.GONE);
            viewHolder.autoTip.setVisibility(View.GONE);
            PayConfig.ChannelConfig channelConfig = PayHelper.findProduct(0, true);
            if (channelConfig != null) {
                // A channel whose minVersion equals vipTabCode selects wxPayButton, and any other
                // found channel selects aliPayButton. If no channel is found, neither button is
                // selected, and paying shows the unavailable toast until the user picks one.
                if (channelConfig.minVersion == vipTabCode) {
                    viewHolder.wxPayButton.setSelected(true);
                } else {
                    viewHolder.aliPayButton.setSelected(true);
                }
            }
        }
        viewHolder.goSvipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens only when the response carries a non-empty svipWebUrl; otherwise the tap
                // does nothing.
                if (response != null &&
                        response.vipUpSvipInfo != null) {
                    if (!StringUtils.isEmpty(response.vipUpSvipInfo.svipWebUrl)) {
                        NdActionHandler.create(activity).execute(null, response.vipUpSvipInfo.svipWebUrl, null, null, true);
                    }
                }
            }
        });
        viewHolder.switchVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag, which selectTab sets to whether the upgrade list is showing, is
                // flipped. From the normal SVIP list (false) this calls selectTab with 2 to show
                // the upgrade items, and from the upgrade list it goes back with 1.
                boolean toSvip = !(Boolean)view.getTag();
                view.setTag(toSvip);
                selectTab(viewHolder.tabSvip, toSvip ? 2 : 1);
            }
        });
        viewHolder.vipUpInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vipUpInfo is only visible when enableUpChoice held, and that needs a non-null
                // vipUpSvipInfo, so the popup gets a non-null value.
                VipUpInfoPopup vipUpInfoPopup = new VipUpInfoPopup(activity, response.vipUpSvipInfo);
                vipUpInfoPopup.showAt(view);
            }
        });
        viewHolder.doOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // readedCheck starts selected and is toggled by the holder. When it is not
                // selected the purchase is refused with a toast.
                if (!viewHolder.readedCheck.isSelected()) {
                    ToastUtils.postShortResToast(R.string.read_tip);
                    return;
                }

                PayConfig.ChannelConfig channel = null;
                boolean isLastVip = ResourceUtil.getBoolean2(R.bool.is_stories_product) ||
                        ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product);//支付宝与微信无差别
                // In those flag builds channel 12 is used whatever the buttons show. Otherwise the
                // selected pay button picks code vipTabCode or code 3.
                if (isLastVip) {
                    channel = PayHelper.findProduct(12, true);
                } else {
                    if (viewHolder.wxPayButton.isSelected()) {
                        channel = PayHelper.findProduct(vipTabCode, true);
                    } else if (viewHolder.aliPayButton.isSelected()) {
                        channel = PayHelper.findProduct(3, true);
                    }
                }
                // No pay button selected or no channel found: the user is told nothing can be paid.
                if (channel == null) {
                    ToastUtils.postShortResToast(R.string.ipay_pay_unavailable);
                    return;
                }

                // A purchase goes ahead only when exactly one item is selected; with zero or
                // several selected the tap does nothing. onBuy receives the channel's minVersion
                // as its type, plus the last-buy fields and upgrade mode from the response.
                List<Response_10301_ChargeItem> items = adapter.getSelectItems();
                Response_10301_ChargeItem selectItem = items.size() == 1 ? items.get(0) : null;
                if (selectItem != null && payCallback != null) {
                    payCallback.onBuy(channel.minVersion, selectItem.shopItem, selectItem.itemId, selectItem.needMoney,
                            response.lastBuyItemId, response.lastBuyToken, response.vipUpgradeMode);
                }
            }
        });
        View.OnClickListener linkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped whenever AppHelper.checkViewFlag returns false for this
                // view's hash code and 1000.
                if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                    return;
                }
                // The tag holds the agreement URL string set below, and any other tag is ignored.
                if (v.getTag() instanceof String) {
                    Intent i = new Intent(mContext, ShowInfoBrowserActivity.class);
                    i.putExtra("code_visit_url", (String) v.getTag());
                    mContext.startActivity(i);
                }
            }
        };
        viewHolder.autoTip.setOnClickListener(linkClickListener);
        viewHolder.vipTip.setOnClickListener(linkClickListener);
        // The agreement addresses come from string resources and travel in the view tags to
        // linkClickListener.
        viewHolder.autoTip.setTag(ResourceUtil.getString(R.string.auto_tip_agreement));
        viewHolder.vipTip.setTag(ResourceUtil.getString(R.string.vip_tip_agreement));

        // PayHelper holds one success listener, and this dialog replaces whatever was there;
        // onDismiss clears it. On success the dialog closes before payCallback is told, so
        // setPayCallback has to be called before a payment can complete.
        PayHelper.setPaySuccessListener(new PayHelper.PaySuccessListener() {
            @Override
            public void onSuccess() {
                dismiss();
                payCallback.onPaySuccess();
            }
        });
    }

    /**
     * Marks the given tab selected and rebuilds the list for it. tabIndex only matters on the SVIP
     * tab: 2 asks for the upgrade items, which are shown only when enableUpChoice holds, and
     * otherwise response.items are used with the normal row style.
     */
    private void selectTab(View tab, int tabIndex) {
        VipDialogViewHolder viewHolder = getViewHolder();
        for (View v : viewHolder.tabViews) {
            v.setSelected(tab == v);
        }

        boolean toSvip = tab == viewHolder.tabSvip;
        viewHolder.svipNotePanel.setVisibility(View.GONE);
        if (!toSvip) {
            viewHolder.vipUpInfo.setVisibility(View.GONE);
            setItems(response.vipItems);
            adapter.setViewType(0);
            // On every tab switch, the open button's enabled state follows the agreement check.
            viewHolder.doOpenButton.setEnabled(viewHolder.readedCheck.isSelected());
            viewHolder.readedCheck.setEnabled(true);
        } else {
            // The upgrade choice is offered only when upVipItems is non-empty and vipUpSvipInfo
            // has a vipUpMonth above 0.
            final boolean enableUpChoice = response.upVipItems != null
                    && response.upVipItems.size() > 0
                    && response.vipUpSvipInfo != null
                    && response.vipUpSvipInfo.vipUpMonth > 0;
            viewHolder.vipUpInfo.setVisibility(enableUpChoice && tabIndex == 2 ? View.VISIBLE : View.GONE);
            List<Response_10301_ChargeItem> items = enableUpChoice && tabIndex == 2 ? response.upVipItems : response.items;
            // Row style 1 goes with the upgrade list and 0 with the normal items, so the adapter's
            // layout matches the data it shows.
            adapter.setViewType(enableUpChoice && tabIndex == 2 ? 1 : 0);
            setItems(items);
            viewHolder.switchVipButton.setText(enableUpChoice && tabIndex == 2 ? R.string.Svip_tab_button_1 : R.string.Svip_tab_button_2);
            viewHolder.switchVipButton.setVisibility(enableUpChoice ? View.VISIBLE : View.GONE);
            // The tag records whether the upgrade list is showing, for the switch button's toggle.
            viewHolder.switchVipButton.setTag(enableUpChoice && tabIndex == 2);
            viewHolder.doOpenButton.setEnabled(viewHolder.readedCheck.isSelected());
            viewHolder.readedCheck.setEnabled(true);
        }
        updateListHeight();
    }

    /**
     * Replaces the adapter's data and selects the first item, so a purchase has a default choice.
     * An empty list sets no selection here.
     */
    private void setItems(List<Response_10301_ChargeItem> items) {
        adapter.setDataArray(items);
        if (items.size() > 0) {
            adapter.setSelectItem(items.get(0));
        }
    }

    /**
     * Height in pixels last applied to tabsContent. Between calls it only grows, up to the cap.
     */
    int listHeight = 0;

    // Keeps the largest measured content height seen so far, capped at 260dp
    private void updateListHeight() {
        VipDialogViewHolder viewHolder = getViewHolder();
        // The list is expanded only while measuring, so the measured height counts every row. It
        // is then collapsed again so it scrolls inside the fixed area.
        viewHolder.itemsList.setExpanded(true);
        viewHolder.tabsContent.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = viewHolder.tabsContent.getMeasuredHeight();
        viewHolder.itemsList.setExpanded(false);
        viewHolder.itemsList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Example: at 3 px per dp the cap is 780 px. A first measurement of 600 gives 600, a later
        // 900 gives 780, and a later 400 keeps 780, so switching to a shorter tab does not shrink
        // the dialog.
        listHeight = Math.min(Math.max(listHeight, height), AppHelper.convertDipToPx(260.0F));
        viewHolder.tabsContent.getLayoutParams().height = listHeight;
        viewHolder.tabsContent.requestLayout();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_chang_xiang_vip_cahrge, null);
    }

    @Override
    protected VipDialogViewHolder createViewHolder() {
        return new VipDialogViewHolder();
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Finds the dialog's views in bind and handles the pay-way and agreement clicks itself. The
     * dialog reads the selected states of these views when paying.
     */
    public static class VipDialogViewHolder implements ViewHolderDialog.Holder, View.OnClickListener {

        TextView wxPayButton;
        TextView aliPayButton;
        LinearLayout payWays;
        TextView readedCheck;
        ExpandableHeightListView itemsList;
        TextView vipTip;
        TextView bottomAnd;
        TextView autoTip;
        TextView doOpenButton;
        View tabsContent;
        private View vipTabs;
        View goSvipView;
        public TextView switchVipButton;
        public TextView vipUpInfo;
        TextView tabVip;
        TextView tabSvip;
        View[] tabViews;
        private View svipNotePanel;


        @Override
        public void bind(View viewRoot) {
            itemsList = (ExpandableHeightListView) viewRoot.findViewById(R.id.items);
            itemsList.setExpanded(false);
            itemsList.setTouchable(true);

            tabsContent = viewRoot.findViewById(R.id.tabs_content);
            vipTabs = viewRoot.findViewById(R.id.vip_tabs);
            wxPayButton = viewRoot.findViewById(R.id.wx_pay);
            aliPayButton = viewRoot.findViewById(R.id.ali_pay);
            payWays = viewRoot.findViewById(R.id.pay_ways);

            readedCheck = viewRoot.findViewById(R.id.readed);
            // The agreement check starts selected, so the open button starts enabled.
            readedCheck.setSelected(true);
            vipTip = viewRoot.findViewById(R.id.vip_tip);
            bottomAnd = viewRoot.findViewById(R.id.bottom_and);
            autoTip = viewRoot.findViewById(R.id.auto_tip);
            goSvipView = viewRoot.findViewById(R.id.go_svip);
            switchVipButton = viewRoot.findViewById(R.id.switch_vip);
            vipUpInfo = viewRoot.findViewById(R.id.vip_up_info);
            doOpenButton =  viewRoot.findViewById(R.id.do_open);
            Drawable unEnable = ShapeDrawableFactory.createSolid(viewRoot.getContext(), Color.parseColor("#d4d4d4"), 0);
            Drawable enable = doOpenButton.getContext().getResources().getDrawable(R.drawable.bg_btn_open_vip);
            // The open button's background and text color switch with its enabled state: a flat
            // grey shape when disabled, and the bg_btn_open_vip drawable when enabled.
            ViewCompat.setBackground(doOpenButton, ShapeDrawableFactory.createEnabledSelector(unEnable, enable));
            doOpenButton.setTextColor(ColorStateFactory.createEnabledColors(Color.parseColor("#666666"), ResourceUtil.getColor(R.color.uniform_text_1)));

            svipNotePanel = viewRoot.findViewById(R.id.panel_svip_note);

            tabSvip = viewRoot.findViewById(R.id.tab_svip);
            tabSvip.setTextColor(ColorStateFactory.createSelectedColors(ResourceUtil.getColor(R.color.uniform_text_21),Color.parseColor("#b37101")));
            Drawable svipSelected = ShapeDrawableFactory.createSolid(viewRoot.getContext(), Color.parseColor("#e5e5e5"), 0);
            Drawable svipUnSelected = ShapeDrawableFactory.createSolid(viewRoot.getContext(), Color.parseColor("#f3f3f3"), 0);
            // Both tabs use the same selected-state colors and backgrounds, so selectTab only has
            // to flip setSelected.
            Drawable bg_tab_svip = ShapeDrawableFactory.createSelectedSelector(svipSelected, svipUnSelected);
            ViewCompat.setBackground(tabSvip, bg_tab_svip);

            tabVip = viewRoot.findViewById(R.id.tab_vip);
            tabVip.setTextColor(ColorStateFactory.createSelectedColors(ResourceUtil.getColor(R.color.uniform_text_21),Color.parseColor("#b37101")));
            Drawable bg_tab_vip = ShapeDrawableFactory.createSelectedSelector(
                    ShapeDrawableFactory.createSolid(viewRoot.getContext(), Color.parseColor("#e5e5e5"), 0),
                    ShapeDrawableFactory.createSolid(viewRoot.getContext(), Color.parseColor("#f3f3f3"), 0)
            );
            ViewCompat.setBackground(tabVip, bg_tab_vip);

            // Order matters here: index 0 is tabVip and index 1 is tabSvip, matching the clamped
            // index the dialog uses.
            tabViews = new View[]{tabVip, tabSvip};
            wxPayButton.setOnClickListener(this);
            aliPayButton.setOnClickListener(this);
            readedCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.wx_pay:
                case R.id.ali_pay:
                    // The two pay buttons act as a radio pair: the tapped one is selected and the
                    // other cleared.
                    aliPayButton.setSelected(view == aliPayButton);
                    wxPayButton.setSelected(view == wxPayButton);
                    break;
                case R.id.readed:
                    readedCheck.setSelected(!readedCheck.isSelected());
                    // Enabling follows the toggled state, so unchecking the box disables paying
                    // until it is checked again.
                    doOpenButton.setEnabled(readedCheck.isSelected());
                    break;
            }
        }
    }

    public interface PayCallback {
        /**
         * type is the chosen pay channel's minVersion. The remaining values come from the selected
         * item and the response.
         */
        void onBuy(int type, String shopItem, String itemId, int needMoney, String lastBuyItemId, String lastBuyToken, int vipUpgradeMode);

        void onPaySuccess();
    }

    @Override
    protected void onDismiss() {
        // Clearing the shared listener stops a later payment from dismissing this closed dialog or
        // calling back into it.
        PayHelper.setPaySuccessListener(null);
        super.onDismiss();
    }
}
