package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;

import com.fenlevel.swreader.R;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.Setting;
import com.tormelin.setting.SettingOther;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A8: the settings screen shows its font tab, switches to the other tab and keeps the tab chosen. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

	@Test
	public void otherTabShowsItsSettingsAndIsRemembered() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		LinearLayout body = (LinearLayout) setting.findViewById(R.id.setting_view_body);
		assertEquals(1, body.getChildCount());
		assertTrue(setting.findViewById(R.id.setting_view_teb_font).isSelected());

		setting.findViewById(R.id.setting_view_teb_other).performClick();
		assertTrue(setting.findViewById(R.id.setting_view_teb_other).isSelected());
		assertTrue(setting.getLocalActivityManager().getCurrentActivity() instanceof SettingOther);
		assertEquals(2, setting.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("currentTab", 0));

		SettingOther other = (SettingOther) setting.getLocalActivityManager().getCurrentActivity();
		boolean fullScreen = ReadSettings.getInstance().isFullScreen();
		other.fullScreenBox.performClick();
		assertEquals(!fullScreen, ReadSettings.getInstance().isFullScreen());

		Setting again = Robolectric.buildActivity(Setting.class).setup().get();
		assertTrue(again.findViewById(R.id.setting_view_teb_other).isSelected());
	}
}
