package com.tormelin.bookread.text.readfile;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.advertise.AdActionListener;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ClickUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * The "watch an ad to read" button under the multi-watch panel ({@link WatchMultiAdPartHolder}):
 * it shows the ad offer's second line and runs the ad's link. When the ad reports its reward
 * (message 9088) the callback is told, so the chapter is refreshed (the ad's cooldown starts).
 */
public class WatchAdHolder extends PayStyleHolder<ProtocolData.AdmobAdDto20018> {

    /** Told when a watched ad granted its reward. */
    public interface Callback {
        void onFreeze();
    }

    private final Callback callback;
    private TextView messageView;

    public WatchAdHolder(ViewStub viewStub, Callback callback) {
        super(viewStub);
        this.callback = callback;
    }

    @Override
    protected boolean isAdValid(ProtocolData.AdmobAdDto20018 adDto) {
        // Shown for an ad offer with a second line to show and a link to run.
        return adDto != null && adDto.showType != 0 && !TextUtils.isEmpty(adDto.titleSecondLine)
                && !TextUtils.isEmpty(adDto.ndactionLink);
    }

    @Override
    protected void initViews(View root) {
        messageView = root.findViewById(R.id.message);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolData.AdmobAdDto20018 adDto = data;
                if (adDto != null && ClickUtil.isFastClick(v.hashCode(), 1000)) {
                    ActionUtil.getInstance().execute(ActionUtil.findActivity(v.getContext()), adDto.ndactionLink,
                            new AdActionListener() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.what == 9088 && callback != null) {
                                        callback.onFreeze();
                                    }
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void bindView(View view, ProtocolData.AdmobAdDto20018 adDto) {
        if (messageView != null) {
            messageView.setText(adDto.titleSecondLine);
        }
    }
}
