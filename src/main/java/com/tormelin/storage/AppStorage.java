/*
 * Wraps a private SharedPreferences file with typed get and put calls; the shared instance is
 * created lazily under a lock, and getDefault returns that same instance. Each put uses apply, so
 * a read right after sees the new value while the disk write finishes later.
 */
package com.tormelin.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.frame.AppContextHolder;

/** Key-value settings of the app in one SharedPreferences file; each put is applied at once. */
public class AppStorage {
	private static final String NAME = "app_storage";
	private static AppStorage instance;
	private final SharedPreferences prefs;

	/**
	 * AppContextHolder.appContext must be set before the first store is made.
	 */
	private AppStorage(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A store of its own, by name. */
	public static AppStorage getNamed(String name) {
		return new AppStorage(AppContextHolder.appContext, name);
	}

	public static synchronized AppStorage getInstance() {
		if (instance == null) {
			instance = new AppStorage(AppContextHolder.appContext, NAME);
		}
		return instance;
	}

	public static AppStorage getDefault() {
		return getInstance();
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	/**
	 * Putting null removes the string, so a later get returns the default; the splash screens use
	 * this to clear a tapped link.
	 */
	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
