/*
 * Shows a horizontally paged row of payment cards built from ProtocolData.CardInfo entries, and is
 * also the page transformer for the ViewPager2 that hosts them. onCreateViewHolder inflates a card
 * and gives it the adapter's mask flag and the shared tip-icon click listener. onBindViewHolder
 * tags the tip icon with its card, attaches the countdown listener and sets the card's right
 * margin. SubViewHolder.bindData picks a color scheme, shows or hides the one-time and monthly
 * sections, fills the amounts and restarts the countdown. The mask flag and click listener are
 * read only when a holder is created, so set them before the list first lays out.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.ForegroundUpdater;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.AmountFormatUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.frameutil.TextSpanUtil;
import com.tormelin.mainutil.tutil.ScreenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.AppSettings;
import com.tormelin.widgets.ColorUtils;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.DrawableUtils;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class PayInfoSubAdapter extends AbsRecycleViewAdapter<ProtocolData.CardInfo, PayInfoSubAdapter.SubViewHolder> implements ViewPager2.PageTransformer {

    /**
     * Shared by every card's countdown view; it is attached again on each bind so a recycled
     * holder still reports to it.
     */
    private CountdownView.OnCountdownListener<CustomCountDowView> countdownListener;

    /**
     * Read only in onCreateViewHolder, so one instance serves every card's tip icon; the card it
     * was clicked for comes from the icon's style_click_wrap_data tag.
     */
    private View.OnClickListener clickListener;
    /**
     * Copied into each SubViewHolder when it is created; holders that already exist keep the value
     * they got then.
     */
    private boolean showMask;

    public PayInfoSubAdapter(Context context, CountdownView.OnCountdownListener<CustomCountDowView> countdownListener) {
        super(context);
        this.countdownListener = countdownListener;
    }


    @Override
    public void onBindViewHolder(SubViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        View tipIcon = holder.tipIcon;
        // The card is stored on the icon so the single shared click listener can tell which card
        // was tapped; it is refreshed on every bind because holders are reused for other
        // positions.
        tipIcon.setTag(R.id.style_click_wrap_data, getItem(position));
        // Attached on every bind, not once at creation, so a holder that was recycled still
        // reports to this adapter's listener.
        holder.countDown.setOnCountdownListener(1000, countdownListener);

        // The last card gets a 16dp right margin and every other card 25dp; with 3 cards, position
        // 2 gets 16dp and positions 0 and 1 get 25dp. The cast is guarded so other layout params
        // are left as they are.
        if (holder.rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams()).rightMargin = ActivityUtil.dp(position == getItemCount() - 1 ? 16 : 25);
        }
    }

    @NonNull
    @Override
    public SubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // showMask is passed by value here, so a later setShowMask call only reaches holders
        // created after it.
        SubViewHolder holder = new SubViewHolder(inflateView(R.layout.layout_chapter_subscribe, parent), showMask);
        // The listener is read at this moment; if setClickListener has not run yet the icon gets
        // null and keeps it for the holder's whole life.
        holder.tipIcon.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Only pages that carry a holder under the style_view_holder tag are moved; any other page
        // is returned untouched.
        SubViewHolder viewHolder = (SubViewHolder) page.getTag(R.id.style_view_holder);
        if (viewHolder == null) {
            return;
        }

        // Moves pages to the right of center toward the left by 30dp for each page of offset:
        // position 1 gives -30dp, position 0.5 gives -15dp. Pages at or left of center are not
        // shifted, because the offset is reset to 0 below whenever position is negative.
        float distance = -ScreenUtil.dp(30) * position;
        if (position < 0) {
            distance = 0;
        }

        int pageHeight = viewHolder.itemView.getHeight();
        viewHolder.itemView.getWidth();
        // The pivot is placed at half the item's current height; before the first layout the
        // height is 0, so the pivot is 0.
        viewHolder.itemView.setPivotY(pageHeight / 2);

        page.setTranslationX(distance);
    }

    /**
     * Holds the views of one card and rebuilds their colors, backgrounds, texts and visibility
     * from a CardInfo on each bindData call. It keeps the last card and its position so refresh
     * can redraw without the adapter.
     */
    public static class SubViewHolder extends AbsRecycleViewHolder<ProtocolData.CardInfo> implements ForegroundUpdater {

        View bgGroupDaily;
        View bgGroupDailyFull;
        View bgGroupOnce;
        View bgGroupOnceFull;
        View divider;
        TextView dailyCorner;
        TextView dailyGiftExtra;
        TextView dailyMsg;
        View groupDaily;
        View groupOnce;
        View groupOnceGift;
        ImageView tipIcon;
        TextView money;
        TextView moneyMsg;
        TextView moneyOrigin;
        TextView onceCorner;
        TextView onceGift;
        TextView onceGiftExtra;
        TextView onceMoney;
        TextView percent;
        TextView price;
        TextView reward;
        View iconReward;
        TextView txtDailyGift;

        /**
         * The last bound card and its position; refresh reuses them, and cardInfo stays null until
         * the first bind.
         */
        private ProtocolData.CardInfo cardInfo;
        private int position;
        /**
         * Fixed when the holder is created; updateForeground reads it on every bind.
         */
        private boolean showMask;

        CustomCountDowView countDown;
        View rootView;

        public SubViewHolder(View itemView, boolean showMask) {
            super(itemView);

            itemView.getContext();
            this.showMask = showMask;

            bgGroupDaily = itemView.findViewById(R.id.bg_group_daily);
            txtDailyGift = (TextView) itemView.findViewById(R.id.txt_daily_gift);
            bgGroupOnce = itemView.findViewById(R.id.bg_group_once);

            divider = itemView.findViewById(R.id.divider);
            tipIcon = (ImageView) itemView.findViewById(R.id.iv_tip);
            dailyMsg = (TextView) itemView.findViewById(R.id.txt_daily_msg);
            moneyMsg = (TextView) itemView.findViewById(R.id.money_msg);
            onceCorner = (TextView) itemView.findViewById(R.id.txt_once_corner);
            dailyCorner = (TextView) itemView.findViewById(R.id.txt_daily_corner);
            onceGiftExtra = (TextView) itemView.findViewById(R.id.txt_once_gift_extra);
            dailyGiftExtra = (TextView) itemView.findViewById(R.id.txt_daily_gift_extra);
            groupOnce = itemView.findViewById(R.id.group_once);
            groupOnceGift = itemView.findViewById(R.id.group_once_gift);
            bgGroupOnceFull = itemView.findViewById(R.id.bg_group_once_full);
            price = (TextView) itemView.findViewById(R.id.txt_price);
            rootView = itemView.findViewById(R.id.root_view);
            groupDaily = itemView.findViewById(R.id.group_daily);
            bgGroupDailyFull = itemView.findViewById(R.id.bg_group_daily_full);
            money = (TextView) itemView.findViewById(R.id.money);
            countDown = (CustomCountDowView) itemView.findViewById(R.id.count_down);
            reward = (TextView) itemView.findViewById(R.id.txt_reward);
            iconReward = itemView.findViewById(R.id.icon_reward);
            onceMoney = (TextView) itemView.findViewById(R.id.txt_once_money);
            onceGift = (TextView) itemView.findViewById(R.id.txt_once_gift);
            percent = (TextView) itemView.findViewById(R.id.percent);
            moneyOrigin = (TextView) itemView.findViewById(R.id.money_origin);

            // The original amount is drawn with a line through it. The existing paint flags are
            // OR-ed in so other flags on the text stay set.
            moneyOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | moneyOrigin.getPaintFlags());

            // The holder is stored on the countdown view under the same tag id that transformPage
            // reads from a page.
            countDown.setTag(R.id.style_view_holder, this);


            // mutate gives this icon its own drawable state, so setting its bounds does not change
            // other users of the same resource. The bounds are needed because setCompoundDrawables
            // draws with whatever bounds the drawable already has; here that is 9.33dp wide and
            // 8dp high. The same instance is then shown by both gift-extra labels.
            Drawable flag = ResourceUtil.getDrawable(R.drawable.icon_chapter_pay_gift).mutate();
            flag.setBounds(0, 0, ActivityUtil.dp(9.33f), ActivityUtil.dp(8));
            onceGiftExtra.setCompoundDrawables(flag, null, null, null);
            dailyGiftExtra.setCompoundDrawables(flag, null, null, null);

            // Both gift-extra labels show a struck-through amount, like moneyOrigin above.
            onceGiftExtra.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | onceGiftExtra.getPaintFlags());
            dailyGiftExtra.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | dailyGiftExtra.getPaintFlags());

        }

        /**
         * Puts a rounded, 13dp-corner mask over the card when the mask is enabled and the app is
         * not in night mode; in every other case the foreground is cleared to null, so a recycled
         * card does not keep an old mask. View.setForeground only exists from API 23, so older
         * devices never get a mask.
         */
        @Override
        public void updateForeground() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rootView.setForeground((showMask && !AppSettings.getInstance().isNightMode()) ? DrawableUtils.createMaskDrawable(rootView.getContext(), ColorUtils.blendColor(Color.BLACK, 0.4f), ActivityUtil.dp(13)) : null);
            }
        }

        /**
         * Rebuilds the whole card from info, so anything set on a previous bind is overwritten or
         * hidden here. The card's colors come from its colorStyle, and each section shows only
         * when its amount is above zero. The countdown runs only for a card with isTla set whose
         * end time is still ahead, and the mask is updated last.
         */
        @Override
        public void bindData(ProtocolData.CardInfo info, int position) {
            this.cardInfo = info;
            this.position = position;

            /* [begin] 刷新界面 */

            boolean showDaily = info.finalMonthGetGift > 0;
            boolean showOnce = info.atOnceGetMoney > 0;
            groupOnce.setVisibility(showOnce ? View.VISIBLE : View.GONE);
            // The monthly group starts at WRAP_CONTENT on every bind so a recycled holder loses a
            // stretched width from an earlier card. It is set to 0, meaning match constraints in
            // ConstraintLayout, only when it is the sole visible section, so it fills the card.
            groupDaily.setVisibility(showDaily ? View.VISIBLE : View.GONE);
            ((ConstraintLayout.LayoutParams) (groupDaily.getLayoutParams())).width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            if (showDaily && !showOnce) {
                ((ConstraintLayout.LayoutParams) (groupDaily.getLayoutParams())).width = 0;
            }

            Context context = itemView.getContext();
            // A colorStyle of 0 or below is treated as 1. The value is also used to build resource
            // names, so colorStyle 3 loads bg_pay_sub_3 and icon_pay_sub_tip_3. Values above 4 use
            // the default colors below but still build names from the raw number.
            int colorStyle = Math.max(1, info.colorStyle);
            rootView.setBackgroundResource(ResourceUtil.getIdentifier("bg_pay_sub_" + colorStyle));
            int moneyColor;
            int moneyMsgColor;
            int maxColor;
            int minColor;
            int baseColor;
            int tipColor;//副文字颜色
            int countDownBgColor;//倒计时背景颜色
            int countDownWordColor;//倒计时文字颜色
            int buyColor;
            int buyTextColor;
            int dividerColor;

            tipIcon.setImageResource(ResourceUtil.getIdentifier("icon_pay_sub_tip_" + colorStyle));

            GradientDrawable bgOnce;
            GradientDrawable bgBuy;
            GradientDrawable bgReward;
            float r = ActivityUtil.dp(8);
            // This is the gift-extra background for every style except 4, which replaces it in its
            // own case.
            GradientDrawable bgExtra = DrawableUtils.createRoundedGradient(context, new int[]{Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFE1D3")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, ActivityUtil.dp(7.7f));
            // Styles 2, 3 and 4 have their own colors and gradients; 1 and any other value fall to
            // default. Each branch sets every color and drawable read after the switch.
            switch (colorStyle) {
                case 2:
                    moneyColor = Color.parseColor("#FFB34C74");
                    moneyMsgColor = moneyColor;
                    maxColor = Color.parseColor("#FF8E584E");
                    minColor = Color.parseColor("#FF5A3028");

                    buyTextColor = -1;
                    bgReward = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#FFFFA861"), Color.parseColor("#FFFF7CA0")}, GradientDrawable.Orientation.TL_BR);
                    bgBuy = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#FFFD7056"), Color.parseColor("#FFE76F9E")}, GradientDrawable.Orientation.LEFT_RIGHT);
                    baseColor = ColorUtils.blendColor(maxColor, 0.8f);
                    buyColor = maxColor;
                    tipColor = ColorUtils.blendColor(minColor, 0.6f);

                    bgOnce = DrawableUtils.createRoundedGradient(context, new int[]{Color.parseColor("#FFFFCB93"), Color.parseColor("#FFF99346")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, ActivityUtil.dp(10));
                    countDownBgColor = Color.parseColor("#fcebdb");
                    countDownWordColor = Color.parseColor("#c07f98");
                    dividerColor = Color.parseColor("#FFEEC4AF");
                    break;
                case 3:
                    moneyColor = Color.parseColor("#FFFEDCBB");
                    moneyMsgColor = moneyColor;
                    maxColor = Color.parseColor("#FF6E3938");
                    minColor = Color.parseColor("#FF6E3938");

                    buyTextColor = -1;
                    bgReward = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#FFEE8888"), Color.parseColor("#FFFFC2A5")}, GradientDrawable.Orientation.TL_BR);
                    bgBuy = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#FFF7B97A"), Color.parseColor("#FFEF9B5B")}, GradientDrawable.Orientation.LEFT_RIGHT);
                    baseColor = ColorUtils.blendColor(maxColor, 0.8f);
                    buyColor = maxColor;
                    tipColor = ColorUtils.blendColor(minColor, 0.6f);

                    bgOnce = DrawableUtils.createRoundedGradient(context, new int[]{Color.parseColor("#FFA57465"), Color.parseColor("#FF8B5555")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, ActivityUtil.dp(10));

                    countDownBgColor = Color.parseColor("#9b6868");
                    countDownWordColor = Color.parseColor("#ffe0c9");
                    dividerColor = Color.parseColor("#FFEEC4AF");
                    break;
                case 4:
                    moneyColor = Color.parseColor("#FFFFEED3");
                    moneyMsgColor = moneyColor;
                    maxColor = Color.parseColor("#FF5A2848");
                    minColor = Color.parseColor("#FF5A2848");

                    buyTextColor = maxColor;
                    bgReward = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#FFF4A934"), Color.parseColor("#FFFC7652")}, GradientDrawable.Orientation.TL_BR);
                    bgBuy = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#FFFFDCA9"), Color.parseColor("#FFF4A362")}, GradientDrawable.Orientation.LEFT_RIGHT);
                    baseColor = ColorUtils.blendColor(Color.parseColor("#FF8E584E"), 0.8f);
                    buyColor = maxColor;
                    tipColor = ColorUtils.blendColor(minColor, 0.6f);

                    bgExtra = DrawableUtils.createRoundedGradient(context, new int[]{Color.parseColor("#FFFFEDCF"), Color.parseColor("#FFFFEEC4")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, ActivityUtil.dp(7.7f));

                    bgOnce = DrawableUtils.createRoundedGradient(context, new int[]{Color.parseColor("#FFE6BC61"), Color.parseColor("#FFFB7E4D")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, ActivityUtil.dp(10));
                    countDownBgColor = Color.parseColor("#4e4c60");
                    countDownWordColor = Color.parseColor("#b1b1b1");
                    dividerColor = Color.parseColor("#FFEEC4AF");
                    break;
                default:
                    moneyColor = Color.parseColor("#FFA92265");
                    moneyMsgColor = Color.parseColor("#FFB34C74");
                    maxColor = Color.parseColor("#FF86154D");
                    baseColor = ColorUtils.blendColor(Color.parseColor("#FFAE5480"), 0.8f);
                    buyColor = maxColor;
                    tipColor = ColorUtils.blendColor(maxColor, 0.6f);

                    bgReward = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#FFFF74B9"), Color.parseColor("#FFF8AF8D")}, GradientDrawable.Orientation.TL_BR);
                    bgBuy = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#FFFF7272"), Color.parseColor("#FFEF5FA7")}, GradientDrawable.Orientation.LEFT_RIGHT);
                    buyTextColor = -1;

                    bgOnce = DrawableUtils.createRoundedGradient(context, new int[]{Color.parseColor("#FFFFCBBA"), Color.parseColor("#FFFCB0CF")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, ActivityUtil.dp(10));
                    countDownBgColor = Color.parseColor("#fff2ee");
                    countDownWordColor = Color.parseColor("#c07f98");
                    dividerColor = Color.parseColor("#FFFEBFC4");

                    break;
            }
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so the reward corner badge is rounded 8dp only at the top-right
            // and bottom-left.
            bgReward.setCornerRadii(new float[]{0, 0, r, r, 0, 0, r, r});
            money.setTextColor(moneyColor);
            moneyMsg.setTextColor(moneyMsgColor);
            // The original-price color is the money color blended with a factor of 0.6, like the
            // other secondary texts here.
            moneyOrigin.setTextColor(ColorUtils.blendColor(moneyColor, 0.6f));

            float t = ActivityUtil.dp(13);
            // Only the two bottom corners of the buy button are rounded, by 13dp each.
            bgBuy.setCornerRadii(new float[]{0, 0, 0, 0, t, t, t, t});
            price.setBackground(bgBuy);
            price.setTextColor(buyTextColor);

            // 128 of 255 is about half opacity. It is set before the drawable is copied for the
            // monthly label, so both labels are equally faded.
            bgExtra.setAlpha(128);
            // This replaces the single radius the gradient was built with, giving all four corners
            // 10dp.
            bgOnce.setCornerRadius(ActivityUtil.dp(10));

            countDown.setTimeBgColor(countDownBgColor);
            countDown.setSuffixTextColor(countDownWordColor);
            countDown.setTimeTextColor(countDownWordColor);
            countDown.setWordTextColor(countDownWordColor);
            money.setText(AmountFormatUtil.formatAmount(info.total, info.totalStr));
            int total = info.total;
            int totalMoney = info.totalOrgin;
            moneyOrigin.setVisibility(View.GONE);

            // Milliseconds left until the offer ends. The countdown shows only for a card with
            // isTla set and time still left, so an expired end time gives 0 or less and hides it.
            long time = info.localActEndTime - System.currentTimeMillis();
            boolean showCountDown = info.isTla && time > 0;

            /* [begin] 首次购买  */
            if (showOnce) {
                // The per-style background is found by name, for example bg_pay_sub_once_2 for
                // colorStyle 2.
                bgGroupOnceFull.setBackgroundResource(ResourceUtil.getIdentifier("bg_pay_sub_once_" + colorStyle)); //单次购买背景
                onceGiftExtra.setTextColor(ColorUtils.blendColor(baseColor, 0.5f));
                onceCorner.setBackground(bgReward);
                reward.setTextColor(buyColor);
                onceGift.setTextColor(buyColor);
                onceMoney.setTextColor(buyColor);
                bgGroupOnce.setBackground(bgOnce);

                onceMoney.setText(AmountFormatUtil.formatAmount(info.atOnceGetMoney, info.atOnceGetMoneyStr));

                boolean showOnceGift = info.atOnceGetGift > 0;

                groupOnceGift.setVisibility(showOnceGift ? View.VISIBLE : View.GONE);
                if (showOnceGift) {
                    // The divider color is only set when the one-time gift row is visible; when
                    // the row is hidden the divider keeps its last color.
                    this.divider.setBackgroundColor(dividerColor);
                    onceGift.setText(AmountFormatUtil.formatAmount(info.atOnceGetGift, info.atOnceGetGiftStr));
                }

                // The rounded one-time background shows only while the countdown runs.
                bgGroupOnce.setVisibility(showCountDown ? View.VISIBLE : View.GONE);

                boolean showOnceGiftExtra = info.atOnceGetGiftOrgin > 0;
                onceGiftExtra.setVisibility(showOnceGiftExtra ? View.VISIBLE : View.GONE);
                if (showOnceGiftExtra) {
                    onceGiftExtra.setText(AmountFormatUtil.formatAmount(info.atOnceGetGiftOrgin, info.atOnceGetGiftOrginStr));
                }

                // Only the reward icon and label visibility are decided here; the label's text is
                // not set in this method.
                boolean showReward = info.extCardRewards != null && info.extCardRewards.size() > 0;
                iconReward.setVisibility(showReward ? View.VISIBLE : View.GONE);
                reward.setVisibility(showReward ? View.VISIBLE : View.GONE);
                // Cards with isTla set get an 11dp top margin on the one-time amount, and other
                // cards 5dp.
                if (onceMoney.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) onceMoney.getLayoutParams()).topMargin = info.isTla ? ActivityUtil.dp(11) : ActivityUtil.dp(5);
                }
            }
            /* [end] */

            /* [begin] 按月赞助 */
            if (showDaily) {
                bgGroupDailyFull.setBackgroundResource(ResourceUtil.getIdentifier("bg_pay_sub_daily_" + colorStyle)); //按月赞助背景
                dailyMsg.setTextColor(tipColor);
                dailyGiftExtra.setTextColor(ColorUtils.blendColor(baseColor, 0.5f));
                txtDailyGift.setTextColor(buyColor);
                // newDrawable gives the monthly badge its own copy, because one Drawable object
                // cannot be the background of two views.
                dailyCorner.setBackground(bgReward.getConstantState().newDrawable());

                Drawable bgExtraDaily = bgExtra.getConstantState().newDrawable();
                // The one-time gift-extra background is assigned inside the monthly block, so it
                // changes only for cards whose monthly section shows.
                onceGiftExtra.setBackground(bgExtra);
                dailyGiftExtra.setBackground(bgExtraDaily);

                // The rounded background is copied only when the countdown shows; without it the
                // view is hidden anyway.
                if (showCountDown) {
                    bgGroupDaily.setBackground(bgOnce.getConstantState().newDrawable());
                }

                bgGroupDaily.setVisibility(showCountDown ? View.VISIBLE : View.GONE);

                txtDailyGift.setText(AmountFormatUtil.formatAmount(info.finalMonthGetGift, info.finalMonthGetGiftStr));

                // The struck-through original is shown only when it differs from the final amount
                // and exists as a positive number or a non-empty string. Final 300 and original
                // 500 shows 500; final 500 and original 500 hides it.
                boolean showDailyGiftExtra = (info.finalMonthGetGift != info.finalMonthGetGiftOrgin) && (info.finalMonthGetGiftOrgin > 0 || !StringUtil.isEmpty(info.finalMonthGetGiftOrginStr));
                dailyGiftExtra.setVisibility(showDailyGiftExtra ? View.VISIBLE : View.GONE);
                if (showDailyGiftExtra) {
                    dailyGiftExtra.setText(AmountFormatUtil.formatAmount(info.finalMonthGetGiftOrgin, info.finalMonthGetGiftOrginStr));
                }
            }
            /* [end] */

            boolean showPercent = !StringUtil.isEmpty(info.extPercent);
            percent.setVisibility(showPercent ? View.VISIBLE : View.GONE);
            if (showPercent) {
                TextSpanUtil.TextFormatOptions textFormatOptions = new TextSpanUtil.TextFormatOptions();
                textFormatOptions.textSize = ScreenUtil.sp(11);
                // The pattern matches the '+' and '%' characters; it is passed with an 11sp size
                // and white to formatPercent.
                percent.setText(TextSpanUtil.formatPercent(info.extPercent, "\\+|\\%", textFormatOptions, Color.WHITE));
            }

            // The main amount's top margin is 11dp for cards with isTla set and 7dp for the rest.
            if (this.money.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) this.money.getLayoutParams()).topMargin = info.isTla ? ActivityUtil.dp(11) : ActivityUtil.dp(7);
            }

            this.countDown.setVisibility(showCountDown ? View.VISIBLE : View.GONE);
            // Any running countdown is stopped first, so a holder recycled from another card does
            // not keep that card's timer.
            this.countDown.stopCountdown();
            if (showCountDown) {
                this.countDown.startCountdown(time);
            }

            price.setText(TextSpanUtil.formatTitle(context, info.title, 1.357142857f, 0, 1));

            // Done last so the mask follows the current night mode and mask flag each time the
            // card is bound.
            updateForeground();
        }

        /**
         * Redraws the last bound card; the countdown time is worked out again from the current
         * clock. It does nothing before the first bind.
         */
        public void refresh() {
            if (cardInfo == null) {
                return;
            }

            bindData(cardInfo, position);
        }
    }

    /**
     * Only holders created after this call see the new value; existing cards keep their own copy.
     */
    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    /**
     * Applied in onCreateViewHolder, so call this before cards are first created.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
