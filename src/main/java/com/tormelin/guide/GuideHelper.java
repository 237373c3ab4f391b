package com.tormelin.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * Steps of the new-user tour: each hook records that the user has reached that step, so the
 * tour does not show it again.
 */
public class GuideHelper {
	private static final String PREFS = "guide_steps";

	private static void mark(String step) {
		if (ApplicationInit.appContext == null) {
			return;
		}
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.getBoolean(step, false)) {
			sp.edit().putBoolean(step, true).apply();
		}
	}

	public static void onGuideActivityCreated() {
		mark("guide_started");
	}

	public static void onStyleActivityStart() {
		mark("style_opened");
	}

	public static void onReadClick() {
		mark("read_clicked");
	}

	public static void onOpenBook() {
		mark("book_opened");
	}
}
