package com.tormelin.bookread.text.textpanel;

import android.content.res.Resources;

/**
 * Fixed distances of the text panel, in pixels.
 */
public class TextPanelMetrics {

    /** Space kept free at the right edge of the page for badges and marks drawn after a line. */
    public static final int RIGHT_OFFSET = (int) (8 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    private TextPanelMetrics() {
    }
}
