/*
 * Shows a reward-ad reading panel with a message, an icon, a "(current/max)" count and, for
 * repeated ad watching, a segmented progress bar, and enforces a cooldown after the last ad
 * request. initViews looks up the views, wires the click handler and the progress list, then
 * builds the backgrounds. bindView stores the DTO as the root view's tag and fills the panel.
 * showAd and onResume start a countdown that animates a ClipDrawable mask from the remaining
 * cooldown down to zero. The mask's visibility is the shared cooldown state: the click handler
 * reads it to choose between showing a toast and running the DTO's action link.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ActivityFinder;
import com.tormelin.R;
import com.tormelin.advertise.AdActionListener;
import com.tormelin.advertise.AdRequestHelper;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.common.ToastUtil;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ClickUtil;
import com.tormelin.frameutil.TextSpanUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.AppStorage;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ListRefresher;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.nineoldandroids.animation.ValueAnimator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 多次广告阅读 和 多次分段阅读
 */
public class WatchMultiAdPartHolder extends PayStyleHolder<ProtocolData.AdmobAdDto20018> implements AdvertiseManager.Callback {

    /**
     * Views looked up in initViews. clipDrawable is rebuilt by every updateBackgrounds call, and
     * the countdown ticks write their level into whichever instance is current.
     */
    TextView progressText;
    RecyclerView progressList;
    TextView messageView;
    ImageView iconView;
    ClipDrawable clipDrawable;

    /**
     * Cooldown length in milliseconds. With the stored default of 0, startFreezeCountdown never
     * starts the animator while the time since the last request is non-negative, so onFreezeTick
     * never divides by zero.
     */
    private int freezeTime;
    private Context context;
    View maskView;
    ProgressAdapter progressAdapter;
    ValueAnimator freezeAnimator;
    private WatchMultiAdPartHolder.FreezeListener listener;

    public WatchMultiAdPartHolder(ViewStub viewStub, WatchMultiAdPartHolder.FreezeListener listener) {
        super(viewStub);

        context = viewStub.getContext();
        // The stored value is in seconds and is scaled to milliseconds to match
        // SystemClock.elapsedRealtime.
        freezeTime = AppStorage.getInstance().getInt("WATCH_AD_FREEZE_TIME", 0) * 1000;
        this.listener = listener;
    }

    private void updateInfo(ProtocolData.AdmobAdDto20018 data) {
        // maxWatchNum is clamped to at least 1, so a value of 0 reads "(n/1)". currentWatchNum is
        // shown unchanged.
        int total = Math.max(data.maxWatchNum, 1);
        int progress = data.currentWatchNum;

        boolean nightMode = ReadSettings.getInstance().isNightMode();

        int textColor = Color.parseColor(nightMode ? "#fd39a3" : "#C55789");

        String progressText = "(" + progress + "/" + total + ")";

        this.progressText.setText(TextSpanUtil.createColorSpan(context, progressText, 0F, textColor, 0));

        this.messageView.setText(TextSpanUtil.createTitleSpan(context, data.titleFirstLine, textColor));

        @DrawableRes
        int iconRes;

        // showType 1 selects the play icon and any other value selects the star icon. Night mode
        // picks which variant of that icon is used.
        if (data.showType == 1) {
            // 看广告阅读
            iconRes = nightMode ? R.drawable.icon_watch_ad_play : R.drawable.icon_watch_ad_play_night;
        } else {
            iconRes = nightMode ? R.drawable.icon_watch_ad_star : R.drawable.icon_watch_ad_star_night;
        }

        this.iconView.setImageResource(iconRes);
    }

    /**
     * tick is the remaining cooldown in milliseconds, taken from the animator. The ClipDrawable
     * level runs from 0 to 10000. For example, with a freezeTime of 30000 and a tick of 15000, the
     * level is 15000 * 10000 / 30000 = 5000, so half of the mask shows. Because tick is a long,
     * the product cannot overflow int.
     */
    private void onFreezeTick(long tick) {
        // A tick that arrives while there is no root view touches nothing.
        if (rootView == null)
            return;

        boolean refresh = false;

        // When the countdown ends, the mask is hidden, which also lets clicks through the cooling
        // check, and the clip is emptied.
        if (tick <= 0) {
            maskView.setVisibility(View.INVISIBLE);

            clipDrawable.setLevel(0);

            refresh = true;
        } else {

            int oldLevel = clipDrawable.getLevel();

            int newLevel = (int) (tick * 10000 / freezeTime);

            clipDrawable.setLevel(newLevel);

            // The listener fires only when the level crosses a multiple of 200, which is every 2%
            // of the cooldown. For example, old 5210 and new 5190 give 26 and 25, so it fires. Old
            // 5190 and new 5010 both give 25, so it does not.
            refresh = (oldLevel / 200 != newLevel / 200);
        }

        if (refresh) {
            listener.dispose();
        }
    }

