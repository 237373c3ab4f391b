/*
 * Binds a list of ProtocolData.MulityWMLInfo entries to rows that show a name, a price line and an
 * optional discount badge. The adapter inflates each row, attaches its click listener and hands
 * its night-mode flag to a MulityViewHolder. The holder builds its drawables once in the
 * constructor. On each bind it picks backgrounds from that flag, marks the row selected through
 * the adapter, and assembles the price text. The listener and flag are copied only when a row is
 * created, so setItemClickListener and setNightMode reach only rows created after the call.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.common.ViewUtils;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.frameutil.TextSpanUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class MulityWMLInfoListAdapter extends AbsRecycleViewAdapter<ProtocolData.MulityWMLInfo, MulityWMLInfoListAdapter.MulityViewHolder> {

    private boolean nightMode = false;

    private View.OnClickListener clickListener;

    public MulityWMLInfoListAdapter(Context context) {
        super(context);
    }

    @Override
    public MulityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(R.layout.mulity_info_item_list);
        // The listener is attached once per inflated row and never replaced on rebind, so a
        // listener set later misses rows that already exist.
        view.setOnClickListener(clickListener);
        // The holder keeps its own copy of the flag, so a later setNightMode call does not restyle
        // holders that already exist.
        return new MulityViewHolder(view, this, nightMode);
    }

    public void setNightMode(boolean value) {
        nightMode = value;
    }

    @Override
    public void setItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class MulityViewHolder extends AbsRecycleViewHolder<ProtocolData.MulityWMLInfo> {
        private TextView descView;
        private TextView titleView;
        public TextView discountView;

        public Drawable normalItemBg;
        public Drawable selectedItemBg;

        /**
         * Both badge drawables are built once per holder with a 10dp corner radius, and bindData
         * only chooses between them.
         */
        GradientDrawable discountNormalBg;
        GradientDrawable discountSelectedBg;

        private boolean nightMode;

        private MulityWMLInfoListAdapter adapter;

        public MulityViewHolder(View itemView, MulityWMLInfoListAdapter adapter, boolean nightMode) {
            super(itemView);

            this.nightMode = nightMode;

            Context context = itemView.getContext();
            // The inverted flag is passed here and again in bindData, so the initial and the bound
            // styling agree.
            ViewUtils.applyNightMode(itemView, !nightMode);
            discountView = itemView.findViewById(R.id.percent);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);

            discountNormalBg = DrawableUtil.getRoundDrawable(context, Color.parseColor("#E54B9B"), DimenUtil.dpToPx(10f));
            discountSelectedBg = DrawableUtil.getRoundDrawable(context, Color.parseColor("#FF51A2"), DimenUtil.dpToPx(10f));

            selectedItemBg = createItemBackground(context, true);
            normalItemBg = createItemBackground(context, false);

            this.adapter = adapter;
        }

        /**
         * Combines a plain rounded fill with a left-to-right gradient that has a 2dp stroke, both
         * with 8dp corners, through DrawableUtil.getSelectorDrawable. The result works together
         * with the setSelected call in bindData. The selected argument switches every colour
         * between two sets.
         */
        private Drawable createItemBackground(Context context, boolean selected) {
            Drawable bg = DrawableUtil.getRoundDrawable(context, Color.parseColor(selected ? "#f5f5f7" : "#2c2c2c"), DimenUtil.dpToPx(8f));
            Drawable strokeBg = DrawableUtil.getGradientDrawable(
                    context,
                    new int[]{ResourceUtil.getColor(selected ? R.color.bg_item_select_left : R.color.bg_item_select_night), ResourceUtil.getColor(selected ? R.color.bg_item_select_right : R.color.bg_item_select_night)},
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    ResourceUtil.getColor( selected ? R.color.bg_item_select_stroke : R.color.bg_item_select_stroke_night),
                    DimenUtil.dpToPx(2f),
                    DimenUtil.dpToPx(8f)
            );

            return DrawableUtil.getSelectorDrawable(bg, strokeBg);
        }

        @Override
        public void bindData(ProtocolData.MulityWMLInfo data, int position) {
            // The holder's nightMode flag decides which prebuilt pair is used: true takes the
            // drawable built with selected=true and the second badge colour.
            ViewCompat.setBackground(itemView, nightMode ? selectedItemBg : normalItemBg);
            ViewCompat.setBackground(discountView,  nightMode ? discountSelectedBg : discountNormalBg);
            ViewUtils.applyNightMode(itemView, !nightMode);

            // The selection state comes from the adapter for this exact item, so a recycled row
            // does not keep the state of the item it showed before.
            itemView.setSelected(adapter.isSelected(data));
            titleView.setText(data.name);
            // Builds "<cost label> coin <coins label>". When the boolean typeset_chinese resource
            // is false, spaces are added around the number. For example, coin 50 gives "<cost> 50
            // <coins>".
            StringBuffer d = new StringBuffer(ResourceUtil.getString(R.string.usergrade_payment_cost));
            boolean isChinese = ResourceUtil.getBoolean(R.bool.typeset_chinese);
            if (!isChinese) {
                d.append(" ");
            }
            d.append(data.coin);
            if (!isChinese) {
                d.append(" ");
            }
            d.append(ResourceUtil.getString(R.string.coins));
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(TextSpanUtil.getColorText(itemView.getContext(), d.toString(), ResourceUtil.getColor(R.color.classify_item_font)));
            // The original price is appended only when it is positive and differs from coin. With
            // coin 50 and origin_Coin 80, the coloured "<cost> 50 <coins>" is followed by " 80
            // <coins>" styled by getOriginPriceText. With origin_Coin 0 or 50, nothing is
            // appended.
            if (data.origin_Coin > 0 && data.coin != data.origin_Coin) {//原价
                if (!isChinese) {
                    sb.append(" ");
                }
                // A fresh buffer is used so the original-price segment holds only the number and
                // the label, not the cost prefix.
                d = new StringBuffer();
                int num = data.origin_Coin;
                d.append(num);
                if (!isChinese) {
                    d.append(" ");
                }
                d.append(ResourceUtil.getString(R.string.coins));
                sb.append(TextSpanUtil.getOriginPriceText(d.toString()));
            }
            // With coin zero or below, the line is hidden, but its text is still set.
            descView.setVisibility(data.coin > 0 ? View.VISIBLE : View.GONE);
            descView.setText(sb);

            // The badge is hidden when discount is null, empty, or exactly "0". Any other string,
            // such as "20%", is shown as it is.
            boolean visible = !TextUtils.isEmpty(data.discount) && !data.discount.equalsIgnoreCase("0");
            discountView.setVisibility(visible ? View.VISIBLE : View.GONE);
            discountView.setText(data.discount);
        }
    }
}
