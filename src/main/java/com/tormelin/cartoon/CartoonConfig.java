/*
 * Keeps the comic screens' night-mode flag in a private preferences file, read again on each call
 * and false until it is first set.
 */
package com.tormelin.cartoon;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Settings of the comic screens: night mode.
 */
public class CartoonConfig {
    private static final String PREFS = "cartoon_config";
    private static final String KEY_NIGHT = "night_mode";

    public static boolean isNightMode() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_NIGHT, false);
    }

    public static void setNightMode(boolean night) {
        // apply() writes in the background, but a following isNightMode already returns the new
        // value.
        ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NIGHT, night).apply();
    }
}
