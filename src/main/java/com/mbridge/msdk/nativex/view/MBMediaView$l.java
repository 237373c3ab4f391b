/*
 * Click listener that runs the owner's x1(), the same method the $i key listener calls for key
 * code 4, and then reports the click to SensorsDataAutoTrackHelper.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class MBMediaView$l implements View.OnClickListener {
    final MBMediaView mediaView;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        mediaView.x1();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    MBMediaView$l(MBMediaView mbMediaView) {
        mediaView = mbMediaView;
    }
}
