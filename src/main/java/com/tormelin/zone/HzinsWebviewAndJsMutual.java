package com.tormelin.zone;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The "hzins" script interface of the H5 pages: a page can run an ndaction: link and close
 * itself. Calls after release do nothing.
 */
public class HzinsWebviewAndJsMutual {
    private Activity activity;

    public HzinsWebviewAndJsMutual(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void ndAction(final String url) {
        final Activity a = activity;
        if (a == null || url == null) {
            return;
        }
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!a.isFinishing()) {
                    NdActionHandler.from(a).handle(url);
                }
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        final Activity a = activity;
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    a.finish();
                }
            });
        }
    }

    public void release() {
        activity = null;
    }
}
