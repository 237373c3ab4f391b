/*
 * Binds each charge item to a card showing a coin total, a price title, an optional countdown, a
 * coupon row, a corner tag, a percent badge and a gift line. The adapter builds holders with one
 * shared image puller and the countdown listener it was given. Each holder sets its colours and
 * shapes once in its constructor. bindData then reads selection from the adapter and sets
 * itemView's selected state so the selector background and price colour follow it. It also shows
 * or hides each optional part from the item's fields.
 */
package com.tormelin.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.tormelin.common.view.CountdownView;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ColorStateUtil;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.changu.android.compat.BackgroundCompat;

public class CoinItem590Adapter extends AbsRecycleViewAdapter<ProtocolData.ChargeItem_3707, CoinItem590Adapter.CoinItemViewHolder> {

    /**
     * Shared by every holder: it is attached to each countdown view once, in onCreateViewHolder.
     */
    private CountdownView.OnCountdownListener<CustomCountDowView> countdownListener;
    private IDrawablePullover imagePuller;

    public CoinItem590Adapter(Context context, CountdownView.OnCountdownListener<CustomCountDowView> countdownListener) {
        super(context);
        this.countdownListener = countdownListener;
        // One image puller is fetched here and handed to all holders.
        imagePuller = ImageLoader.getPullover();
    }

    public void bindItem(CoinItemViewHolder holder, ProtocolData.ChargeItem_3707 data, int position) {
        holder.bindData(data, position);
    }

