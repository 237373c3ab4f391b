package com.tormelin.zone;

import android.app.Activity;

/**
 * The store's page client under the name the promotion page uses.
 */
public class ZoneWebClient extends ZoneWebViewClient {
    public ZoneWebClient(Activity activity) {
        super(activity);
    }

    /** Drops the page's listener and link handler when the page closes. */
    public void releaseClose() {
        setWebClientListener(null);
        setNdActionHandler(null);
    }
}
