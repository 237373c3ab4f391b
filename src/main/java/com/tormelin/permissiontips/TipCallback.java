package com.tormelin.permissiontips;

import android.view.KeyEvent;

/**
 * Receives a tip dialog's key events and button presses.
 */
public interface TipCallback {
    void onKey(int keyCode, KeyEvent event);
    void onConfirm();
    void onCancel();
}
