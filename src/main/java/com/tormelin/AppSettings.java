package com.tormelin;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.setting.ReadSettings;

/**
 * App-wide switches kept in the "setting" preferences.
 */
public class AppSettings {
	private static final String KEY_TABS_INITIALIZED = "tabs_initialized";
	private static final AppSettings instance = new AppSettings();

	public static AppSettings getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/** True once the store has set up all its page tabs. */
	public boolean isTabsInitialized() {
		return prefs().getBoolean(KEY_TABS_INITIALIZED, false);
	}

	public void setTabsInitialized(boolean initialized) {
		prefs().edit().putBoolean(KEY_TABS_INITIALIZED, initialized).apply();
	}

	/** The reader's night mode. */
	public boolean isNightMode() {
		return ReadSettings.getInstance().isNightMode();
	}
}
