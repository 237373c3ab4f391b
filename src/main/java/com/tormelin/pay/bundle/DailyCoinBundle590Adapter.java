/*
 * Fills a list of coin-bundle purchase cards, one row per CoinBundleItem, each showing a total
 * price, an optional one-time coin grant, an optional monthly grant, an activity badge and a buy
 * button. The adapter inflates the row layout and, after the base class binds a row, attaches the
 * caller's click listener to the discount area. Binding reads the item's CardInfo: applyStyle
 * first paints every background, gradient and text colour from the card's style, and the rest of
 * bindData then fills text and toggles visibility. The colours and drawables come from four-entry
 * tables indexed by style; any index outside 0..3 falls back to entry 0.
 */
package com.tormelin.pay.bundle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.view.ImageLoadUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.frameutil.TextSpanUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.span.CenteredImageSpan;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.changu.android.compat.BackgroundCompat;

import java.util.ArrayList;

/**
 * Rows are CoinBundleItem values held in CoinBundleViewHolder; the base adapter supplies
 * inflateView and the default binding that this class extends.
 */
public class DailyCoinBundle590Adapter extends AbsRecycleViewAdapter<CoinBundleItem, DailyCoinBundle590Adapter.CoinBundleViewHolder> {

    /**
     * The listener is read on each bind, not stored on existing rows, so rows bound before
     * setClickListener keep the old value (or null) until they are bound again.
     */
    private View.OnClickListener clickListener;

    /**
     * The base binding runs first, then the current listener is placed on descBg, the same view
     * that bindData tags with the tracking position and the CardInfo.
     */
    @Override
    public void onBindViewHolder(CoinBundleViewHolder itemViewHolder, CoinBundleItem coinBundleItem, int i, int itemViewType) {
        super.onBindViewHolder(itemViewHolder, coinBundleItem, i, itemViewType);

        itemViewHolder.descBg.setOnClickListener(clickListener);
    }

