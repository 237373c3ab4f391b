/*
 * Checks the analytics entry points with no event service and no attribution SDK. Both must answer
 * at once: sendEvent with an error, handleAppLink with null data. The third test starts the stub
 * server, marks privacy as agreed, and launches the start screen. It then polls the looper until
 * the online parameters served for the test replace the preset value, and reads the same
 * parameters through MobclickAgent.
 */
package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.AppConstants;

import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.analytics.AppLinkData;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.guide.GuideActivity;
import com.tormelin.setting.ReadSettings;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** Analytics calls run through the facades; nothing answers on the server's behalf; the online config is read. */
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
        // Checked straight after the call with no looper idling, so the error must be reported
        // before sendEvent returns.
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
        // Also checked without idling, so handleAppLink must call the listener synchronously,
        // passing null.
        assertTrue(called[0]);
    }

    /** The start (privacy agreed before) initialises analytics: the online parameters the server serves take effect. */
    @Test
    public void appStart_onlineConfigOverridesAndAnswers() throws Exception {
        StubServer.start();
        // A preset value to watch: the loop below waits until the online config replaces it. The
        // test then expects 20.
        AppConstants.showPraiseDistance = 10;
        // commit writes synchronously, so the flag is stored before the start screen reads it.
        ReadSettings.getPreferences().edit().putBoolean("hasAgreePrivacyOnDialog", true).commit();
        Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Polls up to 200 rounds. Each round advances the main looper by 50 ms and sleeps 20 ms of
        // real time for background threads. The wait ends after at most 10 s of looper time and
        // about 4 s of sleeping.
        for (int i = 0; i < 200 && AppConstants.showPraiseDistance == 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(20, AppConstants.showPraiseDistance);
        // the older screens read the same parameters through MobclickAgent
        assertEquals("mountains;sea;forest;desert;river;city",
                MobclickAgent.getConfigParams(RuntimeEnvironment.getApplication(), "hotpic"));
        // A key the config does not serve reads as null.
        assertEquals(null, MobclickAgent.getConfigParams(RuntimeEnvironment.getApplication(), "no_such_key"));
    }
}
