/*
 * Click listener that calls MBMediaView.access$5500 on its owner and then reports the click to
 * SensorsDataAutoTrackHelper. It makes the same call the $b handler makes when h is set.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class MBMediaView$k implements View.OnClickListener {
    final MBMediaView mediaView;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        MBMediaView.access$5500(mediaView);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    MBMediaView$k(MBMediaView mbMediaView) {
        mediaView = mbMediaView;
    }
}
