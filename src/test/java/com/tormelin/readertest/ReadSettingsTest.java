/*
 * Covers the reader settings store under a plain Application. Each test first sets both static
 * contexts. The tests check that the preference accessors reach the same stores, that
 * ColorScheme.apply writes a scheme's name, colours and background into the ReadSettings
 * singleton, and that only a saved font size reaches the stored settings.
 */
package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tormelin.ApplicationInit;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reader settings store and the colour schemes read from assets/TextBackImage/N/cfg.ini. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadSettingsTest {

	@Before
	public void setUp() {
		// The chained assignment sets both static fields to the same application.
		ApplicationInit.context = ApplicationInit.appContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void consentWrittenThroughOneAccessorIsReadThroughTheOther() {
		ReadSettings.getPreferences().edit().putBoolean("hasAgreePrivacyOnDialog", true).apply();
		// SharedPreferences.apply updates memory at once, so this read sees the value without
		// waiting for the disk write.
		assertTrue(ReadSettings.getDefaultSettings().getBoolean("hasAgreePrivacyOnDialog", false));
		ReadSettings.getSettings("applinkData").edit().putString("uri", "x://y").apply();
		assertEquals("x://y", ReadSettings.getPreferences("applinkData").getString("uri", ""));
		// An identity check: both getInstance calls return one object.
		assertTrue(SettingContent.getInstance() == ReadSettings.getInstance());
	}

	@Test
	public void choosingASchemeChangesTextAndBackground() {
		ReadSettings settings = ReadSettings.getInstance();
		int before = settings.getTextColor();

		ColorScheme dark = new ColorScheme();
		dark.setName("night");
		// The type becomes the background mode: type 2 here goes with a plain colour, type 1 below
		// with an image path.
		dark.setType(2);
		dark.setMainTextColor(0xff6b6b6b);
		dark.setBackgroundColor(0xff111111);
		ColorScheme.apply(dark);
		assertEquals("night", settings.getSchemeName());
		assertEquals(0xff6b6b6b, settings.getTextColor());
		// This guards against the check passing only because the default text colour already
		// matched.
		assertNotEquals(before, settings.getTextColor());
		assertEquals(0xff111111, settings.getBackgroundColor());
		assertEquals(2, settings.getBackgroundMode());

		ColorScheme paper = new ColorScheme();
		paper.setName("paper");
		paper.setType(1);
		paper.setImagePath("TextBackImage/1/image.jpg");
		ColorScheme.apply(paper);
		assertEquals("TextBackImage/1/image.jpg", settings.getBackgroundImagePath());
		assertEquals(1, settings.getBackgroundMode());
	}

	@Test
	public void fontSizeLevelIsKeptOnlyWhenSaved() {
		ReadSettings settings = ReadSettings.getInstance();
		settings.setFontSize(9, true);
		assertEquals(9, settings.getFontSize());
		// Passing false changes the current size only, so the stored font_size stays at the 9
		// saved above.
		settings.setFontSize(3, false);
		assertEquals(3, settings.getTextSize());
		assertEquals(9, ReadSettings.getDefaultSettings().getInt("font_size", 0));
		// A change of size marks the typesetting as changed.
		assertTrue(settings.isTypesetChanged());
	}
}
