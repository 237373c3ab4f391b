package com.tormelin.component.core.util;

import android.content.Context;

/** The device's Google advertising id. */
public class GaidUtil {
    /** Google Play services are not part of this build, so no advertising id can be read: "". */
    public static String getGoogleAdId(Context context) {
        return "";
    }
}
