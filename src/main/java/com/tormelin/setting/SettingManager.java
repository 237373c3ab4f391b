package com.tormelin.setting;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * The settings screen's view of the reader settings (the same store as {@link ReadSettings}):
 * day and night schemes, power mode, and applying orientation and brightness to a screen.
 */
public class SettingManager {

	private static SettingManager instance;

	private SettingManager() {
	}

	public static synchronized SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}

	private ReadSettings settings() {
		return ReadSettings.getInstance();
	}

	public boolean isDayMode() {
		return settings().isDayMode();
	}

	public String getDayScheme() {
		return settings().getDaySchemeName();
	}

	public String getNightScheme() {
		return settings().getNightSchemeName();
	}

	public void setDayScheme(String name) {
		settings().setDaySchemeName(name);
	}

	/** The scheme of the current mode. */
	public String getActiveScheme() {
		return settings().getSchemeName();
	}

	public void setDefaultSchemeApplied(boolean applied) {
		ReadSettings.getDefaultSettings().edit().putBoolean("default_scheme_applied", applied).apply();
	}

	/** The reader's orientation: 0 portrait, 1 landscape, 2 free. */
	public int getOrientationMode() {
		return settings().getScreenOrientation();
	}

	public int getPowerMode() {
		return settings().getPowerMode();
	}

	/** Applies the orientation and brightness settings to a screen. */
	public void apply(Activity activity) {
		switch (settings().getScreenOrientation()) {
		case 1:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		default:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = settings().isAutoBrightness()
				? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: Math.max(0.01f, settings().getBrightness() / 100f);
		activity.getWindow().setAttributes(lp);
	}
}
