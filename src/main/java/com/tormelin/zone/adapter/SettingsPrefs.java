/*
 * Holds preference keys and defaults, and reads and writes the stored IMEI in a private
 * SharedPreferences file. It also sorts the screen density into a bucket once per process and
 * caches it as both a string code and an int level. The getters fill the cache on first use, while
 * the value is still the -1 marker.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 设置项及默认值
 */
public class SettingsPrefs {
    public static final String PREFS_NAME = "settings_preference";

    public static final String FLAG_TRUE = "1";

    public static final boolean ENABLED = true;

    public static final int DEFAULT_LIMIT = 10;

    public static final String IMEI_KEY = "imei";

    public static final String CUID_KEY = "cuid_cut_cua_uid";

    private static String densityCode = "-1";
    private static int densityLevel = -1;

    public static String getImei(Context context) {
        // Returns an empty string when nothing has been saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(IMEI_KEY, "");
    }

    public static String getDensityCode(Context context) {
        if (TextUtils.equals(densityCode, "-1")) {
            initDensity(context);
        }
        return densityCode;
    }

    public static int getDensityLevel(Context context) {
        if (densityLevel == -1) {
            initDensity(context);
        }
        return densityLevel;
    }

    public static void saveImei(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(IMEI_KEY, value);
        // commit writes synchronously before returning, unlike apply.
        editor.commit();
    }

    public static void initDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Buckets by display density: 1.5 gives code "2" and level 2, while 2.0 falls through to
        // "3" and level 3.
        if (density <= 0.75) {
            densityCode = "0";
            densityLevel = 0;
        } else if (density <= 1) {
            densityCode = "1";
            densityLevel = 1;
        } else if (density <= 1.5) {
            densityCode = "2";
            densityLevel = 2;
        } else {
            densityCode = "3";
            densityLevel = 3;
        }
    }
}