    public DailyCoinBundle590Adapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CoinBundleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout must contain every id the holder constructor looks up; a missing one leaves a
        // null field that fails on the first setAlpha, setPaintFlags or later bind.
        View v = inflateView(R.layout.item_daily_coin_bundle_590, parent);
        return new CoinBundleViewHolder(v);
    }

    /**
     * Takes effect for rows bound after this call.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the card's views and the style tables; all style lookups take a zero-based index, the
     * server value minus one.
     */
    static class CoinBundleViewHolder extends AbsRecycleViewHolder<CoinBundleItem> {

        /**
         * Four drawables, one per style 0..3; applyStyle puts the same entry behind both the
         * one-time and the monthly area.
         */
        private int[] onceBgs = {
                R.drawable.coin_bundle_once_type1_bg,
                R.drawable.coin_bundle_once_type2_bg,
                R.drawable.coin_bundle_once_type3_bg,
                R.drawable.coin_bundle_once_type4_bg,
        };

        /**
         * Backgrounds for the discount area, chosen by getDescBg.
         */
        private int[] descBgs = {
                R.drawable.coin_bundle_desc_type1_bg,
                R.drawable.coin_bundle_desc_type2_bg,
                R.drawable.coin_bundle_desc_type3_bg,
                R.drawable.coin_bundle_desc_type4_bg,
        };

        /**
         * Backgrounds for the top strip, chosen by getTopBg.
         */
        private int[] topBgs = {
                R.drawable.bundle_top_type1_bg,
                R.drawable.bundle_top_type2_bg,
                R.drawable.bundle_top_type3_bg,
                R.drawable.bundle_top_type4_bg,
        };

        // 角标背景 0红 1 黄 2 蓝 3 紫

        private int[][] flagColors = {
                {
                        Color.parseColor("#FF74B9"),
                        Color.parseColor("#F8AF8D")
                },
                {
                        Color.parseColor("#FFA861"),
                        Color.parseColor("#FF7CA0")
                },
                {
                        Color.parseColor("#EE8888"),
                        Color.parseColor("#FFC2A5")
                },
                {
                        Color.parseColor("#F4A934"),
                        Color.parseColor("#FC7652")
                }
        };

        // 卡片背景 0红 1 黄 2 蓝 3 紫
        private int[][] cardBgColors = {
                {
                        Color.parseColor("#FFE2D9"),
                        Color.parseColor("#FFCCE0")
                },
                {
                        Color.parseColor("#FFCB93"),
                        Color.parseColor("#F99346")
                },
                {
                        Color.parseColor("#A57465"),
                        Color.parseColor("#8B5555")
                },
                {
                        Color.parseColor("#FFDCA9"),
                        Color.parseColor("#F4A362")
                }
        };

        /**
         * 购买按钮背景
         */
        //购买按钮背景 0红 1 黄 2 蓝 3 紫
        private int[][] buyButtonColors = {
                {
                        Color.parseColor("#FF7272"),
                        Color.parseColor("#EF5FA7")
                },
                {
                        Color.parseColor("#FD7056"),
                        Color.parseColor("#E76F9E")
                },
                {
                        Color.parseColor("#F7B97A"),
                        Color.parseColor("#EF9B5B")
                },
                {
                        Color.parseColor("#FFDCA9"),
                        Color.parseColor("#F4A362")
                }
        };

        /**
         * 购买按钮字体色
         */
        //购买按钮字体色 0红 1 黄 2 蓝 3 紫
        private int[] buyTextColors = {
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#5A2848"),
        };

        /**
         * 价格色
         */
        //价格色 0红 1 黄 2 蓝 3 紫
        private int[] priceColors = {
                Color.parseColor("#A92265"),
                Color.parseColor("#B34C74"),
                Color.parseColor("#FEDCBB"),
                Color.parseColor("#FFEED3"),
        };

        /**
         * 赠送原价背景 0红 1 黄 2 蓝 3 紫
         */
        //赠送原价背景 0红 1 黄 2 蓝 3 紫
        private int[][] cardGradients = {
                {
                        Color.parseColor("#FFF9F3"),
                        Color.parseColor("#FFE1D3")
                },
                {
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#FFE1D3")
                },
                {
                        Color.parseColor("#FFF9F3"),
                        Color.parseColor("#FFE1D3")
                },
                {
                        Color.parseColor("#FFEDCF"),
                        Color.parseColor("#FFEEC4")
                }
        };

        // 字体色 0红 1 黄 2 蓝 3 紫
        private int[] titleColors = {
                Color.parseColor("#86154D"),
                Color.parseColor("#8E584E"),
                Color.parseColor("#6E3938"),
                Color.parseColor("#5A2848"),
        };

        private TextView totalNum; // 价格
        private TextView totalText; // 分
        private TextView totalOrigin; // 价格原价
        private TextView bottomPrice; // 福利价
        private TextView monthGift; // 月赠
        private TextView monthOldGift; // 月赠原价
        private TextView monthDesc; // 描述
        private TextView onceCoin; // 一次性金币
        private TextView onceGift; // 一次性赠送
        private TextView onceOldGift; // 一次性赠送原价
        private ImageView onceGiftImg; // 赠送图标

        private TextView activityFlag; //活动

        private TextView descText;//打折


        private View onceBg; // 一次性背景
        private View monthBg; // 月背景
        private View topBg; // 顶部背景
        private View descBg; // 打折背景

        private TextView monthFlag; // 月标签
        private TextView onceFlag; // 一次性标签

        private View monthTopBg; // 上边遮罩（月）
        private View onceTopBg; // 上边遮罩（一次性）
        private View descTopBg; // 上边遮罩（赠送）

        private View extraGroup;// 额外赠送区域
        private View onceGroup;  // 一次性区域
        private View monthGroup; // 月区域

        /**
         * Filled in the constructor so applyStyle can give the three top masks the same gradient
         * in one loop.
         */
        private View[] topBgViews;
        /**
         * The seven text views that take the style's title colour in applyStyle.
         */
        private TextView[] textViews;

        public CoinBundleViewHolder(View itemView) {
            super(itemView);
            // Lookups run once per holder; binding later only changes content, colour and
            // visibility.
            bottomPrice = itemView.findViewById(R.id.bottom_price_and_bg);
            monthGift = itemView.findViewById(R.id.month_act_gift);
            monthOldGift = itemView.findViewById(R.id.month_act_old_gift);
            monthDesc = itemView.findViewById(R.id.month_desc);
            // Fixed alpha set here, never changed by binding.
            monthDesc.setAlpha(0.6f);
            onceCoin = itemView.findViewById(R.id.once_coin);
            onceGift = itemView.findViewById(R.id.once_act_gift);
            onceOldGift = itemView.findViewById(R.id.once_act_old_gift);
            onceGiftImg = itemView.findViewById(R.id.once_gift_img);
            totalNum = itemView.findViewById(R.id.total_num);
            totalText = itemView.findViewById(R.id.total_text);
            totalOrigin = itemView.findViewById(R.id.total_origin);
            descText = itemView.findViewById(R.id.desc_tv);
            onceBg = itemView.findViewById(R.id.once_bg);
            monthBg = itemView.findViewById(R.id.month_bg);
            topBg = itemView.findViewById(R.id.top_bg);
            activityFlag = itemView.findViewById(R.id.activity_flag);
            monthFlag = itemView.findViewById(R.id.month_flag);
            onceFlag = itemView.findViewById(R.id.once_flag);

            onceTopBg = itemView.findViewById(R.id.once_top_bg);
            monthTopBg = itemView.findViewById(R.id.month_top_bg);
            descTopBg = itemView.findViewById(R.id.desc_top_bg);

            descBg = itemView.findViewById(R.id.desc_bg);
            extraGroup = itemView.findViewById(R.id.extra_group);
            onceGroup = itemView.findViewById(R.id.group_once);
            monthGroup = itemView.findViewById(R.id.group_month);

            topBgViews = new View[]{
                    onceTopBg, monthTopBg, descTopBg
            };

            // OR-ing the strike-through flag into the existing flags keeps whatever paint flags
            // the layout already set.
            onceOldGift.setPaintFlags(onceOldGift.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            onceOldGift.setAlpha(0.8f);

            monthOldGift.setPaintFlags(monthOldGift.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            monthOldGift.setAlpha(0.8f);

            // Takes its base flags from monthOldGift, which was given the strike-through flag just
            // above.
            totalOrigin.setPaintFlags(monthOldGift.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            totalOrigin.setAlpha(0.6f);
            textViews = new TextView[]{
                    onceCoin, onceGift, onceOldGift, monthGift, monthOldGift, monthDesc, descText
            };
        }

        /**
         * Same clamp as the public getters: an index in 0..3 returns its pair, anything else
         * returns pair 0.
         */
        private int[] getCardGradient(int colorStyle) {
            if (colorStyle >= 0 && colorStyle < cardGradients.length) {
                return cardGradients[colorStyle];
            }
            return cardGradients[0];
        }

        /**
         * Sets only looks, not content; it runs on every bind, so a recycled row is fully
         * repainted for the new card's style.
         */
        private void applyStyle(ProtocolData.CardInfo cardInfo) {
            // 服务端是 1~4，本地0~3，统一减了1
            int cardStyle = cardInfo.colorStyle - 1;
            // 设置顶部背景
            int topBg = getTopBg(cardStyle);
            // Example: server colorStyle 3 gives cardStyle 2 and the third top drawable;
            // colorStyle 0 gives -1 and colorStyle 9 gives 8, and both fall back to entry 0.
            this.topBg.setBackgroundResource(topBg);
            // 设置卡片背景
            int onceBg = getOnceBg(cardStyle);
            // The monthly area reuses the one-time drawable, so both sections always share one
            // background.
            this.monthBg.setBackgroundResource(onceBg);
            this.onceBg.setBackgroundResource(onceBg);
            this.descBg.setBackgroundResource(getDescBg(cardStyle));
            // 设置文字颜色
            for (TextView textView : textViews) {
                textView.setTextColor(getTitleColor(cardStyle));
            }
            // 顶部背景
            for (View bgView : topBgViews) {
                // A new GradientDrawable is built for each view so each holds its own bounds
                // instead of sharing one instance.
                int[] cardBgColors = getCardBgColors(cardStyle);
                GradientDrawable bg = DrawableUtil.createGradient(itemView.getContext(), cardBgColors, GradientDrawable.Orientation.LEFT_RIGHT);
                // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right,
                // bottom-left; here only the two top corners are rounded by 10dp.
                bg.setCornerRadii(new float[]{DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f),
                        0f, 0f, 0f, 0f});
                BackgroundCompat.setBackground(bgView, bg);
            }
            //设置打折文本颜色
            totalNum.setTextColor(getPriceColor(cardStyle));//实际钱
            totalText.setTextColor(getPriceColor(cardStyle));//分
            totalOrigin.setTextColor(getPriceColor(cardStyle));//原始金额

            // 角标 月
            int[] flagBg = getFlagColors(cardStyle);
            GradientDrawable flagBgDrawable = DrawableUtil.createGradient(itemView.getContext(), flagBg, GradientDrawable.Orientation.LEFT_RIGHT);
            // Top-right is rounded by 8dp and bottom-left by 10dp; the other two corners stay
            // square.
            flagBgDrawable.setCornerRadii(new float[]{0f, 0f, DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), 0f, 0f, DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f)});
            BackgroundCompat.setBackground(this.monthFlag, flagBgDrawable);

            // 角标 一次性
            int[] flagBg1 = getFlagColors(cardStyle);
            GradientDrawable flagBgDrawable1 = DrawableUtil.createGradient(itemView.getContext(), flagBg1, GradientDrawable.Orientation.LEFT_RIGHT);
            flagBgDrawable1.setCornerRadii(new float[]{0f, 0f, DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), 0f, 0f, DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f)});
            BackgroundCompat.setBackground(this.onceFlag, flagBgDrawable1);

            int[] btnBg = getBuyButtonColors(cardStyle);
            GradientDrawable bg = DrawableUtil.createGradient(itemView.getContext(), btnBg, GradientDrawable.Orientation.LEFT_RIGHT);//控制圆角
            // Only the bottom two corners are rounded, so the button sits flush under the card's
            // content.
            bg.setCornerRadii(new float[]{0f, 0f, 0f, 0f, DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f)});
            //不可用状态颜色兜底
            int[] defaultColor = new int[]{Color.parseColor("#E8E8E8"),
                    Color.parseColor("#DDDDDD")
            };
            GradientDrawable bg1 = DrawableUtil.createGradient(itemView.getContext(), defaultColor, GradientDrawable.Orientation.LEFT_RIGHT);//控制圆角
            bg1.setCornerRadii(new float[]{0f, 0f, 0f, 0f, DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f)});
            // Pairs the grey gradient with the style gradient so the button's look follows its
            // state, which setEnabled below decides.
            Drawable BuyBtnBackground = DrawableUtil.createStateDrawable(bg1, bg); //设置不同状态的背景
            // 福利价
            BackgroundCompat.setBackground(bottomPrice, BuyBtnBackground);
            // ColorStateList picks the first entry whose states match; an enabled button takes the
            // style's text colour, and the wildcard catches every other case, here disabled.
            ColorStateList colorStateList = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    StateSet.WILD_CARD   // disabled
            }, new int[]{
                    getBuyTextColor(cardStyle),
                    Color.parseColor("#AFAFAF") // disabled
            });

            bottomPrice.setTextColor(colorStateList);

            // A bought card disables the button, which switches both the grey background and the
            // #AFAFAF text.
            bottomPrice.setEnabled(!cardInfo.hasBuy);

            // 月赠原价
            int[] cardGradient = getCardGradient(cardStyle);
            GradientDrawable gradientDrawable = DrawableUtil.createGradient(itemView.getContext(), cardGradient, GradientDrawable.Orientation.LEFT_RIGHT);
            // All four corners rounded by 8dp; the one-time badge gets its own identical drawable
            // below.
            gradientDrawable.setCornerRadii(new float[]{
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f)});
            BackgroundCompat.setBackground(monthOldGift, gradientDrawable);
            // 一次性
            int[] cardGradient1 = getCardGradient(cardStyle);
            GradientDrawable gradientDrawable1 = DrawableUtil.createGradient(itemView.getContext(), cardGradient1, GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable1.setCornerRadii(new float[]{
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f)});
            BackgroundCompat.setBackground(onceOldGift, gradientDrawable1);
        }

        @Override
        public void bindData(CoinBundleItem item, int position) {
            // With no CardInfo the row is left as the recycled holder had it, with no style, text
            // or tag updates.
            ProtocolData.CardInfo cardInfo = item.cardInfo;
            if (cardInfo == null) {
                return;
            }
            // The row carries the card's own tracking position, while descBg gets one built from
            // the card price and also carries the CardInfo itself.
            itemView.setTag(R.id.style_click_track_position, cardInfo.trackPosition);//点击位置
            descBg.setTag(R.id.style_click_track_position, AnalyticsEvent.buildTrackPosition(40190300L, 0, String.valueOf(cardInfo.price)));
            descBg.setTag(R.id.style_click_wrap_data, cardInfo);

            // Styling runs before content so visibility choices below act on views that already
            // have this card's colours.
            applyStyle(cardInfo);

            // 数字部分 区域
            totalNum.setText(String.valueOf(cardInfo.totalStr));
            totalOrigin.setText(String.valueOf(cardInfo.totalOrginStr));
            // 原价与现价相同时，原价不显示
            if (String.valueOf(cardInfo.totalOrginStr).equalsIgnoreCase(String.valueOf(cardInfo.totalStr))) {
                totalOrigin.setVisibility(View.GONE);
            }
            // The badge shows only for a non-empty extPercent.
            boolean tb = !StringUtil.isEmpty(cardInfo.extPercent);
            activityFlag.setVisibility(tb ? View.VISIBLE : View.GONE);
            if (tb) {

                TextSpanUtil.TextFormatOptions options = new TextSpanUtil.TextFormatOptions();
                options.textSize = DimenUtil.spToPx(10);

                // The pattern matches a literal plus or percent sign; the options carry a 10sp
                // size converted to pixels.
                SpannableString span = TextSpanUtil.formatSpan(cardInfo.extPercent, "\\+|\\%", options, -1);
                activityFlag.setText(span);
            }
            // 第一部分： 一次性
            boolean onceGroupV = cardInfo.atOnceGetMoney > 0;
            // The one-time section is shown only when the grant is positive; a zero or negative
            // value hides the whole group.
            onceGroup.setVisibility(onceGroupV ? View.VISIBLE : View.GONE);
            if (onceGroupV) {
                onceCoin.setText(String.valueOf(cardInfo.atOnceGetMoneyStr));
                boolean onceGiftV = cardInfo.atOnceGetGift > 0;
                onceGift.setVisibility(onceGiftV ? View.VISIBLE : View.GONE);
                onceGiftImg.setVisibility(onceGiftV ? View.VISIBLE : View.GONE);
                if (onceGiftV) {
                    onceGift.setText(String.valueOf(cardInfo.atOnceGetGiftStr));
                }
                //有赠送且赠送原价不同
                boolean onceOldGiftVisible = onceGiftV && cardInfo.atOnceGetGiftOrgin > 0 && cardInfo.atOnceGetGift != cardInfo.atOnceGetGiftOrgin;
                // Shown only with a visible gift, a positive original and a differing amount; for
                // example gift 50 with original 80 shows it, 50 with 50 or an original of 0 hides
                // it.
                onceOldGift.setVisibility(onceOldGiftVisible ? View.VISIBLE : View.GONE);
                if (onceOldGiftVisible) {

                    Drawable leftIcon = itemView.getResources().getDrawable(R.drawable.bundle_gift_small_icon);
                    leftIcon.setBounds(0, 0, DimenUtil.dpToPx(11), DimenUtil.dpToPx(9));

                    String boughtGiftText = cardInfo.atOnceGetGiftOrginStr;
                    // The ten-character placeholder is later covered by the icon; the space keeps
                    // a gap before the text, and a null original string becomes "null" through
                    // concatenation.
                    SpannableString spannableString = new SpannableString("<left_img> " + boughtGiftText);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(leftIcon);
                    imageSpan.setOffset(DimenUtil.dpToPx(0.5f));
                    // Span 0..10 covers exactly "<left_img>", so the icon replaces those
                    // characters and the space at index 10 stays as text.
                    spannableString.setSpan(imageSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 0,10 替换占位符 <left_img>
                    onceOldGift.setText(spannableString);
                }
                // The top mask is tied to isTla and is only updated while the section is visible.
                int onceTopBgVisible = cardInfo.isTla ? View.VISIBLE : View.GONE;
                onceTopBg.setVisibility(onceTopBgVisible);

            }

            // 第二部分： 月
            boolean monthGroupV = cardInfo.finalMonthGetGift > 0;
            // Same rule as the one-time section: the month group needs a positive final grant.
            monthGroup.setVisibility(monthGroupV ? View.VISIBLE : View.GONE);
            if (monthGroupV) {
                monthGift.setText(String.valueOf(cardInfo.finalMonthGetGiftStr));
                // canSignDays is passed as the format argument of the month description string.
                monthDesc.setText(itemView.getContext().getString(R.string.layout_bundle_month_desc, cardInfo.canSignDays));
                // Unlike the one-time case there is no positive-original check, so final 30 with
                // original 50 shows the struck price, and final 30 with original 0 also shows it.
                boolean monthOldGiftVisible = cardInfo.finalMonthGetGift != cardInfo.finalMonthGetGiftOrgin;
                monthOldGift.setVisibility(monthOldGiftVisible ? View.VISIBLE : View.GONE);
                if (monthOldGiftVisible) {
                    Drawable leftIcon = itemView.getResources().getDrawable(R.drawable.bundle_gift_small_icon);
                    leftIcon.setBounds(0, 0, DimenUtil.dpToPx(11), DimenUtil.dpToPx(9));

                    String boughtGiftText = cardInfo.finalMonthGetGiftOrginStr;
                    SpannableString spannableString = new SpannableString("<left_img> " + boughtGiftText);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(leftIcon);
                    imageSpan.setOffset(DimenUtil.dpToPx(0.5f));
                    spannableString.setSpan(imageSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 0,10 替换占位符 <left_img>
                    monthOldGift.setText(spannableString);
                }
                int monthTopBgVisible = cardInfo.isTla ? View.VISIBLE : View.GONE;
                monthTopBg.setVisibility(monthTopBgVisible);
            }

            // Runs after both sections are filled, even when they are hidden, so sizes always
            // match the current card.
            updateTextSizes(cardInfo.isTla);  //调整字级

            ArrayList<ProtocolData.ExtCardReward> extCardRewards = cardInfo.extCardRewards;
            // A null list and an empty list both hide the extra-reward area.
            boolean extCardRewardVisible = extCardRewards != null && !extCardRewards.isEmpty();
            extraGroup.setVisibility(extCardRewardVisible ? View.VISIBLE : View.GONE);

            // The discount mask needs both visible extra rewards and isTla.
            descTopBg.setVisibility(extCardRewardVisible && cardInfo.isTla ? View.VISIBLE : View.GONE);

            // A bought card shows the fixed opened text and skips the formatted title; the button
            // was already disabled in applyStyle.
            if (cardInfo.hasBuy) {  //已购买内容替换
                bottomPrice.setText(bottomPrice.getContext().getResources().getString(R.string.package_open_info));
                return;
            }

            // hasBuy is always false at this point, so the colour is always the style's buy text
            // colour, with the same minus-one index applyStyle uses.
            bottomPrice.setText(ImageLoadUtil.formatTitle(itemView.getContext(),
                    cardInfo.title, cardInfo.hasBuy ? Color.TRANSPARENT : getBuyTextColor(cardInfo.colorStyle - 1),
                    itemView.getContext().getResources().getDimension(R.dimen.text_size_17), false, true));
        }

        /**
         * 购买按钮背景
         */
        public int[] getBuyButtonColors(int cardStyle) {
            // Out-of-range styles, including -1 from a server value of 0, get pair 0.
            if (cardStyle < 0 || cardStyle >= buyButtonColors.length) {
                return buyButtonColors[0];
            }
            return buyButtonColors[cardStyle];
        }

        /**
         * 购买按钮字体色
         */
        public int getBuyTextColor(int type) {
            // Same clamp rule; the result feeds both the enabled text colour and the formatted
            // title.
            if (type < 0 || type >= buyTextColors.length) {
                return buyTextColors[0];
            }
            return buyTextColors[type];
        }

        /**
         * Returns a drawable id, with entry 0 for any index outside the table.
         */
        public int getDescBg(int type) {
            if (type < 0 || type >= descBgs.length) {
                return descBgs[0];
            }
            return descBgs[type];
        }


        /**
         * Used for both the one-time and the monthly background.
         */
        public int getOnceBg(int type) {
            if (type < 0 || type >= onceBgs.length) {
                return onceBgs[0];
            }

            return onceBgs[type];
        }

        /**
         * Same clamp rule as the other getters.
         */
        public int getTopBg(int type) {
            if (type < 0 || type >= topBgs.length) {
                return topBgs[0];
            }

            return topBgs[type];
        }

        /**
         * Applied to every view in textViews.
         */
        public int getTitleColor(int type) {
            if (type < 0 || type >= titleColors.length) {
                return titleColors[0];
            }
            return titleColors[type];
        }

        /**
         * Called twice per bind so the month and one-time flags each get their own drawable.
         */
        public int[] getFlagColors(int cardStyle) {
            if (cardStyle < 0 || cardStyle >= flagColors.length) {
                return flagColors[0];
            }
            return flagColors[cardStyle];
        }

        /**
         * Gradient for the three top masks.
         */
        public int[] getCardBgColors(int cardStyle) {
            if (cardStyle < 0 || cardStyle >= cardBgColors.length) {
                return cardBgColors[0];
            }
            return cardBgColors[cardStyle];
        }

        /**
         * Shared by the price, its unit and the struck origin price.
         */
        public int getPriceColor(int type) {
            if (type < 0 || type >= priceColors.length) {
                return priceColors[0];
            }
            return priceColors[type];
        }

        /**
         * getDimension-style values are pixels, so the sizes are set with COMPLEX_UNIT_PX to avoid
         * scaling them a second time; isTla picks text_size_18, otherwise text_size_19.
         */
        public void updateTextSizes(boolean isTla) {
            // TLA时，调整字体大小
            float textSize = ResourceUtil.getDimension(R.dimen.text_size_18);
            float textSize2 = ResourceUtil.getDimension(R.dimen.text_size_19);

            // 一次性金币
            onceCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, isTla ? textSize : textSize2);
            // 一次性赠送，金币
            onceGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, isTla ? textSize : textSize2);


            // The monthly grant follows the same choice as the two one-time views above.
            if (isTla) {
                monthGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                monthGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2);
            }
        }

    }
}
