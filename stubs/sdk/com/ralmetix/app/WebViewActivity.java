package com.ralmetix.app;

import android.app.Activity;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class WebViewActivity extends Activity {
}
