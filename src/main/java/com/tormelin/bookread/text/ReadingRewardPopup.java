/*
 * Bottom dialog that shows one reading reward from a 3907 response and lets the user claim it. The
 * pick button either runs the reward's action on the hosting activity, when there is no task id,
 * or claims the task through a 3903 request; a successful claim runs each returned push-to-shelf
 * action and closes the dialog. The reward can be swapped with updateReward while the dialog is
 * open, and clicks always use the current value.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.frame.popup.ViewHolderDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;
import com.tormelin.widgets.ShapeDrawableFactory;

public class ReadingRewardPopup extends ViewHolderDialog<ReadingRewardPopup.RewardViewHolder> {
    private ProtocolData.Response_3907 reward;

    /**
     * Listeners are wired before bindReward, and the pick handler reads the reward field at click
     * time, so data set later by updateReward is what gets claimed.
     */
    public ReadingRewardPopup(Context context, ProtocolData.Response_3907 data) {
        super(context);
        reward = data;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        RewardViewHolder viewHolder = getViewHolder();
        viewHolder.pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == reward) {
                    return;
                }
                // Tracks the action string when the task id is 0 and the task id otherwise; the
                // last value is "1" for the action case and "0" for a task.
                AnalyticsTracker.track("Click",
                        reward.taskId == 0 ? reward.ndAction : String.valueOf(reward.taskId),
                        "90030001",
                        String.valueOf(reward.taskId != 0 ? 0 : 1));
                // With task id 0 and a non-empty action, the action runs and the dialog closes
                // only when the context is a BaseActivity; with any other context nothing happens.
                // A task id of 0 with an empty action falls through to the claim request.
                if (reward.taskId == 0 && !TextUtils.isEmpty(reward.ndAction)) {
                    if (null != context && context instanceof BaseActivity) {
                        ((BaseActivity) context).executeNdAction(reward.ndAction);
                        dismiss();
                    }
                    return;
                }

                DataPuller puller = new DataPuller();
                NetWriter netWriter = new NetWriter();
                netWriter.append("TaskId", reward.taskId);
                String url = netWriter.url(3903);
                puller.pull(CacheType.ACT, 3903, url, ProtocolData.Response_3903.class,
                        null, null, new PullCallback<ProtocolData.Response_3903>() {
                            @Override
                            public void onPulled(int cmdId, ProtocolData.Response_3903 response, DataState dataState) {
                                // The server message is shown as a toast on both success and
                                // failure; only success runs the shelf actions and closes the
                                // dialog, so after a failure the user can retry.
                                if (10000 == response.resultState) {
                                    ToastUtils.showShortToast(response.errMsg );
                                    if (null != response.bookPushShelf && response.bookPushShelf.size() > 0) {
                                        for (ProtocolData.BookPushList item : response.bookPushShelf) {
                                            if (null != context && context instanceof BaseActivity) {
                                                ((BaseActivity) context).executeNdAction(item.pushToShelf);
                                            }
                                        }
                                    }
                                    dismiss();
                                }
                                else {
                                    ToastUtils.showShortToast(response.errMsg );
                                }
                            }

                            @Override
                            public void onError(int cmdId, int errorCode, DataState dataState) {
                                // Network or protocol failures show only the numeric code and
                                // leave the dialog open.
                                ToastUtils.showShortToast("errorCode:" + errorCode);
                            }
                        }, true);
            }
        });

        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bindReward();
    }

    /**
     * A null reward leaves the views as they are, and an empty button name keeps the button text
     * from the layout.
     */
    private void bindReward() {
        RewardViewHolder viewHolder = getViewHolder();

        if (null != reward) {
            viewHolder.titleView.setText(reward.title);
            viewHolder.subTitleView.setText(reward.subTitle);
            if (!TextUtils.isEmpty(reward.btnName)) {
                viewHolder.pickButton.setText(reward.btnName);
            }
            DataCacheManager.getInstance().pullForImageView(reward.imgUrl, viewHolder.imageView);
        }
    }

    /**
     * Also changes what the next pick click claims, not just what is displayed.
     */
    public void updateReward(ProtocolData.Response_3907 reward) {
        this.reward = reward;
        bindReward();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_reading_reward, null);
    }

    @Override
    protected RewardViewHolder createViewHolder() {
        return new RewardViewHolder();
    }

    @Override
    protected boolean canAutoDismiss() {
        return false;
    }

    @Override
    protected int getLayoutGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Holds the views of the reward layout; bind looks them up and gives the pick button and
     * content area rounded backgrounds made in code, with radii converted from 12 dp and 9 dp.
     */
    public static class RewardViewHolder implements ViewBinder {
        TextView pickButton;
        TextView titleView;
        TextView subTitleView;
        ImageView imageView;
        View closeButton;
        View contentView;

        @Override
        public void bind(View root) {
            pickButton = (TextView) root.findViewById(R.id.pick);
            ViewCompat.setBackground(pickButton, ShapeDrawableFactory.createRoundRect(root.getContext(), Color.parseColor("#333333"), 0, 0, AppHelper.convertDipToPx(12f)));
            titleView = (TextView) root.findViewById(R.id.title);
            subTitleView = (TextView) root.findViewById(R.id.sub_title);
            contentView = root.findViewById(R.id.content);
            ViewCompat.setBackground(contentView, ShapeDrawableFactory.createRoundRect(root.getContext(), Color.parseColor("#e5e5e5"), AppHelper.convertDipToPx(9f)));
            imageView = (ImageView) root.findViewById(R.id.image);
            closeButton = root.findViewById(R.id.close);
        }
    }
}
