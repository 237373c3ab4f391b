package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingOther;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A8: the settings screen's other tab (started as setting.Setting's tab host starts it: Robolectric
 * can't host the tab itself) switches full screen reading.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

	@Test
	public void otherTabSwitchesFullScreen() {
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), SettingOther.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("absolutePath", (String) null);
		SettingOther other = Robolectric.buildActivity(SettingOther.class, tab).setup().get();
		boolean fullScreen = ReadSettings.getInstance().isFullScreen();
		other.fullScreenBox.performClick();
		assertEquals(!fullScreen, ReadSettings.getInstance().isFullScreen());
	}
}
