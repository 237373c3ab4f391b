/*
 * Shows a reading-reward task popup with balances, a row of step markers and a button that plays a
 * rewarded ad. The constructor wires every listener, and bindTaskInfo stores the task and fills
 * the views; the action button reads the task back from the button's tag. A reward callback calls
 * advanceProgress, which calls refreshProgress, which starts a countdown that re-posts itself
 * every 100 ms to redraw the cooldown clip or timer. Tapping a finished, unclaimed step sends a
 * claim request and updates the points balance in place. onDismiss cancels a pending tick.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.bookread.ndb.util.html.HtmlFormatUtil;
import com.tormelin.bookread.text.advertise.ReadAdManager;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.common.data.RequestType;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frame.window.AbsPopupWindow;
import com.tormelin.frame.window.PopupWindowBase;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ClickUtil;
import com.tormelin.frameutil.FormatUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.libutil.NumberUtil;
import com.tormelin.mainutil.UserUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.AppStorage;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.AdapterCreators;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.changu.android.compat.BackgroundCompat;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.lang.ref.WeakReference;

public class ReadTaskPopupWindow extends PopupWindowBase<ReadTaskPopupWindow.ReadTaskViewHolder> {

    /**
     * One requester is shared by the claim request and the task-info request.
     */
    DataRequester dataRequester;
    /**
     * Holds the countdown tick that is currently posted, so onDismiss can remove it from the
     * action button.
     */
    Runnable progressTicker;
    /**
     * The task last stored by bindTaskInfo or setTaskInfo; the click handlers, refreshProgress and
     * the claim callback all read and change it.
     */
    private ProtocolData.Video3TaskInfo taskInfo;
    /**
     * The shared ReadAdManager instance; prepare() runs on it as soon as the window is built.
     */
    ReadAdManager adManager;
    private Activity activity;

    public ReadTaskPopupWindow(final Activity activity) {
        super(activity);

        this.activity = activity;
        adManager = ReadAdManager.instance;
        dataRequester = new DataRequester();
        adManager.prepare();

        final ReadTaskViewHolder viewHolder = getViewHolder();

        // View.setForeground only exists from API 23. On those versions the overlay is added
        // outside light mode and cleared in light mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ReadSettings.getInstance().isLightMode()){
                viewHolder.rootView.setForeground(null);
            } else {
                viewHolder.rootView.setForeground(new ColorDrawable(Color.parseColor("#44000000")));
            }
        }

        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView messageView = viewHolder.messageText;
        viewHolder.tipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageView.setVisibility(messageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // Opens the task-center URL from the user's bonus link when one is present. Otherwise it
        // falls back to the URL stored under URL_TASK_CENTER and logs an analytics event, which
        // happens only on this fallback path.
        viewHolder.earnMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProtocolData.GetUserInfoResponse userInfo = UserUtil.getUserInfo();
                if (userInfo != null && userInfo.bonusLink != null && !TextUtils.isEmpty(userInfo.bonusLink.readPageTaskCenterUrl)) {
                    ActionUtil.openUrl(v, userInfo.bonusLink.readPageTaskCenterUrl);
                    return;
                }

                AppStorage storage = AppStorage.getInstance();

                String key = "URL_TASK_CENTER";
                String defaultValue = "";
                String url = storage.getString(key, defaultValue);

                ActionUtil.getHandler().open(getToppestActivity(activity), url);
                Analytics.onEvent(50340200L);
            }
        });

        // Any touch on the popup hides the rule text. It returns false so the touch still reaches
        // child views and their click listeners.
        viewHolder.rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (messageView.getVisibility() == View.VISIBLE) {
                    messageView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Guard order: the click is throttled to one per second for this view, then ignored if all
        // steps are done. It is also refused with a toast while the cooldown mask is drawn (a
        // progress level above 0).
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isIntervalPassed(v.hashCode(), 1000)) {
                    return;
                }

                if (taskInfo == null || taskInfo.progress == taskInfo.progressAll) {
                    return;
                }

                if (viewHolder.getProgress() > 0) {
                    ToastUtil.showToast(R.string.watch_freezing_toast);
                    return;
                }

                // The task is read from the tag set in bindTaskInfo, so a click before binding
                // does nothing.
                Object taskData = v.getTag(R.id.style_click_wrap_data);
                if (taskData == null) {
                    return;
                }
                ProtocolData.Video3TaskInfo taskInfo = (ProtocolData.Video3TaskInfo) taskData;

                // The ad callbacks can outlive the popup, so they reach it through a weak
                // reference and do nothing once it has been collected.
                final WeakReference<ReadTaskPopupWindow> weakWindow = new WeakReference<>(ReadTaskPopupWindow.this);

                ActionUtil.getHandler().loadAd(getToppestActivity(activity), taskInfo.link, new AdListener() {
                    @Override
                    public void onAdReward(AdSdkType adSdkType, AdType adType, String s, String s1) {
                        final ReadTaskPopupWindow window = weakWindow.get();
                        if (window == null) return;

                        // A reward counts as one more completed watch and restarts the cooldown
                        // display.
                        window.advanceProgress();
                    }

                    @Override
                    public void onAdShown(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdClosed(AdSdkType adSdkType, AdType adType, String s, String s1) {

                    }

                    @Override
                    public void handleMessage(Message msg) {
                        // Only message code 9088 triggers a reload of task info from the server.
                        if (msg.what == 9088) {
                            final ReadTaskPopupWindow window = weakWindow.get();
                            if (window == null) return;

                            window.loadTaskInfo();
                        }
                    }
                });
            }
        });

        messageView.setVisibility(View.GONE);

        final RecyclerView progressList = getViewHolder().progressList;
        // Claims are detected from raw touches on the list instead of per-item click listeners.
        progressList.setOnTouchListener(new View.OnTouchListener() {

            // Returns true once a claim request has been sent, without waiting for the response.
            // It returns false when there is no item view or tag, when the same view was touched
            // within one second, or when the step is unfinished or already rewarded.
            private boolean claimReward(View listItemView) {
                if (listItemView == null) {
                    return false;
                }

                ProtocolData.Video3TaskDetail progressInfo = (ProtocolData.Video3TaskDetail) listItemView.getTag(R.id.style_click_wrap_data);
                if (progressInfo == null) {
                    return false;
                }

                if (!ClickUtil.isIntervalPassed(listItemView.hashCode(), 1000)) {
                    return false;
                }

                if (!progressInfo.hasGetReward && progressInfo.hasFinished) {
                    NetWriter writer = new NetWriter();
                    writer.append("taskId", progressInfo.id);
                    String url = writer.url(3505);
                    // The request is sent for task id progressInfo.id. The callback updates only
                    // the shared taskInfo, not progressInfo directly.
                    dataRequester.request(RequestType.QT, 3505, url, ProtocolData.BaseResponse.class, null, null, new DataRequestCallback<ProtocolData.BaseResponse>() {
                                @Override
                                public void onPulled(int requestId, ProtocolData.BaseResponse response, RequestInfo requestInfo) {
                                    if (response == null) {
                                        return;
                                    }

                                    // Only resultState 10000 applies the claim, but errMsg is
                                    // shown for any non-null response. Each step matching the id
                                    // that is still finished-and-unclaimed is marked rewarded and
                                    // adds its getJiFen once. A repeated success therefore adds
                                    // nothing, because hasGetReward is already true.
                                    if (response.resultState == 10000) {
                                        for (ProtocolData.Video3TaskDetail taskDetail : taskInfo.taskItemList) {
                                            if (taskDetail.id == progressInfo.id && taskDetail.hasFinished && !taskDetail.hasGetReward) {
                                                taskDetail.hasGetReward = true;
                                                taskInfo.balanceJiFen += taskDetail.getJiFen;
                                            }
                                        }

                                        getViewHolder().jifenText.setText(String.valueOf(taskInfo.balanceJiFen));

                                        // Rebinding the list redraws the checked icon and stops
                                        // the pulse animation on the claimed step.
                                        AdapterCreators.notifyChanged(progressList);

                                        BookReadReceiver.notifyChanged();
                                    }

                                    ToastUtil.showToast(response.errMsg);
                                }
                            },
                            true);
                } else {
                    return false;
                }

                return true;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acting only on ACTION_UP makes one tap send at most one claim, rather than one
                // per down, move and up event.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                boolean eventProcessed = false;

                final float x = event.getX();
                final float y = event.getY();

                // Find the item view under the pointer
                View listItemView = progressList.findChildViewUnder(x, y);

                eventProcessed = claimReward(listItemView);

                // Example: an up event at x = 100 that lands in a gap is retried at x = 100 plus
                // 15 dp. The result decides whether the list consumes the touch.
                if (!eventProcessed) {
                    // Retry slightly to the right, in case the touch fell on the gap between items
                    float margin = ActivityUtil.dpToPx(15);
                    listItemView = progressList.findChildViewUnder(x + margin, y);
                    eventProcessed = claimReward(listItemView);
                }

                return eventProcessed;
            }
        });
        // Shows a countdown dialog only while an ad state exists and its cold time is not
        // negative. Milliseconds are cut to whole seconds, so 90500 becomes 90. The activity is
        // checked first because a dialog cannot be shown on a finishing or destroyed activity.
        viewHolder.coldTimeText.setOnClickListener(v -> {
            if (adManager.getCurrentAd() == null) {
                return;
            }

            long millis = adManager.getColdTimeMillis();
            if (millis < 0) {
                return;
            }

            Analytics.trackEvent(AnalyticsEvent.create(20120100L, 0, "2"), null);
            if(!this.activity.isFinishing() && !this.activity.isDestroyed()) {
                CountdownDialog dialog = new CountdownDialog(this.activity, (int) (millis / 1000));
                dialog.show();
            }
        });
    }

    /**
     * The action button is enabled only while progress differs from progressAll. When both are
     * equal, setActionEnabled(false) draws the mask at full level and nothing else happens.
     * Otherwise a countdown starts only if an ad state exists with time still remaining.
     */
    private void refreshProgress() {
        if (taskInfo == null) {
            return;
        }

        ReadAdManager.AdProgress adProgress = adManager.getCurrentAd();

        boolean enabled = taskInfo.progress != taskInfo.progressAll;
        getViewHolder().setActionEnabled(enabled);
        if (!enabled) {
            return;
        }

        if (adProgress == null) {
            return;
        }

        long remainingMillis = adManager.getRemainingMillis(adProgress);
        if (remainingMillis <= 0) {
            return;
        }

        getViewHolder().updateAdState(adProgress);

        startCountdown(adProgress);
    }

    /**
     * Clearing the field first means a finished countdown leaves no ticker behind. Type 1 shows
     * the remaining time as mm:ss; for example 125000 ms gives 02:05. Other types clip the button
     * by the remaining share of total: 30000 of 60000 gives level 5000, so half the mask shows.
     */
    private void startCountdown(ReadAdManager.AdProgress adProgress) {
        progressTicker = null;

        long remainingMillis = adManager.getRemainingMillis(adProgress);

        ReadTaskViewHolder holder = getViewHolder();

        if (adProgress.type == 1) {
            holder.coldTimeText.setText(FormatUtil.format("%02d:%02d", remainingMillis / 1000 / 60, remainingMillis / 1000 % 60));
        } else {
            holder.setProgressLevel((int) (remainingMillis * 10000 / adProgress.total));
        }

        if (remainingMillis > 0) {
            progressTicker = new Runnable() {
                @Override
                public void run() {
                    startCountdown(adProgress);
                }
            };

            // Posting on the action button ties each tick to that view's handler. The chain
            // continues only while time remains.
            holder.actionButton.postDelayed(progressTicker, 100);

        } else {
            // At zero, the button is re-enabled and the level returns to 0, which also lets the
            // action click pass its getProgress() check again.
            holder.setActionEnabled(true);
        }
    }

    /**
     * Both the task and the manager are null-checked, so a reward arriving before binding still
     * refreshes safely.
     */
    private void advanceProgress() {
        if (taskInfo != null) {
            taskInfo.progress += 1;
        }

        if (adManager != null) {
            adManager.onProgressAdvanced();
        }

        refreshProgress();
    }

    @Override
    protected void onDismiss() {
        // The ad manager is released in the same branch, so it is released only when a countdown
        // tick was created.
        if (progressTicker != null) {
            ReadTaskViewHolder holder = getViewHolder();
            holder.actionButton.removeCallbacks(progressTicker);
            adManager.release();
        }

        super.onDismiss();
    }

    /**
     * The task is stored before refreshProgress runs because refreshProgress reads the field.
     * Preferred data also refreshes the countdown and binds the task link; data from the 5210
     * reload does neither. The button tag set here is what the action click handler reads.
     */
    public void bindTaskInfo(final ProtocolData.Video3TaskInfo taskInfo, boolean isPreferredData) {
        this.taskInfo = taskInfo;

        if (isPreferredData) {
            refreshProgress();
        }

        ReadTaskViewHolder holder = this.getViewHolder();
        holder.titleText.setText(HtmlFormatUtil.format(taskInfo.title));
        holder.subTitleText.setText(HtmlFormatUtil.format(taskInfo.description));

        holder.progressAdapter.setDataArray(taskInfo.taskItemList);

        holder.actionButton.setTag(R.id.style_click_wrap_data, taskInfo);

        if (isPreferredData) {
            NdActionBinder.bindLink(taskInfo.link);
        }

        holder.giftText.setText(String.valueOf(taskInfo.balanceGift));
        holder.newPriceText.setText(String.valueOf(taskInfo.balanceMoney));
        holder.jifenText.setText(String.valueOf(taskInfo.balanceJiFen));

        // The rule text is formatted from readTaskRule through NumberUtil.toText and
        // HtmlFormatUtil.
        holder.messageText.setText(HtmlFormatUtil.format(NumberUtil.toText(taskInfo.readTaskRule)));
    }

    /**
     * On resultState 10000 the returned task is rebound as non-preferred data. Other non-null
     * responses show errMsg, and a null response is ignored.
     */
    public void loadTaskInfo() {
        requestTaskInfo(new DataRequestCallback<ProtocolData.Response_5210>() {
            @Override
            public void onPulled(int requestId, ProtocolData.Response_5210 dataResult, RequestInfo requestInfo) {
                if (dataResult != null && dataResult.resultState == 10000) {
                    applyTaskInfo(dataResult.video3TaskInfo);
                } else if (dataResult != null) {
                    ToastUtil.showToast(dataResult.errMsg);
                }
            }
        });
    }

    /**
     * Callers supply their own callback, so this request can be made without changing the window.
     * loadTaskInfo is one such caller.
     */
    public void requestTaskInfo(DataRequestCallback<ProtocolData.Response_5210> requestCallback) {
        NetWriter writer = new NetWriter();
        String url = writer.url(5210);
        dataRequester.request(RequestType.ACT, 5210, url, ProtocolData.Response_5210.class, null, null, requestCallback, true);
    }

    private void applyTaskInfo(ProtocolData.Video3TaskInfo taskInfo) {
        bindTaskInfo(taskInfo, false);
    }

    @Override
    protected boolean canAutoDismiss() {
        return false;
    }

    @Override
    protected View createContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.pop_read_task, null);

        return view;
    }

    @Override
    protected ReadTaskViewHolder createViewHolder() {
        return new ReadTaskViewHolder();
    }

    /**
     * Stores the task without touching any view, unlike bindTaskInfo.
     */
    public void setTaskInfo(ProtocolData.Video3TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * Finds and styles the popup's views and owns the two clip drawables that show the cooldown.
     * The progress field holds the mask level, from 0 (no mask) to 10000 (full mask).
     */
    public static class ReadTaskViewHolder implements AbsPopupWindow.ViewBinder {
        TextView giftText;
        TextView newPriceText;
        TextView jifenText;
        TextView watchAdText;
        TextView titleText;
        TextView subTitleText;
        TextView messageText;
        TextView earnMoreText;
        RecyclerView progressList;
        ProgressAdapter progressAdapter;
        View contentPanel;
        View centerPanel;
        View balancePanel;
        View tipView;
        View actionButton;
        View closeButton;
        private View mastActionView;
        View rootView;
        TextView coldTimeText;

        private int progress;
        ClipDrawable maskDrawable;
        ClipDrawable buttonDrawable;

        /**
         * Always shows the watch-ad label and hides the timer. Enabled gives level 0, so the
         * button is fully drawn; disabled gives 10000, so it is fully masked.
         */
        public void setActionEnabled(boolean enabled) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setEnabled(enabled);
            setProgressLevel(enabled ? 0 : 10000);

            watchAdText.setVisibility(View.VISIBLE);
            coldTimeText.setVisibility(View.GONE);
        }

        @Override
        public void bind(View view) {
            rootView = view;
            Context context = view.getContext();
            newPriceText = (TextView) view.findViewById(R.id.new_price);
            giftText = (TextView) view.findViewById(R.id.gift);
            coldTimeText = view.findViewById(R.id.text_big_cold_time);
            watchAdText = view.findViewById(R.id.text_watch_ad);
            watchAdText.setCompoundDrawables(null, null, null, null);

            messageText = (TextView) view.findViewById(R.id.message);
            balancePanel = view.findViewById(R.id.panel_balance);
            balancePanel.setBackground(DrawableUtil.roundRect(context, Color.WHITE, ActivityUtil.dpToPx(13)));
            tipView = view.findViewById(R.id.tip);
            jifenText = (TextView) view.findViewById(R.id.jifen);
            titleText = (TextView) view.findViewById(R.id.title);
            subTitleText = (TextView) view.findViewById(R.id.sub_title);
            earnMoreText = (TextView) view.findViewById(R.id.txt_earn_more);
            earnMoreText.getPaint().setUnderlineText(true);
            actionButton = view.findViewById(R.id.btn_action);
            closeButton = view.findViewById(R.id.close);
            mastActionView = view.findViewById(R.id.mast_action);
            progressList = (RecyclerView) view.findViewById(R.id.progress);

            // Steps wrap onto new lines and are centered, with auto-measure so the list sizes to
            // its content.
            FlowLayoutManager layoutManager = new FlowLayoutManager().setAlignment(Alignment.CENTER);
            layoutManager.setAutoMeasureEnabled(true);

            progressList.setLayoutManager(layoutManager);
            progressAdapter = new ProgressAdapter(view.getContext());
            progressList.setAdapter(progressAdapter);

            final int margin = DimenUtil.dpToPx(3);
            // Each step gets 6 dp above it and 3 dp on its left, except the first item, which gets
            // no left space so the row keeps its centering.
            progressList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    boolean isFirst = parent.getChildAdapterPosition(view) == 0;

                    outRect.left = isFirst ? 0 : margin;
                    outRect.top = margin * 2;
                }
            });

            progress = 0;
            // The mask is clipped from the right and the button from the left with complementary
            // levels, so together they always cover the full width.
            maskDrawable = new ClipDrawable(ResourceUtil.getDrawable(R.drawable.mask_read_task_btn_ad), Gravity.RIGHT, ClipDrawable.HORIZONTAL);
            maskDrawable.setLevel(progress);
            mastActionView.setBackground(maskDrawable);

            buttonDrawable = new ClipDrawable(ResourceUtil.getDrawable(R.drawable.bg_read_task_pop_button), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            buttonDrawable.setLevel(10000 - progress);
            actionButton.setBackground(buttonDrawable);

            centerPanel = view.findViewById(R.id.panel_center);
            centerPanel.setBackground(DrawableUtil.roundRect(context, Color.WHITE, ActivityUtil.dpToPx(7)));

            contentPanel = view.findViewById(R.id.panel_content);
            float radius = ActivityUtil.dpToPx(12);
            contentPanel.setBackground(DrawableUtil.roundRectCorners(context, Color.parseColor("#F9EBF1"), 0, 0, new float[]{0, 0, 0, 0, radius, radius, radius, radius}));
        }

        /**
         * Level 10000 minus the mask level goes to the button. For example, 2500 shows a quarter
         * of the mask and three quarters of the button.
         */
        public void setProgressLevel(int level) {
            progress = level;
            buttonDrawable.setLevel(10000 - progress);
            maskDrawable.setLevel(progress);
        }

        /**
         * Type 0 shows the watch label with no mask. Type 1 shows the timer with a full mask. Any
         * other type hides both labels and keeps the full mask.
         */
        public void updateAdState(ReadAdManager.AdProgress adProgress) {
            if (adProgress == null) {
                return;
            }

            watchAdText.setVisibility(adProgress.type == 0 ? View.VISIBLE : View.GONE);
            setProgressLevel(adProgress.type == 0 ? 0 : 10000);

            coldTimeText.setVisibility(adProgress.type == 1 ? View.VISIBLE : View.GONE);
        }

        public int getProgress() {
            return progress;
        }
    }

    /**
     * Binds the task steps to the flow list. Each step shows a checked or unchecked icon and a
     * connector to the next step.
     */
    public static class ProgressAdapter extends AbsRecycleViewAdapter<ProtocolData.Video3TaskDetail, ProgressAdapter.ViewHolder> {

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.Video3TaskDetail> {
            ImageView iconView;
            View gapView;

            public ViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.icon);
                gapView = itemView.findViewById(R.id.gap);

                Drawable checkedDrawable = DrawableUtil.stateDrawable(DrawableUtil.roundRect(itemView.getContext(), Color.parseColor("#E9E9E9"), ActivityUtil.dpToPx(1.5f)), DrawableUtil.roundRect(itemView.getContext(), Color.parseColor("#FF65AA"), ActivityUtil.dpToPx(1.5f)));

                BackgroundCompat.setBackground(gapView, checkedDrawable);
            }

            /**
             * Both the icon and the connector's selected state follow hasGetReward, so the
             * connector switches between its two round-rect colors.
             */
            @Override
            public void bindData(ProtocolData.Video3TaskDetail item, int position) {
                final boolean hasGetReward = item.hasGetReward;

                iconView.setImageResource(hasGetReward ? R.drawable.icon_check_in_points : R.drawable.icon_checked_in_points_not);

                gapView.setSelected(hasGetReward);
            }
        }

        public ProgressAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, ProtocolData.Video3TaskDetail item, int position, int viewType) {
            super.onBindViewHolder(holder, item, position, viewType);

            boolean canAnimate = !item.hasGetReward && item.hasFinished;

            // Rows are recycled, so any earlier pulse is cleared before deciding again. Only
            // finished, unclaimed steps pulse, which are the steps claimReward accepts.
            holder.iconView.clearAnimation();
            if (canAnimate) {
                ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(context,
                        R.anim.animate_scale_2);
                holder.iconView.startAnimation(animation);
            }

            // The connector is hidden only on the last step, so no link trails after the final
            // marker.
            holder.gapView.setVisibility((position == getItemCount() - 1) ? View.GONE : View.VISIBLE);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout params are not taken from
            // the list.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_task_step, null);
            return new ViewHolder(view);
        }
    }
}
