/*
 * Fetches the user's coupons, then shows them in a full-screen list dialog only after the advert
 * step has enabled it. fetchCoupons sends the last stored max id, fills the shared static coupon
 * list and marks data as loaded. showCouponDialog needs both that flag and enabled, so whichever
 * of the fetch or CouponDialogRouter finishes last triggers the display. Empty results hand
 * control straight back to the router. The dialog appears after AppAdvertDialog.SHOW_DELAY_MS, the
 * max id is saved only when it really shows, and dismissing it routes onward and clears the shared
 * state.
 */
package com.tormelin.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.CouponItem;
import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.view.LeanTextView;
import com.tormelin.htmlfont.FontTagHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券弹窗
 *
 */
public class CouponDialog {
    /**
     * Set to true by CouponDialogRouter after the advert step; reset clears it, so each fetch
     * needs a fresh enable before anything shows.
     */
    public static boolean enabled = false;

    /**
     * Lists of this many coupons or fewer size their ListView to its content instead of the layout
     * height.
     */
    private static final int SHORT_LIST_SIZE = 2;
    private static final String COUPON_PREFS_NAME = "coupon_dialog";
    private static final String MAX_ID_KEY = "max_id";

    /**
     * Set by both fetch callbacks and not cleared by reset, so after the first reply
     * showCouponDialog only waits on enabled.
     */
    private static boolean dataLoaded;
    private static List<CouponItem> coupons; // 优惠券列表;
    private static Dialog dialog;
    /**
     * Max id from the last successful reply; it is written to preferences only when the dialog is
     * actually shown.
     */
    private static long lastMaxId = -1;

    public static void fetchCoupons(final Activity activity) {
        DataPuller dp = new DataPuller();
        // Clearing first drops any earlier dialog, list and enable flag before the new request
        // starts.
        reset();
        NetWriter nw = new NetWriter();
        // The max id saved when a dialog was last shown, or 0 before any was, goes out as MaxId.
        long maxId = activity.getSharedPreferences(COUPON_PREFS_NAME, Context.MODE_PRIVATE).getLong(MAX_ID_KEY, 0);
        nw.append("MaxId", maxId);
        dp.pullNdData(CacheType.ACT, 50037, nw.url(50037), ProtocolData.Response_50037.class, null, null,
                new PullCallback<ProtocolData.Response_50037>() {
                    @Override
                    public void onPulled(int actionType, ProtocolData.Response_50037 data, DataState dataState) {
                        dataLoaded = true;
                        // Only a result state of 10000 replaces the list; any other reply leaves
                        // coupons null, which showCouponDialog treats as empty.
                        if (data.resultState == 10000) {
                            lastMaxId = data.maxId;
                            coupons = new ArrayList<>();
                            for (ProtocolData.Response_50037_TicketItem i : data.items) {
                                CouponItem vi = new CouponItem();
                                vi.id = i.iD;
                                vi.money = i.money;
                                vi.name = i.name;
                                vi.desc = i.desc;
                                vi.expireTime = i.expireTime;
                                vi.needCharge = i.needCharge;
                                vi.endTime = i.endTime;
                                coupons.add(vi);
                            }
                        }
                        // Called after every reply so the dialog appears at once if the router has
                        // already enabled it.
                        showCouponDialog(activity);
                    }

                    @Override
                    public void onError(int actionType, int state, DataState dataState) {
                        dataLoaded = true;
                        // Errors still mark data as loaded, so the router chain can move past the
                        // coupon step.
                        showCouponDialog(activity);
                    }
                }, true);
    }

