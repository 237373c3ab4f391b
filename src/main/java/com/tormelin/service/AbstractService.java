package com.tormelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A bound service that hands out one binder. Subclasses either create it in createBinder() or
 * return their own in getBinder().
 */
public abstract class AbstractService<B extends IBinder> extends Service {
    private B binder;

    protected B createBinder() {
        return null;
    }

    protected B getBinder() {
        if (binder == null) {
            binder = createBinder();
        }
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }
}
