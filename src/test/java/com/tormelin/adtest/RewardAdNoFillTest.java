/*
 * Calls AdConfig.showRewardVideo with one AdMob rewarded-video item and a listener that writes
 * into one-element arrays. The asserts read those arrays right after the call returns, without
 * waiting. This means the error callback must be delivered during the call itself.
 */
package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdMessage;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.RewardVideoListener;
import com.tormelin.bookread.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The rewarded video of the sign-in reward: with no network to serve it, only onAdError is heard, never onReward. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdNoFillTest {
    @Before
    public void appContext() {
        // The context is set only while it is still null, so a context set earlier in the same
        // process is kept.
        if (ApplicationInit.context == null) {
            ApplicationInit.context = RuntimeEnvironment.getApplication();
        }
    }

    @Test
    public void rewardVideo_noNetwork_errorOnlyNoReward() {
        AdConfig.AdItem item = new AdConfig.AdItem();
        item.sdkType = AdSdkType.ADMOB;
        item.adType = AdPlacementType.REWARDED_VIDEO;
        item.adId = "reward-unit";
        // One-element arrays are used because locals captured by the anonymous listener must be
        // effectively final. The callbacks write through the array instead.
        final AdMessage[] error = {null};
        final boolean[] rewarded = {false};
        // The View is a bare one built on the application context and is not attached to any
        // window.
        AdConfig.showRewardVideo(new View(RuntimeEnvironment.getApplication()), Collections.singletonList(item), null, 0,
                new RewardVideoListener() {
                    @Override
                    public void onAdError(AdMessage adMsg) {
                        error[0] = adMsg;
                    }

                    @Override
                    public void onReward(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {
                        rewarded[0] = true;
                    }

                    // Load, show, click and close are left empty; the test judges only by error
                    // and reward.
                    @Override
                    public void onAdLoad(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {
                    }

                    @Override
                    public void onAdShow(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {
                    }

                    @Override
                    public void onAdClick(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {
                    }

                    @Override
                    public void onAdClose(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {
                    }
                });

        assertNotNull(error[0]);
        // The error must carry CODE_NO_FILL, not just any error.
        assertEquals(AdError.CODE_NO_FILL, error[0].code);
        assertFalse(rewarded[0]);
    }
}
