package com.tormelin.zone;

import android.app.Activity;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Keeps the link handler of a store screen, made on first use and again after the screen comes
 * back when it was dropped.
 */
public class NdActionHolder {
    private final Activity activity;
    private NdActionHandler handler;

    public NdActionHolder(Activity activity) {
        this.activity = activity;
    }

    public NdActionHandler getHandler() {
        if (handler == null) {
            handler = NdActionHandler.from(activity);
        }
        return handler;
    }

    public void resume() {
        getHandler();
    }
}
