/*
 * Shows a charge-card popup: a title built from the card total, the card remark rendered as HTML
 * for the subtitle, and, if the card has extra rewards, a paged carousel of reward covers whose
 * selected item's name becomes the reward title. ChargeRewardHolder finds and themes its views for
 * day or night mode when bound, and the constructor then fills those views from the card.
 * ExtendRewardAdapter supplies the carousel pages and also acts as the pager's transformer,
 * shrinking, sliding and dimming neighbouring pages so they peek in beside the centred one.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.math.MathUtils;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.bookread.ndb.util.html.HtmlFormatUtil;
import com.tormelin.common.ViewUtils;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.frame.window.BasePopupWindow;
import com.tormelin.frame.window.HolderPopupWindow;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.frameutil.TextSpanUtil;
import com.tormelin.libutil.NumberUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.ColorStateUtil;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChargeRewardPopupWindow extends HolderPopupWindow<ChargeRewardPopupWindow.ChargeRewardHolder> {

    public ChargeRewardPopupWindow(Context context, ProtocolData.CardInfo cardInfo) {
        super(context);

        // The holder's fields are read at once, so the base class must have created and bound the
        // holder before this body runs.
        ChargeRewardHolder holder = getViewHolder();

        holder.title.setText(TextSpanUtil.spanText(context, cardInfo.total + " " + ResourceUtil.getString(R.string.package_coinworth_title),1.3F,ResourceUtil.getColor(R.color.uniform_text_new)));

        // A null or empty reward list counts as no reward: the reward group is hidden and the
        // adapter's data is left untouched.
        boolean hasReward = cardInfo.extCardRewards != null && cardInfo.extCardRewards.size() > 0;

        if(hasReward){
            holder.rewardAdapter.setDataArray(cardInfo.extCardRewards);
            // Makes the transformer run again, so pages for the new list get their scale, offset
            // and alpha now rather than on the first scroll.
            holder.rewardPager.requestTransform();
        }
        holder.rewardPart.setVisibility(hasReward ? View.VISIBLE : View.GONE);
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.subTitle.setText(HtmlFormatUtil.fromHtml(NumberUtil.formatText(cardInfo.remark)));

        // Bottom padding is 25 dp with rewards and 42 dp without.
        holder.background.setPadding(0,0,0,DimenUtil.dp2px( hasReward ? 25F : 42F));

        // Each selected page copies its reward's name into the reward title; a null item leaves
        // the previous title.
        holder.rewardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                ProtocolData.ExtCardReward reward = holder.rewardAdapter.getItem(position);
                if(reward == null){
                    return;
                }
                holder.rewardTitle.setText(reward.name);
            }
        });
    }

    @Override
    protected ChargeRewardHolder createViewHolder() {
        return new ChargeRewardHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.layout_charge_reward, null);
    }

    public static class ChargeRewardHolder implements BasePopupWindow.ViewBinder {

        View background;

        @Override
        public void bind(View view) {
            Context context = view.getContext();
            rewardTitle = view.findViewById(R.id.reward_title);
            subTitle = view.findViewById(R.id.sub_title);
            rewardPager = view.findViewById(R.id.rewards);
            rewardPart = view.findViewById(R.id.reward_part);

            // Day mode is read only once, at bind, so an open popup keeps its styling if the mode
            // changes.
            boolean dayMode = ReadSettings.getInstance().isDayMode();

            rewardIcon = view.findViewById(R.id.icon_reward);

            rewardIcon.setImageDrawable(dayMode ? ResourceUtil.getDrawable(R.drawable.icon_pay_sub_reward) :  ResourceUtil.getTintedDrawable(Color.parseColor("#1A000000"),R.drawable.icon_pay_sub_reward));

            dividerLeft = view.findViewById(R.id.divider_left);
            dividerRight = view.findViewById(R.id.divider_right);

            // Both dividers share one colour pair with mirrored orientations: the left one starts
            // the first colour at its left edge and the right one at its right edge.
            int[] colorsForDivider = dayMode ? new int[]{Color.parseColor("#ffffff"), Color.parseColor("#f0d7e3")} : new int[]{Color.parseColor("#252525"), Color.parseColor("#787878")};

            dividerLeft.setBackground(DrawableUtil.createGradientDrawable(context, colorsForDivider, GradientDrawable.Orientation.LEFT_RIGHT));
            dividerRight.setBackground(DrawableUtil.createGradientDrawable(context, colorsForDivider, GradientDrawable.Orientation.RIGHT_LEFT));

            closeButton = view.findViewById(R.id.close);

            int  bgColor = Color.parseColor(dayMode ? "#FFD28FA7" : "#FF5A5A5A");

            closeButton.setImageDrawable( ResourceUtil.getTintedDrawable(bgColor, R.drawable.icon_batch_buy_close));
            title = view.findViewById(R.id.title);

            background = view.findViewById(R.id.bg);

            // The day gradient has eight evenly spaced stops, one tint then seven whites, so the
            // tint fades to white within the top seventh of the height. Night uses a flat shape
            // instead, and both get the 24 dp corners below.
            GradientDrawable gradientDrawable = dayMode ? DrawableUtil .createGradientDrawable(context, new int[]{Color.parseColor("#FFFEE8F0"), Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE}, GradientDrawable.Orientation.TOP_BOTTOM): DrawableUtil.createShapeDrawable(context,Color.parseColor("#FF252525"),0);

            gradientDrawable.setCornerRadius(DimenUtil.dp2px(24F));

            background.setBackground(gradientDrawable);
            rewardAdapter = new ExtendRewardAdapter(context);
            rewardPager.setAdapter(rewardAdapter);
            // Keeps three pages on each side attached, so neighbours are laid out and can be
            // transformed into view.
            rewardPager.setOffscreenPageLimit(3);

            rewardPager.setPageTransformer(rewardAdapter);
            rewardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    ProtocolData.ExtCardReward reward = rewardAdapter.getItem(position);
                }
            });
            ViewUtils.applyNightMode(view, !dayMode);
        }

        TextView title;
        TextView subTitle;
        public TextView rewardTitle;
        ViewPager2 rewardPager;
        ImageView closeButton;
        ExtendRewardAdapter rewardAdapter;
        Group rewardPart;
        ImageView rewardIcon;
        View dividerLeft;
        View dividerRight;
    }

    /**
     * Carousel adapter that is also the pager's PageTransformer; a position of 0 is the centred
     * page and ±1 its direct neighbours.
     */
    public static class ExtendRewardAdapter extends AbsRecycleViewAdapter<ProtocolData.ExtCardReward, ExtendRewardAdapter.ViewHolder> implements ViewPager2.PageTransformer{
        // Shrinks side pages vertically, pulls them toward the centre and fades their cover.
        @Override
        public void transformPage(@NonNull View page, float position) {
            // Pages with no holder under this tag are left as they are.
            ViewHolder holder = (ViewHolder)page.getTag(R.id.style_view_holder);

            if(holder == null){
                return;
            }

            int pageHeight = holder.cover.getHeight();
            int pageWidth = holder.cover.getWidth();

            // With the pivot at half height, the vertical scale shrinks toward the middle.
            holder.cover.setPivotY(pageHeight / 2);

            // Scale falls from 1 at the centre to about 0.8 at ±1 and stays 0.8 beyond; at
            // position 0.5, v = 1 − 0.5 × 0.2 ≈ 0.9.
            float v =
                    Math.abs(position) > 1 ? 0.8F : 1 - Math.abs(position) * 0.19999999F;

            holder.cover.setScaleY(Math.min(1.0F, v));

            // With a 300 px page and a 200 px cover, the page at position 1 shifts by −(300 − 240)
            // × 1 = −60 px, pulling neighbours nearer the centre.
            float translationX = - (page.getWidth() - holder.cover.getWidth() * 1.2F) * position;

            page.setTranslationX(translationX);

            Drawable drawable = holder.cover.getDrawable();

            if(drawable != null){
                // Alpha drops with distance but not below 70%: at position 0.2 it is 255 × 0.8 =
                // 204, and from 0.3 outward it stays (int)(255 × 0.7) = 178.
                drawable.setAlpha((int)(255 * MathUtils.clamp(1f - Math.abs(position), 0.7, 1f)));
            }

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        public ExtendRewardAdapter(Context context) {
            super(context);
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(R.layout.layout_charge_reward_item, parent));
        }
        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.ExtCardReward> {
            ImageView cover;
            public ViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.cover);
                // The darkening foreground needs API 23 for View.setForeground and is added only
                // in night mode, once at creation.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !ReadSettings.getInstance().isDayMode()) {
                    cover.setForeground(DrawableUtil.createShapeDrawable(cover.getContext(), ColorStateUtil.applyAlpha(Color.BLACK, 0.1F),DimenUtil.dp2px(11)));
                }
            }

            @Override
            public void bindData(ProtocolData.ExtCardReward item, int position) {
                ImageLoader.getInstance().pullForImageView(item.imageUrl, 0, cover);
            }
        }
    }
}
