package com.tormelin.bookread.text.textpanel;

import android.content.Context;

/**
 * Reads the page geometry from the reader settings and the screen before the reader screen
 * builds its views.
 */
public class PanelStyle {

    private PanelStyle() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        LayoutConstants.update(context);
    }
}