    @NonNull
    @Override
    public CoinItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CoinItemViewHolder holder = new CoinItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_coin_590_layout, parent, false), imagePuller, this);
        // The listener is set once per holder at creation, not on each bind, with the 1000
        // argument passed through to the countdown view.
        holder.countDown.setOnCountdownListener(1000, countdownListener);
        return holder;
    }

    /********************************************************* ViewHolder *************************************************************************/
    public static class CoinItemViewHolder extends AbsRecycleViewHolder<ProtocolData.ChargeItem_3707> {
        private Group couponGroup;
        private ImageView couponGiftImg;
        private TextView couponGiftText;
        private TextView coinText;
        private TextView payMoneyText;
        private TextView percentText;
        private TextView giftText;
        private ImageView giftImg;
        private TextView extraConner;

        /**
         * Public so onCreateViewHolder can attach the countdown listener.
         */
        public CustomCountDowView countDown;

        /**
         * Kept so bindData can ask isSelected.
         */
        private AbsRecycleViewAdapter adapter;
        private IDrawablePullover imagePuller;

        public CoinItemViewHolder(@NonNull View itemView, IDrawablePullover imagePuller, AbsRecycleViewAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            Context context = itemView.getContext();
            couponGroup = itemView.findViewById(R.id.coupon_group);
            couponGiftImg = itemView.findViewById(R.id.coupon_gift_img);
            coinText = itemView.findViewById(R.id.coin_tv);
            giftText = itemView.findViewById(R.id.gift_tv);
            couponGiftText = itemView.findViewById(R.id.coupon_gift_tv);
            percentText = itemView.findViewById(R.id.percent_tv);
            payMoneyText = itemView.findViewById(R.id.pay_money_tv);
            giftImg = itemView.findViewById(R.id.gift_img);
            extraConner = itemView.findViewById(R.id.extra_conner);
            countDown = itemView.findViewById(R.id.count_down);

            //倒计时
            countDown.setTimeBgWidth(DimenUtil.dp2px(16f));
            // Fixed styling is applied once per holder here; bindData only changes content,
            // visibility and selection.
            countDown.setDayWordTxtColor(Color.parseColor("#611935"));
            int left = DimenUtil.dp2px(5f);
            int right = DimenUtil.dp2px(1f);
            // The eight radii form four x/y pairs that alternate between 5dp and 1dp.
            countDown.setBackground(DrawableUtil.createRadiiShape(context, Color.parseColor("#fed8e8"), 0, 0, new float[]{left, left, right, right, left, left, right, right}));

            this.imagePuller = imagePuller;
            int strokeWidth = DimenUtil.dp2px(1);
            int radius = DimenUtil.dp2px(10f);

            // Selector background: both states share a white fill, a 1dp stroke and a 10dp radius
            // and differ only in stroke colour. It switches with itemView.setSelected in bindData.
            BackgroundCompat.setBackground(itemView,
                    DrawableUtil.createSelectedDrawable(
                            DrawableUtil.createShape(context, Color.parseColor("#ffffff"), Color.parseColor("#DDDDDD"), strokeWidth, radius)
                            , DrawableUtil.createShape(context, Color.parseColor("#ffffff"), Color.parseColor("#FB5A9C"), strokeWidth, radius)
                    ));

            // Android passes setSelected from itemView down to its child views, so this text
            // colour switches together with the card background.
            payMoneyText.setTextColor(ColorStateUtil.createSelectedColors(Color.parseColor("#8D4065"), Color.parseColor("#FB5A9C")));
            // Only the last two x/y radius pairs get the 10dp radius.
            BackgroundCompat.setBackground(payMoneyText, DrawableUtil.createRadiiShape(context, Color.parseColor("#19FB5A9D")
                    , 0, 0, new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius}));
            // Alpha 00 makes the fill transparent, which leaves only the 1dp outline with 8dp
            // corners.
            BackgroundCompat.setBackground(percentText, DrawableUtil.createShape(context, Color.parseColor("#00ffffff"), Color.parseColor("#80FB5A9D")
                    , strokeWidth, DimenUtil.dp2px(8f)));

            // radius is reused at 7dp for the corner tag's left-to-right gradient, whose radius
            // pairs alternate between 0 and 7dp.
            radius = DimenUtil.dp2px(7);
            GradientDrawable drawable = DrawableUtil.createGradient(context, new int[]{Color.parseColor("#ff80b4"), Color.parseColor("#fb5a9c")}, GradientDrawable.Orientation.LEFT_RIGHT);
            DrawableUtil.setCornerRadii(drawable, new float[]{0, 0, radius, radius, 0, 0, radius, radius});
            ViewCompat.setBackground(extraConner, drawable);
        }

        @Override
        public void bindData(ProtocolData.ChargeItem_3707 data, int position) {
            // Selection comes from the adapter, so a change only shows after a rebind.
            boolean isSelected = adapter.isSelected(data);
            itemView.setSelected(isSelected);
            coinText.setText(String.valueOf(data.sumCoin));
            payMoneyText.setText(data.title);

            // localActEndTime is compared with the wall clock in milliseconds. An end 90000 ahead
            // gives remaining 90000, so the view is shown and counts down. An end already passed,
            // or 0, gives a non-positive value and hides the view. Visibility is reset on every
            // bind because holders are reused.
            long remaining = data.localActEndTime - System.currentTimeMillis();
            boolean isCanShow = remaining > 0;
            countDown.setVisibility(isCanShow ? View.VISIBLE : View.GONE);
            if(isCanShow) {
                countDown.startCountdown(remaining);
            }

            // The coupon row shows only when couponId is zero or more and couponRemark is
            // non-empty; the coupon icon is loaded only in that case.
            if (data.couponId < 0 || TextUtils.isEmpty(data.couponRemark)) {
                couponGroup.setVisibility(View.GONE);
            } else {
                couponGroup.setVisibility(View.VISIBLE);
                couponGiftText.setText(data.couponRemark);
                imagePuller.pullForImageView(data.couponExtIcon, couponGiftImg);
            }

            // The corner tag text is set only when tipStr is non-empty, so a hidden tag keeps
            // whatever text it had before.
            boolean isVisible = !StringUtil.isEmpty(data.tipStr);
            extraConner.setVisibility(isVisible?View.VISIBLE:View.GONE);
            if(isVisible){
                extraConner.setText(data.tipStr);
            }
            // The percent badge is hidden when percentage is null or empty.
            percentText.setText(data.percentage);
            percentText.setVisibility(TextUtils.isEmpty(data.percentage)?View.GONE:View.VISIBLE);
            giftText.setText(data.extStr);
            // extIcon is requested on every bind, but the visibility of both gift views depends
            // only on extStr, not on whether extIcon is set.
            imagePuller.pullForImageView(data.extIcon, giftImg);

            if (TextUtils.isEmpty(data.extStr)) {
                giftImg.setVisibility(View.GONE);
                giftText.setVisibility(View.GONE);
            } else {
                giftImg.setVisibility(View.VISIBLE);
                giftText.setVisibility(View.VISIBLE);
            }
        }
    }
}
