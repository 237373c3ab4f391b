/*
 * Notification settings screen with a toggle for the daily sign-in push and a tip that opens the
 * system notification settings. Tapping the toggle flips the button's selected state, saves it
 * through DimenUtil, sends request 1303 with the new status and logs an analytics event. onResume
 * checks again on every resume whether notifications are enabled. The tip is hidden when they are
 * and shown, with an exposure event logged, when they are not, so coming back from the system
 * settings updates it.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.common.data.RequestType;
import com.tormelin.common.NotificationUtils;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;

/**
 * 推送设置页
 */
public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView notificationTip;
    private Button everydaySignButton;

    public static void start(Activity context) {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * The button's first state comes from the stored preference. Both the button and its row
     * toggle the same way through onClick.
     */
    private void initView() {
        everydaySignButton = findViewById(R.id.everyday_sign_selected);
        everydaySignButton.setSelected(DimenUtil.isEverydaySignPushOn());
        everydaySignButton.setOnClickListener(this);

        findViewById(R.id.everyday_sign).setOnClickListener(this);

        notificationTip = findViewById(R.id.to_open_notification);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // The tip reads push_permission5 followed by push_permission3, and only the second part is
        // colored, by a span covering its whole length.
        SpannableString spannableString = new SpannableString(getString(R.string.push_permission3));
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.uniform_text_new)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(getString(R.string.push_permission5));
        spannableStringBuilder.append(spannableString);
        notificationTip.setText(spannableStringBuilder);
        notificationTip.setOnClickListener(this);
    }

    /**
     * Sends status as 1 for on and 0 for off under the key signPushStatus. A null result is
     * ignored, any resultState other than 10000 shows the server's errMsg as a toast, and request
     * errors go to showErrorMessage. The local selection set in onClick stays as it is whatever
     * the outcome.
     */
    public void updatePushSignStatus(boolean status) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("signPushStatus", status ? 1 : 0);
        String url = netWriter.url(1303);
        ApplicationInit.dataPuller.request(RequestType.ACT, 1303, url, ProtocolData.BaseResponse.class, null, null, new DataRequestCallback<ProtocolData.BaseResponse>() {
            @Override
            public void onPulled(int status, ProtocolData.BaseResponse result, RequestInfo requestInfo) {
                if (result == null)
                    return;
                if (result.resultState != 10000)
                    ToastUtil.showToast(result.errMsg);
            }

            @Override
            public void onError(int transactionType, int errorCode, RequestInfo requestInfo) {
                showErrorMessage(errorCode);
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.everyday_sign_selected || v.getId() == R.id.everyday_sign) {
            // The new state is the opposite of the button's current one. The analytics value is
            // "0" when switching on and "1" when switching off, the reverse of the 1/0 sent to the
            // server.
            boolean selected = !everydaySignButton.isSelected();
            everydaySignButton.setSelected(selected);
            DimenUtil.setEverydaySignPushOn(selected);
            updatePushSignStatus(selected);
            Analytics.trackEvent(AnalyticsEvent.build(40150000L, 0, String.valueOf(selected ? 0: 1)));
        } else if (v.getId() == R.id.to_open_notification) {
            NotificationUtils.openNotificationSettings();
            Analytics.trackClick(40140000L);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification_setting_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the tip shows the current system setting.
        boolean enabled = NotificationUtils.isNotificationEnabled();
        if (enabled) {
            notificationTip.setVisibility(View.GONE);
        } else {
            notificationTip.setVisibility(View.VISIBLE);
            Analytics.trackExposure(40140000L, new ArrayList<>());
        }
    }
}
