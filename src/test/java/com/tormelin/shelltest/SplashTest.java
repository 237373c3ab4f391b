package com.tormelin.shelltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import fileutil.FileUtil;

/**
 * A3: the splash opens the main screen; a cached advert is shown first and a tap on it hands its
 * link on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static android.content.SharedPreferences splashPrefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
	}

	@Test
	public void withoutAdvertTheMainScreenFollows() {
		Activity splash = Robolectric.buildActivity(Screens.cls(Screens.SPLASH)).setup().get();
		assertNull(Screens.nextStarted(splash));
		Screens.idle(1500);
		assertEquals(Screens.CHANGDU, Screens.nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tappedAdvertHandsItsLinkToTheMainScreen() throws Exception {
		String img = "http://127.0.0.1:18765/img/splash.png";
		File file = new File(FileUtil.getAbsolutePath("/download/adv/img/" + img.hashCode() + ".img"));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The advert cache the splash reads (AppHelper.getAdInfo).
		splashPrefs().edit().putString("adinfo", "[{\"beginTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\","
				+ "\"duration\":5,\"href\":\"ndaction:readbyte(1001)\",\"imgSrc\":\"" + img + "\",\"imgPath\":\"\","
				+ "\"id\":7,\"isFullScreen\":1,\"splashId\":\"\",\"ShowTimes\":3}]").commit();
		Activity splash = Robolectric.buildActivity(Screens.cls(Screens.SPLASH)).setup().get();
		android.view.View advert = null;
		for (int i = 0; i < 50 && (advert == null || advert.getBackground() == null); i++) {
			Thread.sleep(20);
			Screens.idle(50);
			advert = splash.findViewById(R.id.loading);
		}
		assertNotNull("advert shown", advert.getBackground());
		Screens.click(splash.getWindow().getDecorView(), R.id.loading);
		android.content.Intent main = Screens.nextStarted(splash);
		assertNotNull(main);
		assertEquals(Screens.CHANGDU, main.getComponent().getClassName());
		assertEquals("ndaction:readbyte(1001)", main.getStringExtra("intent_url"));
	}
}
