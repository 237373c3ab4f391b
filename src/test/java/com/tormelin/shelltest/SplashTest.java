/*
 * Builds the splash activities by class name and runs the main looper to see which screen they
 * start. Two tests share serverAdvertKeptByAFirstStart: a first splash fetches adverts from
 * StubServer and stores the advert and its image, and a second splash then shows it. Other tests
 * seed an advert in the "setting" preferences or call AppHelper and SplashAdStore directly.
 * waitFor polls its conditions while background downloads run.
 */
package com.tormelin.shelltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.home.SplashAdLoader;
import com.tormelin.home.SplashAdStore;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The splash opens the main screen; it fetches the server's adverts, shows an in-house one on
 * the next start (a tap hands its link on to the main screen) and asks the ad network for a
 * network's one.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Mode 0 is MODE_PRIVATE; the network advert test writes its advert list to this file under
	 * adinfo.
	 */
	private static android.content.SharedPreferences splashPrefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
	}

	@Test
	public void withoutAdvertTheMainScreenFollows() {
		Activity splash = Robolectric.buildActivity(Screens.cls(Screens.SPLASH)).setup().get();
		// Nothing starts at once: the main screen waits for the splash's delay, passed here with
		// 1.5 s of looper time.
		assertNull(Screens.nextStarted(splash));
		Screens.idle(1500);
		assertEquals(Screens.CHANGDU, Screens.nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void afterTurningTheScreenWithoutAdvertTheMainScreenStillFollows() {
		org.robolectric.android.controller.ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(Screens.cls(Screens.SPLASH)).setup();
		// recreate plays a configuration change such as turning the screen; the new instance still
		// has its loading view and still moves on.
		controller.recreate();
		Activity splash = controller.get();
		assertNotNull(splash.findViewById(R.id.loading));
		Screens.idle(1500);
		android.content.Intent main = Screens.nextStarted(splash);
		assertNotNull(main);
		assertEquals(Screens.CHANGDU, main.getComponent().getClassName());
	}

	/** Waits (running the main looper, its clock by up to 2 s) until the condition holds, up to 20 s. */
	private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		for (int i = 0; System.currentTimeMillis() < end; i++) {
			// The first 200 rounds advance the looper clock 10 ms each, 2 s in all; later rounds
			// only run work already due, while up to 20 s of real time lets background threads
			// finish.
			Screens.idle(i < 200 ? 10 : 0);
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** A first start fetches the stand-in server's advert and keeps it with its image for the next splash. */
	private static void serverAdvertKeptByAFirstStart() throws Exception {
		stubserver.StubServer.start();
		final File image = new File(SplashAdLoader.imageFile(stubserver.StubServer.base() + "/img/splash.png"));
		// Deleting the cached image first means the wait can pass only on a fresh download.
		image.delete();
		Robolectric.buildActivity(Screens.cls(Screens.SPLASH)).setup();
		// The advert counts as kept once its image file exists and AppHelper's stored advert info
		// is not empty.
		assertTrue("advert kept with its image", waitFor(() -> image.isFile() && !AppHelper.getAdInfo().isEmpty()));
	}

	@Test
	public void serverAdvertShowsOnTheNextStartAndATapHandsItsLinkOn() throws Exception {
		serverAdvertKeptByAFirstStart();

		Activity splash = Robolectric.buildActivity(Screens.cls(Screens.SPLASH)).setup().get();
		// A background on the loading view marks the advert as drawn.
		assertTrue("advert shown", waitFor(() -> splash.findViewById(R.id.loading).getBackground() != null));
		Screens.click(splash.getWindow().getDecorView(), R.id.loading);
		android.content.Intent main = Screens.nextStarted(splash);
		assertNotNull(main);
		assertEquals(Screens.CHANGDU, main.getComponent().getClassName());
		// The advert's link reaches the main screen as its intent_url extra.
		assertEquals("ndaction:tobookstore()", main.getStringExtra("intent_url"));
	}

	@Test
	public void aTapOnTheAdvertOfTheSplashOnReturnOpensItsLinkAtOnce() throws Exception {
		serverAdvertKeptByAFirstStart();

		// The splash shown on return opens the link itself and finishes instead of going through
		// the main screen, and it clears splash_key in AppStorage.
		Activity splash = Robolectric.buildActivity(Screens.cls("com.tormelin.splash.ForeGroundSplashActivity")).setup().get();
		assertTrue("advert shown", waitFor(() -> splash.findViewById(R.id.loading).getBackground() != null));
		Screens.click(splash.getWindow().getDecorView(), R.id.loading);
		android.content.Intent opened = Screens.nextStarted(splash);
		assertNotNull(opened);
		assertEquals("ndaction:tobookstore()", opened.getStringExtra("intent_url"));
		assertTrue(splash.isFinishing());
		assertNull(com.tormelin.storage.AppStorage.getInstance().getString("splash_key", null));
	}

	@Test
	public void networkAdvertIsAskedOfTheAdNetworkAndWithoutFillTheMainScreenFollows() {
		// A stored advert with a splashId unit is one the ad network is asked to fill; its begin
		// and end times bracket the present.
		splashPrefs().edit().putString("adinfo", "[{\"beginTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\","
				+ "\"duration\":5,\"href\":\"\",\"imgSrc\":\"\",\"imgPath\":\"\",\"id\":8,\"isFullScreen\":1,"
				+ "\"splashId\":\"unit-1\",\"ShowTimes\":3}]").commit();
		Activity splash = Robolectric.buildActivity(Screens.cls(Screens.SPLASH)).setup().get();
		// no fill at once: the main screen follows without the splash's wait
		android.content.Intent main = Screens.nextStarted(splash);
		assertNotNull(main);
		assertEquals(Screens.CHANGDU, main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** The daily limit counts the adverts shown; an advert without a network unit is kept and found. */
	@Test
	public void dailyLimitAndStore() {
		assertTrue(AppHelper.shouldShowSplashAd(2));
		AppHelper.recordSplashAd(AdSdkType.SELF);
		AppHelper.recordSplashAd(AdSdkType.SELF);
		// Two recorded adverts reach a limit of 2 but not a limit of 3.
		assertFalse(AppHelper.shouldShowSplashAd(2));
		assertTrue(AppHelper.shouldShowSplashAd(3));

		ProtocolData.PandaAdvInfo advert = new ProtocolData.PandaAdvInfo();
		advert.beginTime = "2000-01-01 00:00:00";
		advert.endTime = "2099-01-01 00:00:00";
		advert.imgSrc = "http://127.0.0.1:18765/img/splash.png";
		advert.href = "";
		// The advert's dates bracket the present, so loading the cached advert gives it back,
		// matched here by its image URL.
		SplashAdStore.saveSplashAds(new java.util.ArrayList<>(java.util.Collections.singletonList(advert)), "/%d.img");
		assertEquals(advert.imgSrc, SplashAdStore.loadCachedSplashAd().imgSrc);
	}
}
