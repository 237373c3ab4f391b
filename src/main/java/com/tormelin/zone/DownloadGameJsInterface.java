package com.tormelin.zone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

/**
 * The "download" script interface of the H5 pages: a page hands over a file's address, which the
 * system opens (its browser or download handler). Calls after release do nothing.
 */
public class DownloadGameJsInterface {
    private Activity activity;

    public DownloadGameJsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void download(final String url) {
        final Activity a = activity;
        if (a == null || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void release() {
        activity = null;
    }
}
