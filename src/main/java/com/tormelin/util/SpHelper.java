/*
 * Keeps small app settings and per-ad daily show counts in one private SharedPreferences file. The
 * file is opened once in the static initializer from ApplicationInit.g_this, so that instance must
 * exist before the class is first used. Daily counts are keyed "ad_show_time_" plus the ad name;
 * shouldShowAd reads them and recordAdShowTime updates them.
 */
package com.tormelin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SpHelper {

	private static String SP_NAME = "sp_name";
	private static SharedPreferences preferences;

	static {
		preferences = ApplicationInit.g_this.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private SpHelper() {

	}

	private static String splashAdKey = "splash_ad";

	public static String getSplashAd() {
		return preferences.getString(splashAdKey, "");
	}
	
	public static void setSplashAd(String imageUrl) {
		preferences.edit().putString(splashAdKey, imageUrl).apply();
	}

	private static String choicePlayKey = "choice_play";
	
	public static boolean isChoicePlay() {
		// Defaults to true until disableChoicePlay stores false.
		return preferences.getBoolean(choicePlayKey, true);
	}

	public static void disableChoicePlay() {
		preferences.edit().putBoolean(choicePlayKey, false).apply();
	}

	/**
	 * Each ad's record is today's date and a show count, separated by a comma; with dayMaxTime 3,
	 * a count of 3 returns false.
	 */
	public static boolean shouldShowAd(String adName, int dayMaxTime) {
		String adInfos = preferences.getString("ad_show_time_" + adName, "");
		if (TextUtils.isEmpty(adInfos)) {
			return true;
		}
		String[] infos = adInfos.split(",");
		String today = getTodayDate();
		// A record from another day, or a count that is missing or cannot be parsed, falls through
		// to true.
		if (infos[0].equalsIgnoreCase(today)) {
			try {
				final int showTime = Integer.valueOf(infos[1]);

				return showTime < dayMaxTime;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	public static void recordAdShowTime(String adName) {
		String adInfos = preferences.getString("ad_show_time_" + adName, "");
		StringBuilder stringBuilder = new StringBuilder();
		String today = getTodayDate();
		if (TextUtils.isEmpty(adInfos)) {
			stringBuilder.append(today).append(",").append("1");
		} else {
			String[] infos = adInfos.split(",");
			// On the same day the count goes up by one, so 2 becomes 3. An unreadable count
			// restarts at 1, and so does a record from an earlier day.
			if (infos[0].equalsIgnoreCase(today)) {
				Integer time = 1;
				try {
					time = Integer.valueOf(infos[1]) + 1;
				} catch (Throwable e) {
					e.printStackTrace();
				}
				stringBuilder.append(today).append(",").append(time);
			} else {
				stringBuilder.append(today).append(",").append("1");
			}
		}
		// commit writes synchronously, unlike the apply calls above.
		preferences.edit().putString("ad_show_time_" + adName, stringBuilder.toString()).commit();
	}

	public static String getTodayDate() {
		// Uses the default locale and time zone, so the day boundary follows the device setting.
		return new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
	}
}
