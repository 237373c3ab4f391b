/*
 * Overrides the player callback a() of MediaViewPlayerView.h_2 so that the owner handles it
 * instead of the superclass when the owner's h flag is set and I.v2() returns 3 or 4. Both handled
 * types pass stateView and A to a_2.c(context).d, report through c_2.e, and finish by handing I,
 * f1() and i to the web view from E() through its o and n methods. All other cases fall back to
 * super.a(), including a null E(), a null v1(), and type 3 with i3 false.
 */
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mbridge.msdk.click.c_2;
import com.mbridge.msdk.nativex.view.mbfullview.a_2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

final class MBMediaView$g extends MediaViewPlayerView.h_2 {
    final MBMediaView mediaView;

    public final void a() {
        int videoType = mediaView.I.v2();
        if (!mediaView.h || videoType != 3 && videoType != 4) {
            super.a();
        } else {
            WindVaneWebViewForNV nv_web = mediaView.E();
            if (nv_web != null) {
                View stateView = mediaView.v1();
                if (stateView == null) {
                    super.a();
                    return;
                }

                if (videoType == 3 && mediaView.i3) {
                    a_2.c(mediaView.getContext()).d(stateView, mediaView.A);
                    Context urlContent = mediaView.getContext();
                    com.mbridge.msdk.foundation.entity.a_2 campaign = mediaView.I;
                    String creativeType = mediaView.I.r1();
                    if (campaign != null) {
                        try {
                            if (campaign.r2() != null && campaign.r2().B() != null) {
                                // Each non-empty string from r2().B() gets its own c_2.e call with
                                // flags false and true. An Exception anywhere in this loop stops
                                // the remaining strings and is only printed.
                                for (String url : campaign.r2().B()) {
                                    if (!TextUtils.isEmpty(url)) {
                                        c_2.e(urlContent, campaign, creativeType, url, false, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (videoType != 4) {
                        super.a();
                        return;
                    }

                    a_2.c(mediaView.getContext()).d(stateView, mediaView.A);
                    String url = mediaView.I.y1();

                    // An empty y1() skips both the c_2.e report and the page load, but the o and n
                    // calls after this block still run.
                    if (!TextUtils.isEmpty(url)) {
                        c_2.e(mediaView.getContext(), mediaView.I, mediaView.f1(), mediaView.K0(), true, false);
                        mediaView.w.loadUrl(url);
                        SensorsDataAutoTrackHelper.loadUrl2(mediaView.w, url);
                    }
                }

                nv_web.o(mediaView.I, mediaView.f1());
                nv_web.n(mediaView.i);
            } else {
                super.a();
            }
        }

    }

    MBMediaView$g(MBMediaView mbMediaView, MediaViewPlayerView mediaViewPlayerView) {
        super(mediaViewPlayerView);
        mediaView = mbMediaView;
    }
}
