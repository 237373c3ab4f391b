/*
 * Shows a popup describing a VIP-to-SVIP upgrade. The constructor fills its texts from a
 * ProtocolData.VipUpSvip, colors the numbers with ColorTextUtil.wrapColor and
 * NdbTagHandlers.parse, then measures the content at 70% of screen width. showAt uses that
 * measured height to place the popup just above an anchor view, and a tap anywhere on the content
 * dismisses it.
 */
package com.tormelin.changxiang;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.NdbTagHandlers;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.frame.window.BaseDialog;
import com.tormelin.frame.window.AbsViewHolderWindow.ViewHolderBinder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ColorTextUtil;
import com.tormelin.util.ResourceUtil;

public class VipUpInfoPopup extends BaseDialog<VipUpInfoPopup.VipUpInfoViewHolder> {

    public VipUpInfoPopup(Activity activity, ProtocolData.VipUpSvip vipUpSvip) {
        super(activity);
        VipUpInfoViewHolder vh = getViewHolder();
        // Each number is wrapped in #d27900 color markup before formatting, and the finished
        // string is parsed so the markup renders.
        vh.vipEndDayText.setText(NdbTagHandlers.parse(String.format(ResourceUtil.getString(R.string.Svip_tab_info_12), ColorTextUtil.wrapColor(String.valueOf(vipUpSvip.vipEndDay), "#d27900"))));
        vh.svipEndDay.setText(NdbTagHandlers.parse(String.format(ResourceUtil.getString(R.string.Svip_tab_info_12), ColorTextUtil.wrapColor(String.valueOf(vipUpSvip.svipEndDay), "#d27900"))));
        vh.upMonth.setText(NdbTagHandlers.parse(String.format(ResourceUtil.getString(R.string.Svip_tab_info_13), ColorTextUtil.wrapColor(String.valueOf(vipUpSvip.vipUpMonth), "#d27900"))));
        // A validity line is hidden when its end-time string is empty, but its text is still
        // formatted.
        vh.vipValid.setVisibility(StringUtils.isEmpty(vipUpSvip.vipEndTime) ? View.GONE : View.VISIBLE);
        vh.vipValid.setText(String.format(ResourceUtil.getString(R.string.Svip_tab_info_11), AppHelper.formatDate(vipUpSvip.vipEndTime, true)));
        vh.svipValid.setVisibility(StringUtils.isEmpty(vipUpSvip.svipEndTime) ? View.GONE : View.VISIBLE);
        vh.svipValid.setText(String.format(ResourceUtil.getString(R.string.Svip_tab_info_11), AppHelper.formatDate(vipUpSvip.svipEndTime, true)));
        // The quotation shows a day range, such as 30-90 when vipEndDay is 30 and svipEndDay is
        // 90, followed by the upgrade month count.
        String days = ColorTextUtil.wrapColor(vipUpSvip.vipEndDay + "-" + vipUpSvip.svipEndDay, "#d27900");
        vh.vipQuotation.setText(NdbTagHandlers.parse(String.format(ResourceUtil.getString(R.string.Svip_tab_info_10), days,
                ColorTextUtil.wrapColor(String.valueOf(vipUpSvip.vipUpMonth), "#d27900")
                )));

        View viewRoot = getContentView();
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        popupWidth = (int)(AppHelper.getScreenPixelSize()[0] * 0.7F);
        // The width is fixed exactly, and a height spec of 0 is UNSPECIFIED mode, so the measured
        // height is the content's natural height at that width.
        viewRoot.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY), 0);
        popupHeight = viewRoot.getMeasuredHeight();

        setWidth(popupWidth);
    }

    /**
     * Both are set in the constructor, and showAt needs popupHeight to sit the popup above the
     * anchor.
     */
    int popupWidth;
    int popupHeight;
    @Override
    protected VipUpInfoViewHolder createViewHolder() {
        return new VipUpInfoViewHolder();
    }

    public void showAt(View anchor) {
        // If no activity is found, the popup is not shown.
        Activity activity = getToppestActivity(mContext);
        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);
        if (activity != null) {
            // A left edge at 15% of screen width centers the 70%-wide popup. The top is the
            // anchor's screen y minus the popup height minus 11dp. Example: on a 1080 px screen at
            // 3 px per dp, with the anchor at y 900 and a popup height of 300, it sits at x 162, y
            // 567.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                    (int)(AppHelper.getScreenPixelSize()[0] * 0.15F), xy[1] - popupHeight - AppHelper.convertDipToPx(11.0F));

        }
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popup_vip_up_info, null);
    }

    public final static class VipUpInfoViewHolder implements ViewHolderBinder {

        TextView upMonth;
        TextView vipValid;
        TextView svipValid;
        TextView svipEndDay;
        TextView vipEndDayText;
        TextView vipQuotation;

        @Override
        public void bind(View view) {
            upMonth = view.findViewById(R.id.up_month);
            vipValid = view.findViewById(R.id.vip_valid);
            svipValid = view.findViewById(R.id.svip_valid);
            svipEndDay = view.findViewById(R.id.end_day_svip);
            vipEndDayText = view.findViewById(R.id.end_day_vip);
            vipQuotation = view.findViewById(R.id.quotation_vip);
        }
    }
}
