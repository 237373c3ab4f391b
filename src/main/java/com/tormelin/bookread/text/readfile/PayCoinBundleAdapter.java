/*
 * Binds ProtocolData.ChargeItem_3707 charge options to cards with a coin amount, optional bonus
 * text, an optional percentage badge, a default-item marker and a buy button. The adapter picks
 * one of two layouts from its style value when each holder is created. On every bind it attaches
 * the shared click listener to the buy button. The holder, an inner class that uses the adapter's
 * context, restyles all backgrounds from ReadSettings on each bind and tags the button with its
 * item. That tag lets the listener tell which option was tapped.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ViewUtils;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.frameutil.TextSpanUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class PayCoinBundleAdapter extends AbsRecycleViewAdapter<ProtocolData.ChargeItem_3707, PayCoinBundleAdapter.ChapterPayCoinBundleViewHolder> {

    private View.OnClickListener itemClickListener;
    private int style = 0;

    public PayCoinBundleAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ChapterPayCoinBundleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Style 1 selects the alternate layout, and any other value selects the default layout.
        // Because this is read only at creation, setStyle must be called before holders are made.
        return new ChapterPayCoinBundleViewHolder(inflate(style == 1 ? R.layout.layout_chapter_pay_coin_bundle_style_1 : R.layout.layout_chapter_pay_coin_bundle));
    }

    @Override
    public void onBindViewHolder(ChapterPayCoinBundleViewHolder holder, ProtocolData.ChargeItem_3707 data, int position, int viewType) {
        super.onBindViewHolder(holder, data, position, viewType);

        // The listener is reassigned on every bind, unlike the row listener in the other adapter,
        // so a listener changed later reaches recycled holders on their next bind.
        holder.buyButton.setOnClickListener(itemClickListener);
    }

    public void setClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * This is not static, because bindData reaches the outer adapter's context to build its
     * drawables.
     */
    public class ChapterPayCoinBundleViewHolder extends AbsRecycleViewHolder<ProtocolData.ChargeItem_3707> {

        public TextView buyButton;
        public TextView coinsText;
        public TextView bonusText;
        public TextView bonusExtraText;
        public View bonusIcon;
        public View coinsIcon;
        public View extraView;
        public View background;
        public View extraPanel;

        public ChapterPayCoinBundleViewHolder(View view) {
            super(view);

            Context context = view.getContext();

            buyButton = view.findViewById(R.id.buy);

            background = view.findViewById(R.id.bg);

            coinsText = view.findViewById(R.id.coins);
            extraView = view.findViewById(R.id.extra);
            bonusText = view.findViewById(R.id.bonus);
            bonusExtraText = view.findViewById(R.id.bonus_extra);
            extraPanel = view.findViewById(R.id.panel_extra);
            bonusIcon = view.findViewById(R.id.icon_bonus);
            coinsIcon = view.findViewById(R.id.icon_coins);

            // Initial styling from the global day/night setting, repeated at the end of bindData
            // after the new backgrounds are set.
            ViewUtils.applyNightMode(view, !ReadSettings.getInstance().isDayMode());
        }

        @Override
        public void bindData(ProtocolData.ChargeItem_3707 data, int position) {
            int textColor = ReadSettings.getInstance().getTextColor();
            // The variable holds isDayMode(), so the first colour of each pair below is used when
            // day mode is on.
            boolean nightMode = ReadSettings.getInstance().isDayMode();

            // 按钮背景
            GradientDrawable bg = DrawableUtil.getGradientDrawable(PayCoinBundleAdapter.this.context, new int[]{Color.parseColor(nightMode ? "#ff6ea5" : "#c75689"), Color.parseColor(nightMode ?  "#ff6ea5" : "#c75689")},
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    0,
                    0,
                    DimenUtil.dpToPx(13f));
            ViewCompat.setBackground(buyButton, bg);

            ViewCompat.setBackground(background, DrawableUtil.getRoundDrawable(PayCoinBundleAdapter.this.context, Color.parseColor(nightMode ? "#08000000" : "#2c2c2c"), DimenUtil.dpToPx(8f)));

            // 百分比赠送背景
            bg = DrawableUtil.getStrokeRoundDrawable(PayCoinBundleAdapter.this.context, Color.parseColor(nightMode ? "#1aff2e43" : "#ccf5e8ef"), 0,0, DimenUtil.dpToPx(6f));

            ViewCompat.setBackground(bonusExtraText, bg);

            TextSpanUtil.TextFormatOptions options = new TextSpanUtil.TextFormatOptions();
            options.typefaceStyle = Typeface.BOLD;
            options.relativeSize = 1.35f;
            coinsText.setTextColor(textColor);
            // The coin detail is shown bold at 1.35 times the normal size, in the reader's current
            // text colour.
            coinsText.setText(TextSpanUtil.getStyledText(data.detail, options));
            boolean hasBonus = !StringUtil.isEmpty(data.extStr);
            // The percentage badge needs both extStr and percentage to be non-empty. A percentage
            // without extStr stays hidden.
            boolean hasBonusPre = hasBonus && !StringUtil.isEmpty(data.percentage);

            // Null-checked because findViewById returns null when the inflated layout has no such
            // id, which can depend on the chosen style.
            if (extraPanel != null) {
                // hasBonusPre implies hasBonus, so this is visible exactly when extStr is
                // non-empty.
                extraPanel.setVisibility(hasBonusPre || hasBonus ? View.VISIBLE : View.GONE);
            }

            bonusText.setVisibility(hasBonus ? View.VISIBLE : View.GONE);
            bonusIcon.setVisibility(hasBonus ? View.VISIBLE : View.GONE);
            if (hasBonus) {
                bonusText.setText(data.extStr);
            }
            extraView.setVisibility(data.isDefault ? View.VISIBLE : View.GONE);
            buyButton.setText(data.title);
            bonusExtraText.setVisibility(hasBonusPre ? View.VISIBLE : View.GONE);
            if (hasBonusPre) {
                bonusExtraText.setText(data.percentage);
            }

            // The button carries its own item under style_click_wrap_data, so the shared listener
            // can read which charge item was tapped.
            buyButton.setTag(R.id.style_click_wrap_data, data);

            // The coin icon's top margin is 7dp when bonus text is shown and 18dp when it is not.
            // For example, an empty extStr gives 18dp. The margin is changed on the existing
            // params object only when the layout has the icon and uses margin params.
            if (coinsIcon != null && coinsIcon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) coinsIcon.getLayoutParams()).topMargin = DimenUtil.dpToPx(hasBonusPre || hasBonus ? 7f : 18f);
            }

            ViewUtils.applyNightMode(itemView, !ReadSettings.getInstance().isDayMode());
        }
    }
}
