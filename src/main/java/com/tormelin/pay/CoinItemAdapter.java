/*
 * Binds each charge item to a simpler card: the title as the price, the detail as the name, plus
 * an optional extra line, a coupon line and a corner tag. Holders style the corner tag once and
 * keep their own image puller. bindData reads selection from the adapter and rebuilds the price
 * background each time. It then shows or hides the three optional parts based on their strings and
 * loads both icons.
 */
package com.tormelin.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class CoinItemAdapter extends AbsRecycleViewAdapter<ProtocolData.ChargeItem_3707,CoinItemAdapter.CoinItemViewHolder> {

    public CoinItemAdapter(Context context) {
        super(context);
    }

    public void bindItem(CoinItemViewHolder holder, ProtocolData.ChargeItem_3707 data, int position) {
        holder.bindData(data, position);
    }

    @NonNull
    @Override
    public CoinItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the base adapter's inflate helper and passes itself so each holder can ask
        // isSelected.
        return new CoinItemViewHolder(inflate(R.layout.list_item_coin), this);
    }

    public static class CoinItemViewHolder extends AbsRecycleViewHolder<ProtocolData.ChargeItem_3707> {
        public TextView nameText;
        public TextView extraText;
        public View itemBg;
        public TextView cornerText;
        public Group couponGroup;
        public Group extraGroup;
        public TextView priceText;
        public ImageView couponIcon;
        public ImageView extraIcon;
        public TextView couponText;

        private AbsRecycleViewAdapter adapter;
        /**
         * Each holder fetches its own image puller in the constructor, rather than sharing one.
         */
        IDrawablePullover imagePuller = null;

        public CoinItemViewHolder(@NonNull View itemView, AbsRecycleViewAdapter adapter) {
            super(itemView);

            this.adapter = adapter;

            Context context = itemView.getContext();
            nameText = itemView.findViewById(R.id.name);
            extraText = itemView.findViewById(R.id.extra_text);
            itemBg = itemView.findViewById(R.id.bg_item);
            cornerText = itemView.findViewById(R.id.extra_conner);
            couponGroup = itemView.findViewById(R.id.coupon_group);
            extraGroup = itemView.findViewById(R.id.extra_group);
            // The corner tag gets a left-to-right gradient with radius pairs that alternate
            // between 0 and 7dp, built once per holder.
            int radius = DimenUtil.dp2px(7f);
            GradientDrawable drawable = DrawableUtil.createGradient(context, new int[]{Color.parseColor("#ffa577"), Color.parseColor("#ff20b2")}, GradientDrawable.Orientation.LEFT_RIGHT);
            DrawableUtil.setCornerRadii(drawable, new float[]{0, 0, radius, radius, 0, 0, radius, radius});
            ViewCompat.setBackground(cornerText, drawable);


            priceText = itemView.findViewById(R.id.price);
            couponIcon = itemView.findViewById(R.id.coupon_icon);
            extraIcon = itemView.findViewById(R.id.extra_icon);
            couponText = itemView.findViewById(R.id.coupon_text);

            imagePuller = ImageLoader.getPullover();
        }

        @Override
        public void bindData(ProtocolData.ChargeItem_3707 data, int position) {
            // Selection is applied to itemBg, not itemView. The price background is rebuilt on
            // every bind: its fill colour depends on selection, with zero stroke width and a 14dp
            // radius.
            boolean selected = adapter.isSelected(data);
            itemBg.setSelected(selected);
            ViewCompat.setBackground(priceText, DrawableUtil.createShape(itemBg.getContext(),
                    Color.parseColor(selected ? "#ffd9e8" : "#ffeff6"),
                    0, 0, DimenUtil.dp2px(14f)));

            priceText.setText(data.title);
            nameText.setText(data.detail);

            // Each of the three optional parts has its text set on every bind and is shown only
            // when that text is non-empty.
            boolean isVisible = !StringUtil.isEmpty(data.extStr);
            extraGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            extraText.setText(data.extStr);

            isVisible = !TextUtils.isEmpty(data.couponRemark);
            couponText.setText(data.couponRemark);
            couponGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);

            isVisible = !StringUtil.isEmpty(data.tipStr);
            cornerText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            cornerText.setText(data.tipStr);

            // Both icons are requested on every bind, even when their group is hidden.
            imagePuller.pullForImageView(data.couponExtIcon,couponIcon);
            imagePuller.pullForImageView(data.extIcon,extraIcon);
        }
    }
}
