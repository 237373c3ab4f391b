package com.tormelin.bookread.text.textpanel;

import android.content.res.Resources;

/**
 * Page measures shared by the reader screen when it estimates how much text a page holds.
 */
public class PageMetrics {

    /** Padding, in pixels, kept at the top and the bottom of a page. */
    public static int padding = (int) (12 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    private PageMetrics() {
    }
}
