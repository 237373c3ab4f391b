package com.tormelin;

import android.app.Activity;

import com.tormelin.common.SmartBarUtils;
import com.tormelin.setting.ReadSettings;

/** Matches the status bar icons of a reading screen to the day or night theme. */
public class ThemeApplier {

	public static void apply(Activity activity) {
		if (activity == null) {
			return;
		}
		if (ReadSettings.getInstance().isNightMode()) {
			SmartBarUtils.setStatusBarLightMode(activity);
		} else {
			SmartBarUtils.setStatusBarDarkMode(activity);
		}
	}
}