    /**
     * Synchronized on the class because both the network callback and the router call it.
     */
    public synchronized static void showCouponDialog(final Activity activity) {
        if (!enabled || !dataLoaded) {
            return;
        }
        // With nothing to show, control passes to the router with this class as the one that
        // finished.
        if (coupons == null || coupons.isEmpty()) {
            CouponDialogRouter.route(CouponDialog.class, activity);
            return;
        }
        // Stops a second dialog from opening when both callers arrive while one is already open.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        Context dialogcontext;
        // The inflation theme depends on whether translucent bars are supported; the dialog window
        // itself always uses the full-screen transparent theme.
        if (SmartBarUtils.isTranparentSupport()) {
            dialogcontext = new ContextThemeWrapper(activity, R.style.coupon_dialog_immersion);
        } else {
            dialogcontext = new ContextThemeWrapper(activity, R.style.coupon_dialog_no_immersion);
        }
        View view = View.inflate(dialogcontext, R.layout.app_coupon_dialog, null);
        dialog = new Dialog(activity, R.style.Theme_Dialog_Fullscreen_Transparent);

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setCanceledOnTouchOutside(false);
        // Whether the dialog is closed by the button or by the recharge link, dismissal routes
        // onward and then clears the static state, including enabled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CouponDialogRouter.route(CouponDialog.class, activity);
                CouponDialog.reset();
            }
        });

        TextView mTitleView = (TextView) view.findViewById(R.id.text1); // 标题
        // Title text is the count followed by a localized suffix; for example, 3 coupons give 3
        // directly followed by that suffix string.
        mTitleView.setText("" + coupons.size() + activity.getResources().getString(R.string.coupon_dialog_list_count));
        View mCloseBtn = view.findViewById(R.id.advert_close); // 关闭按钮
        ListView lvCoupon = (ListView) view.findViewById(R.id.coupon_lv);
        // A single row gets 16 pixels of bottom padding; any other count gets none.
        if (coupons.size() == 1) {
            lvCoupon.setPadding(0, 0, 0, 16);
        } else {
            lvCoupon.setPadding(0, 0, 0, 0);
        }

        if (coupons.size() <= SHORT_LIST_SIZE) {
            // 不足2个cell时，自适应
            lvCoupon.getLayoutParams().height = ListView.LayoutParams.WRAP_CONTENT;
        }
        lvCoupon.setAdapter(new CouponAdapter(activity, coupons));

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        TextView mRechargeBtn = (TextView) view.findViewById(R.id.text3); // 充值按钮
        mRechargeBtn.setText(Html.fromHtml(activity.getResources().getString(R.string.coupon_recharge_text), null,
                new FontTagHandler(new FontTagHandler.FontClickListener() {
                    @Override
                    public void onFontClick(View widget, int actionId) {
                        // Clicks are dropped when AppHelper.checkViewFlag returns false; it is
                        // keyed by the widget hash plus the action id, with a 1000 argument.
                        if (!AppHelper.checkViewFlag(widget.hashCode() + actionId, 1000)) {
                            return;
                        }
                        // Only action id 1 opens recharge; every accepted click still closes the
                        // dialog.
                        switch (actionId) {
                            case 1:
                                NdActionHandler.from(activity).openRecharge();
                                break;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })));

        // LinkMovementMethod is what makes the clickable font spans respond to taps; the
        // transparent highlight hides the pressed color.
        mRechargeBtn.setMovementMethod(LinkMovementMethod.getInstance());
        mRechargeBtn.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

        // By the time the delay ends, the activity may be finishing or unfocused; in that case the
        // dialog is dropped and the max id stays unsaved.
        ApplicationInit.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && activity.hasWindowFocus() && dialog != null) {
                    // commit writes synchronously before the show, so the saved max id matches a
                    // dialog that was really displayed.
                    activity.getSharedPreferences(COUPON_PREFS_NAME, Context.MODE_PRIVATE)
                            .edit().putLong(MAX_ID_KEY, lastMaxId).commit();
                    dialog.show();
                } else {
                    dialog = null;
                }
            }
        }, AppAdvertDialog.SHOW_DELAY_MS);
    }

    public static void setEnabled(boolean en) {
        enabled = en;
    }

    /**
     * lastMaxId goes to 0 here, while its initial value is -1.
     */
    private static void reset() {
        dialog = null;
        coupons = null;
        enabled = false;
        lastMaxId = 0;
    }

    /**
     * Binds each CouponItem to a recycled coupon row; the list is used as passed in.
     */
    static class CouponAdapter extends BaseAdapter {
        private List<CouponItem> items;

        private Context context;

        public CouponAdapter(Context context, List<CouponItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row counts as enabled, so all rows are clickable.
         */
        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public android.view.View getView(int position, android.view.View view, android.view.ViewGroup parent) {
            // Rows are recycled: a new view is inflated, and its child views are cached in a
            // ViewHolder tag, only when no convertView is given.
            View convertView = view;
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.coupon_lv_item, null);
                holder.typeText = (LeanTextView) convertView.findViewById(R.id.coupon_item_type);
                holder.yuanText = (TextView) convertView.findViewById(R.id.voucher_item_yuan);
                holder.priceText = (TextView) convertView.findViewById(R.id.voucher_item_price);
                holder.detailText = (TextView) convertView.findViewById(R.id.voucher_item_detail);
                holder.validityText = (TextView) convertView.findViewById(R.id.voucher_item_validity);
                holder.dashLine = (ImageView) convertView.findViewById(R.id.voucher_item_dashline_normal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CouponItem item = items.get(position);
            holder.priceText.setTextSize(getContentSizeByPrice(item));
            holder.priceText.setText(String.valueOf(item.money));
            holder.detailText.setText(item.desc);
            // Rows without an expiry string hide the validity line; because rows are recycled,
            // visibility has to be set in both branches.
            if (TextUtils.isEmpty(item.expireTime)) {
                holder.validityText.setVisibility(View.GONE);
            } else {
                holder.validityText.setVisibility(View.VISIBLE);
                holder.validityText.setText(item.expireTime);
            }
            holder.typeText.setText(item.name);

            // Colors are set on every bind so a recycled row never keeps another row's styling.
            holder.yuanText.setTextColor(context.getResources().getColor(R.color.voucher_text_red));
            holder.priceText.setTextColor(context.getResources().getColor(R.color.voucher_text_red));
            holder.validityText.setTextColor(context.getResources().getColor(R.color.voucher_text_gray));

            return convertView;
        }

        /**
         * Picks a text size from the length of the money value's text: more than 4 characters
         * gives 15, exactly 4 gives 20, anything shorter gives 25. For example, the text 1000
         * gives 20 and 12345 gives 15; a null item gets 25.
         */
        private int getContentSizeByPrice(CouponItem item) {
            if (null == item) {
                return 25;
            }
            String price = String.valueOf(item.money);
            if (price.length() > 4) {
                return 15;
            }
            if (price.length() > 3) {
                return 20;
            }
            return 25;
        }

        private class ViewHolder {
            LeanTextView typeText;
            TextView yuanText;
            TextView priceText;
            TextView detailText;
            TextView validityText;
            ImageView dashLine;
        }
    }
}
