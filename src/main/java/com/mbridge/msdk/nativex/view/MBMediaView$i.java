/*
 * Key listener for the media view. Key code 4, KeyEvent.KEYCODE_BACK, calls x1() and consumes the
 * event; any other key, or a Throwable thrown by x1(), returns false.
 */
package com.mbridge.msdk.nativex.view;

import android.view.KeyEvent;
import android.view.View;

import com.mbridge.msdk.foundation.tools.x_2;

final class MBMediaView$i implements View.OnKeyListener {
    final MBMediaView mediaView;

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            if (event.getKeyCode() == 4) {
                mediaView.x1();
                return true;
            }
        } catch (Throwable e) {
            x_2.g("MBMediaView", e.getMessage());
        }

        return false;
    }

    MBMediaView$i(MBMediaView mbMediaView) {
        mediaView = mbMediaView;
    }
}