    @Override
    protected void bindView(View view, ProtocolData.AdmobAdDto20018 data) {
        // The click handler reads the DTO back from this tag rather than from the holder's data
        // field.
        view.setTag(R.id.style_click_wrap_data, data);

        // The segmented bar is shown only when ads are watched more than once. Other show types
        // hide the whole panel.
        boolean isMultiProgress = data.showType == 1 && data.maxWatchNum > 1;

        progressPanel.setVisibility(isMultiProgress ? View.VISIBLE : View.GONE);

        if (isMultiProgress) {
            int total = Math.max(data.maxWatchNum, 1);
            int progress = data.currentWatchNum;
            progressAdapter.setProgress(total, progress);
        }

        NdActionBinder.bind(data.ndactionLink);

        updateInfo(data);
    }

    @Override
    protected boolean isAdValid(ProtocolData.AdmobAdDto20018 adDto) {
        // A showType of 0 marks the DTO as having nothing to show.
        return adDto != null && adDto.showType != 0;
    }

    @Override
    public void onResume() {
        startFreezeCountdown();
    }

    View progressPanel;

    /**
     * The wait is measured on the elapsedRealtime clock, which is the clock the division by
     * freezeTime and the animator duration are based on. For example, with a freezeTime of 30000
     * and a wait of 12000, the interval is 18000. The animator then runs from 18000 to 0 over
     * 18000 ms, so each animated value is close to the real time left.
     */
    public void startFreezeCountdown() {
        long waitTime = SystemClock.elapsedRealtime() - AdRequestHelper.lastRequestTime;

        boolean isCoolingDown = data != null && data.showType == 1 && waitTime < freezeTime;
        maskView.setVisibility(isCoolingDown ? View.VISIBLE : View.INVISIBLE);

        if (isCoolingDown) {
            int interval = (int) (freezeTime - waitTime);

            // Any running countdown is cancelled first so that two animators never drive the same
            // mask.
            if (freezeAnimator != null) {
                freezeAnimator.cancel();
                freezeAnimator = null;
            }

            freezeAnimator = ValueAnimator.ofInt(interval, 0);

            freezeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentPlayTime = (int) animation.getAnimatedValue();
                    onFreezeTick(currentPlayTime);
                }
            });

            freezeAnimator.setDuration(interval);
            freezeAnimator.start();
        }
    }

    public void updateBackgrounds() {
        boolean nightMode = ReadSettings.getInstance().isNightMode();

        int gradientStart = Color.parseColor(nightMode ? "#ffeede" : "#967B6A");
        int gradientEnd = Color.parseColor(nightMode ? "#ffebe3" : "#8C7159");

        // 背景渐变
        {
            // Both drawables use the current night-mode colors, so this method runs again from
            // refreshContent when the theme changes.
            GradientDrawable backgroundDrawable = DrawableUtil.createGradient(context, new int[]{gradientStart, gradientEnd}, GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtil.dp(24));
            backgroundDrawable.setUseLevel(true);
            this.rootView.setBackground(backgroundDrawable);
        }

        int maskColor = Color.parseColor(nightMode ? "#FDF6EE" : "#614E3E");

        // 遮罩色
        {
            GradientDrawable maskDrawable = DrawableUtil.createRoundRect(context, maskColor, DimenUtil.dp(24));
            maskDrawable.setUseLevel(true);
            // With RIGHT gravity and horizontal clipping, the visible part of the mask stays
            // anchored to the right edge and shrinks toward it as the level falls.
            clipDrawable = new ClipDrawable(maskDrawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
            // This starting level shows until the first countdown tick overwrites it.
            clipDrawable.setLevel(3000);
            this.maskView.setBackground(clipDrawable);
        }

    }

    @Override
    protected void initViews(View root) {
        progressText = root.findViewById(R.id.text_progress);
        progressList = root.findViewById(R.id.rcv_progress);
        messageView = root.findViewById(R.id.message);
        iconView = root.findViewById(R.id.icon);
        progressPanel = root.findViewById(R.id.panel_progress);
        maskView = root.findViewById(R.id.mask);
        // The mask starts hidden so that clicks are not treated as cooling until a countdown says
        // otherwise.
        maskView.setVisibility(View.INVISIBLE);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click proceeds only when ClickUtil.isFastClick returns true for this view's
                // hash within a 1000 ms window. Every exit path still reports the click to
                // SensorsData.
                if (!ClickUtil.isFastClick(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                ProtocolData.AdmobAdDto20018 adDto = (ProtocolData.AdmobAdDto20018) v.getTag(R.id.style_click_wrap_data);
                if (adDto == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The cooldown is read from the mask's visibility, which is set by
                // startFreezeCountdown and cleared by the final tick.
                boolean isCooling = adDto.showType == 1 && maskView.getVisibility() == View.VISIBLE;
                if (isCooling) {
                    ToastUtil.show(R.string.watch_freezing_toast);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                ActionUtil.getInstance().execute(
                        ActivityFinder.findActivity(context),
                        adDto.ndactionLink,
                        new AdActionListener() {

                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    // Only message 9088 triggers a reader refresh. Every other
                                    // message is ignored.
                                    case 9088:
                                        BookReadReceiver.sendRefresh(false, 1);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onAdEvent(AdSdkType adSdkType, AdType adType, String adUnitId, String eventName) {
                                super.onAdEvent(adSdkType, adType, adUnitId, eventName);
                            }
                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        progressAdapter = new ProgressAdapter(context);
        progressList.setAdapter(progressAdapter);
        // The segments are laid out in a single horizontal row with 2 dp gaps from the decoration.
        progressList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        HGapItemDecorator dividerDecoration = new HGapItemDecorator(DimenUtil.dp(2f), DimenUtil.dp(2f));
        dividerDecoration.setSpacing(DimenUtil.dp(2f));
        progressList.addItemDecoration(dividerDecoration);

        updateBackgrounds();
    }

    @Override
    public void refreshContent() {
        if (data == null)
            return;

        updateInfo(data);

        updateBackgrounds();

        if (progressList != null) {
            ListRefresher.refresh(progressList);
        }
    }

    @Override
    public void showAd(ViewGroup parent) {
        if (!canShow())
            return;

        // The tracked type is 1 for ad watching and 3 for every other show type.
        int type = data.showType != 1 ? 3 : 1;
        Analytics.trackEvent(AnalyticsEvent.create(50330000L, "rewardAd", data.unitID, type), null);

        startFreezeCountdown();
        AdvertiseManager.register(this);
    }

    @Override
    public void hideAd() {
        // Cancelling the animator stops ticks from reaching the mask and the listener while the ad
        // is hidden.
        if (freezeAnimator != null) {
            freezeAnimator.cancel();
            freezeAnimator = null;
        }

        AdvertiseManager.unregister(this);
    }

    public void show() {
        showAd(null);
    }

    /**
     * The AdvertiseManager callback is received but ignored.
     */
    public void onAdEvent(AdSdkType adSdkType, AdType adType, String adUnitId, String eventName) {

    }

    /**
     * Holds one Integer per segment, where 1 means watched and 0 means not yet watched. The colors
     * and corners are drawn in onBindViewHolder, not in the ViewHolder.
     */
    public static class ProgressAdapter extends AbsRecycleViewAdapter<Integer, ProgressAdapter.ViewHolder> {

        public ProgressAdapter(Context context) {
            super(context);
        }

        @Override
        public WatchMultiAdPartHolder.ProgressAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each segment is a plain 12 × 4 dp view whose background carries the color.
            View itemView = new View(parent.getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DimenUtil.dp(12), DimenUtil.dp(4)));
            return new WatchMultiAdPartHolder.ProgressAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(WatchMultiAdPartHolder.ProgressAdapter.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);


            boolean isUsed = getItem(position) == 1;
            boolean nightMode = ReadSettings.getInstance().isNightMode();

            @ColorInt
            int color = isUsed
                    ? Color.parseColor(nightMode ? "#F96AAB" : "#A94975")
                    : Color.parseColor(nightMode ? "#D3D3D3" : "#747474");

            int radius = DimenUtil.dp(2);

            float[] radiusCounts = new float[8];

            // The first segment rounds radii indices 0, 1, 6 and 7, and the last rounds indices 2
            // to 5. Middle segments stay square. A single segment takes only the first branch.
            if (position == 0) {
                radiusCounts[7] = radiusCounts[6] = radiusCounts[1] = radiusCounts[0] = radius;
            } else if (position == getItemCount() - 1) {
                radiusCounts[5] = radiusCounts[4] = radiusCounts[3] = radiusCounts[2] = radius;
            }

            holder.itemView.setBackground(DrawableUtil.createCornerRect(context, color, 0, 0, radiusCounts));
        }

        /**
         * For example, total 4 and progress 2 give [1, 1, 0, 0]. A progress above total fills
         * every segment, and a negative progress fills none. bindView always passes a total of at
         * least 1.
         */
        public void setProgress(int total, int progress) {
            Integer[] items = new Integer[total];

            int p = Math.min(progress, total);

            for (int i = 0; i < items.length; i++) {
                items[i] = i < p ? 1 : 0;
            }

            setDataArray(items);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<Integer> {

            public ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * This is left empty because the adapter's onBindViewHolder does all the styling.
             */
            @Override
            public void bindData(Integer data, int position) {

            }
        }
    }

    public void setListener(WatchMultiAdPartHolder.FreezeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is notified at each 2% step of the cooldown and once when it ends.
     */
    public interface FreezeListener {
        void dispose();
    }
}
