package com.tormelin.util;

import com.tormelin.ApplicationInit;

/**
 * The app's resources read without a screen at hand.
 */
public class ResUtils {
    public static String getString(int resId) {
        return ApplicationInit.appContext.getString(resId);
    }

    public static boolean getBoolean(int resId) {
        return ApplicationInit.appContext.getResources().getBoolean(resId);
    }
}
