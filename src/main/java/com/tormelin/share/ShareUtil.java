/*
 * Checks share availability with the application-wide context.
 */
package com.tormelin.share;

import com.tormelin.ApplicationInit;

public class ShareUtil {

    public static boolean isShareEnabled() {
        return ShareHelper.isShareEnabled(ApplicationInit.context);
    }
}
