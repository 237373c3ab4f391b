/*
 * Wraps an IAdvertiseListener so each incoming binder call is re-posted to MainThread2.handler and
 * delivered to the wrapped listener from there, rather than on the calling thread. Each call
 * returns right after posting. A RemoteException raised by the wrapped listener is printed and
 * dropped, so it never reaches the original caller.
 */
package com.tormelin.advertise;

import android.os.RemoteException;

import com.tormelin.frame.MainThread2;

public class AdvertiseListenerStub extends IAdvertiseListener.Stub {
    /**
     * Must be non-null, because every posted Runnable dereferences it when it runs.
     */
    private IAdvertiseListener listener;

    public AdvertiseListenerStub(IAdvertiseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdEvent(final int adSdkType, final int adType, final String type, final String info) throws RemoteException {
        // Parameters are final so the Runnable can capture them for the later call.
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAdEvent(adSdkType, adType, type, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdInfo(final String adResultJson, final String bundleJson) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAdInfo(adResultJson, bundleJson);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClosed(final String errorJson) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAdClosed(errorJson);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
