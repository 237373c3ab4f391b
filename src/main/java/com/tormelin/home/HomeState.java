package com.tormelin.home;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Marks the main screen keeps about the sign-in reminder; cleared when the reminder is turned off.
 */
public class HomeState {
	static final String PREFS = "home_state";

	public static void reset() {
		ApplicationInit.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
