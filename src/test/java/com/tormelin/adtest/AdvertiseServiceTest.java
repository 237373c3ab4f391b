/*
 * Drives the app's ad service the way a client would, both through the binder returned by onBind
 * and by calling the static helpers directly. Each test hands in ad requests or a parked reward,
 * drains the main looper, and then reads what the listener or callback recorded. The test expects
 * no unit to fill, so each path must end in an AdError with CODE_NO_FILL, delivered as JSON when
 * it crosses the AIDL interfaces. The second test shares static state with the service: it parks
 * an ad and its listener in AdvertiseService before the attach screen is built.
 */
package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.tormelin.ApplicationInit;
import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdRequestHelper;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseAttachActivity;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseResult;
import com.tormelin.advertise.AdvertiseService;
import com.tormelin.advertise.IAdvertiseListener;
import com.tormelin.advertise.IAdvertiseRewardListener;
import com.tormelin.advertise.IAdvertiseRewardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** An ad request through the app's ad service ends in the no-fill path its listeners handle. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseServiceTest {
    /**
     * Two native requests in order, one for ADMOB and one for SDK_101; the first test expects the
     * error to name the second unit.
     */
    private static final String REQUESTS = "[{\"adSdkType\":\"ADMOB\",\"adType\":\"NATIVE\",\"gdsId\":\"unit-1\"},"
            + "{\"adSdkType\":\"SDK_101\",\"adType\":\"NATIVE\",\"gdsId\":\"unit-2\"}]";

    @Before
    public void appContext() {
        // set by ApplicationInit.onCreate when it is the app's Application
        if (ApplicationInit.context == null) {
            // Filled only while still null, so a context the app set earlier is kept.
            ApplicationInit.context = RuntimeEnvironment.getApplication();
        }
    }

    /**
     * Builds and creates the service under Robolectric, then wraps the binder from onBind as the
     * AIDL interface a client would use.
     */
    private IAdvertiseRewardService bind() {
        AdvertiseService service = Robolectric.buildService(AdvertiseService.class).create().get();
        return IAdvertiseRewardService.Stub.asInterface(service.onBind(new Intent()));
    }

    @Test
    public void loadAdvertise_noNetworkFills_reportsClosedWithNoFill() throws Exception {
        // the Xh adapter starts with the app id the manifest declares (XH_APP_ID)
        assertTrue(AdvertiseFactory.getInstance().isSupport(AdSdkType.SDK_101, AdType.NATIVE));
        // One-element arrays let the anonymous listener store results, because captured locals
        // must be effectively final.
        final String[] closed = {null};
        final String[] loaded = {null};
        bind().loadAdvertise(REQUESTS, null, new IAdvertiseListener.Stub() {
            @Override
            public void onAdEvent(int adSdkType, int adType, String unitId, String info) {
                loaded[0] = unitId;
            }

            @Override
            public void onAdInfo(String name, String bundleJson) {
            }

            @Override
            public void onAdClosed(String errorJson) {
                closed[0] = errorJson;
            }
        });
        // Drains the main looper so that work the service queued there has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // onAdEvent must never have fired, because no request filled.
        assertNull(loaded[0]);
        assertNotNull(closed[0]);
        // The close carries the error as JSON, so it is parsed back to read its fields.
        AdError error = JSON.parseObject(closed[0], AdError.class);
        assertEquals(AdError.CODE_NO_FILL, error.errorCode);
        // the last request of the list was the last one tried
        assertEquals("unit-2", error.unitId);
    }

    /** Keeps the skip's error in {@code skipped[0]}; a reward or a completed video sets {@code rewarded[0]}. */
    private static IAdvertiseRewardListener skipListener(final String[] skipped, final boolean[] rewarded) {
        // The listener is an AIDL stub so it can be passed through the binder interface. Only a
        // reward, a completion or a skip records anything.
        return new IAdvertiseRewardListener.Stub() {
            @Override
            public void onRewardShow(int a, int b, String c, String d) {
            }

            @Override
            public void onRewardClick(int a, int b, String c, String d) {
            }

            @Override
            public void onRewardClose(int a, int b, String c, String d) {
            }

            @Override
            public void onRewardReceived(int a, int b, String c, String d) {
                rewarded[0] = true;
            }

            @Override
            public void onRewardLoaded(int a, int b, String c, String d) {
            }

            @Override
            public void onAdInfo(String name, String bundleJson) {
            }

            @Override
            public void onRewardComplete(int a, int b, String c, String d, String e) {
                rewarded[0] = true;
            }

            @Override
            public void onRewardSkip(String errorJson) {
                skipped[0] = errorJson;
            }
        };
    }

    /** A TradPlus reward the service parked for the jump screen: unfilled, the listener hears it and the screen closes. */
    @Test
    public void parkedTradPlusReward_noFill_attachScreenCloses() {
        AdvertiseResult parked = new AdvertiseResult();
        parked.adSdkType = AdSdkType.TRAD_PLUS;
        parked.adType = AdType.REWARDED_VIDEO;
        parked.unitId = "tp-reward";
        // the TradPlus adapter is found by name and serves TradPlus rewards
        assertTrue(AdvertiseFactory.getInstance().isSupport(AdSdkType.TRAD_PLUS, AdType.REWARDED_VIDEO));
        final String[] skipped = {null};
        // Set before the screen is built so the screen can find the parked ad and its listener.
        AdvertiseService.pendingAdvertise = parked;
        AdvertiseService.pendingRewardListener = skipListener(skipped, new boolean[1]);
        // setup() takes the screen through create, start and resume, so it has run its start-up
        // handling before the checks.
        AdvertiseAttachActivity screen = Robolectric.buildActivity(AdvertiseAttachActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // True only once finish() has been called on the screen.
        assertTrue(screen.isFinishing());
        assertNotNull(skipped[0]);
        AdError error = JSON.parseObject(skipped[0], AdError.class);
        assertEquals(AdSdkType.TRAD_PLUS, error.adSdkType);
        assertEquals(AdError.CODE_NO_FILL, error.errorCode);
    }

    @Test
    public void loadRewardAdvertise_noNetworkFills_reportsSkip() throws Exception {
        final String[] skipped = {null};
        final boolean[] rewarded = {false};
        // A single rewarded-video request, sent through the bound service with the shared skip
        // listener.
        bind().loadRewardAdvertise(7, "[{\"adSdkType\":\"ADMOB\",\"adType\":\"REWARDED_VIDEO\",\"gdsId\":\"r-1\"}]", null,
                skipListener(skipped, rewarded));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(skipped[0]);
        assertEquals(AdError.CODE_NO_FILL, JSON.parseObject(skipped[0], AdError.class).errorCode);
        // A request that never filled must not grant a reward or report a completed video.
        assertEquals(false, rewarded[0]);
    }

    @Test
    public void iflyNativeInContainer_reachesIflyAdapter_andEndsInNoFill() {
        AdRequestHelper.AdRequest request = new AdRequestHelper.AdRequest();
        request.adSdkType = AdSdkType.IFLY;
        request.adType = AdType.NATIVE;
        request.gdsId = "ifly-unit";
        // the iFlytek adapter is found by name and serves IFLY native ads
        assertTrue(AdvertiseFactory.getInstance().isSupport(AdSdkType.IFLY, AdType.NATIVE));
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        final AdError[] error = {null};
        // Calls the helper directly with a view container and no binder, so the error comes back
        // as an AdError object and not as JSON.
        AdRequestHelper.loadAdvertise(container, Collections.singletonList(request), null, 0, new AdCallback<AdInfo>() {
            @Override
            public void onAdError(AdError adError) {
                error[0] = adError;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(error[0]);
        assertEquals(AdSdkType.IFLY, error[0].adSdkType);
        assertEquals(AdError.CODE_NO_FILL, error[0].errorCode);
        // No ad view was added to the container when nothing filled.
        assertEquals(0, container.getChildCount());
    }
}
