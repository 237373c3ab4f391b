/*
 * Sets manual brightness and an orientation in ReadSettings, then SettingManager.apply copies them
 * onto a plain activity's window and requested orientation. Switching to automatic brightness and
 * applying again returns the window to the system's brightness.
 */
package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.tormelin.ApplicationInit;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Brightness and orientation settings applied to a reading screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenSettingsTest {

	@Before
	public void setUp() {
		ApplicationInit.context = ApplicationInit.appContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void manualBrightnessAndLandscapeReachTheWindow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ReadSettings settings = ReadSettings.getInstance();
		settings.setAutoBrightness(false);
		// 30 becomes a window brightness of 0.3f, which is the setting divided by 100.
		settings.setBrightness(30);
		// Orientation value 1 must come out as SCREEN_ORIENTATION_LANDSCAPE.
		settings.setScreenOrientation(1);

		SettingManager.getInstance().apply(activity);

		assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		settings.setAutoBrightness(true);
		SettingManager.getInstance().apply(activity);
		// BRIGHTNESS_OVERRIDE_NONE means the window no longer overrides the system brightness.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
