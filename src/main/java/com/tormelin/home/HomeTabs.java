package com.tormelin.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.AppSettings;

/**
 * The store's page tabs: how long a loaded tab page stays fresh, and the first-run set-up of each
 * tab, recorded once per tab; when all five are set up the store stops doing it.
 */
public class HomeTabs {
    public static final int TAB_COUNT = 5;
    private static final long UPDATE_INTERVAL = 60 * 60 * 1000L;
    private static final String KEY_TABS = "store_tabs_initialized";

    public static long getUpdateInterval() {
        return UPDATE_INTERVAL;
    }

    public static void initTab(Activity activity, int tab) {
        SharedPreferences preferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int mask = preferences.getInt(KEY_TABS, 0) | (1 << tab);
        preferences.edit().putInt(KEY_TABS, mask).apply();
        if (mask == (1 << TAB_COUNT) - 1) {
            AppSettings.getInstance().setTabsInitialized(true);
        }
    }
}
