/*
 * Dispatches handler messages for the keyboard by their what code, calling its show or hide
 * listener, resetting it after a hide, or passing a new editor status taken from arg1.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class KeyboardCallback implements Handler.Callback {
    final UPSaftyKeyboard keyboard;

    KeyboardCallback(UPSaftyKeyboard kb) {
        keyboard = kb;
    }

    @Override
    public final boolean handleMessage(Message m) {
        switch (m.what) {
            // keyboard shown
            case 0:
                if (keyboard.showListener != null) {
                    keyboard.showListener.onShow();
                }
                return true;
            // keyboard hidden
            case 1:
                if (keyboard.hideListener != null) {
                    keyboard.hideListener.onHide();
                }
                // Runs whether or not a hide listener is set, and only after that listener
                // returns.
                keyboard.resetAfterHide();
                return true;
            // editor status changed, new status in arg1
            case 2:
                if (keyboard.editorChangeListener != null) {
                    // The status is stored only while an editor-change listener is set.
                    keyboard.editorStatus = m.arg1;
                    keyboard.editorChangeListener.onEditorChanged(keyboard.editorStatus);
                }
                return true;
            default:
                // Returning false leaves unknown codes for the handler's own processing.
                return false;
        }
    }
}
