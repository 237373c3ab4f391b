package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.analytics.AppLinkData;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H2: analytics calls run through the facades; nothing answers on the server's behalf. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {
    @Test
    public void serverEvent_withoutEventService_answersError() {
        final int[] error = {0};
        final boolean[] pulled = {false};
        AnalyticsTracker.sendEvent("stopwatchvideo", "", "task", "2", new PullCallback<Object>() {
            @Override
            public void onPulled(int taskId, Object obj, DataState state) {
                pulled[0] = true;
            }

            @Override
            public void onError(int taskId, int errorCode, DataState state) {
                error[0] = errorCode;
            }
        });
        assertEquals(AnalyticsTracker.ERROR_NO_SERVICE, error[0]);
        assertEquals(false, pulled[0]);
    }

    @Test
    public void appLink_withoutAttributionSdk_deliversNoData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] called = {false};
        Analytics.getInstance().handleAppLink(activity, new AnalyticsListener() {
            @Override
            public void onLinkData(AppLinkData data) {
                called[0] = data == null;
            }
        });
        assertTrue(called[0]);
    }
}
