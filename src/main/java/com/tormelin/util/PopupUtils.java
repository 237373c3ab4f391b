package com.tormelin.util;

import android.widget.PopupWindow;

/**
 * Common set-up of a full-screen pop-up: it takes the focus and closes on a tap outside.
 */
public class PopupUtils {

    public static void setupPopupWindow(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }
}
