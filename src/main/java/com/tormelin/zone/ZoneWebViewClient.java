package com.tormelin.zone;

import android.app.Activity;

import com.tormelin.common.view.SuperWebViewClient;

/**
 * The web client of the store's browser pages.
 */
public class ZoneWebViewClient extends SuperWebViewClient {
    public ZoneWebViewClient(Activity activity) {
        super(activity);
    }
}
