package com.tormelin.stats;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day ("yyyy-MM-dd") the app was opened before the current start.
 */
public class LaunchRecord {
	private static final String PREFS = "setting";
	private static final String KEY = "last_open_date";
	private static String lastOpenDate;

	/** Called once per start: keeps the stored day and stores today. */
	public static void record(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		lastOpenDate = sp.getString(KEY, null);
		sp.edit().putString(KEY, new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date())).apply();
	}

	public static String getLastOpenDate() {
		return lastOpenDate;
	}
}
