package com.tormelin.zone;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The "reader" script interface of the H5 pages: a page opens a book's detail by its id. Calls
 * after release do nothing.
 */
public class ReaderJsInterface {
    private Activity activity;

    public ReaderJsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openBook(final String bookId) {
        final Activity a = activity;
        if (a == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!a.isFinishing()) {
                    NdActionHandler.from(a).handle(AppHelper.buildReadByteAction(0, bookId));
                }
            }
        });
    }

    public void release() {
        activity = null;
    }
}
