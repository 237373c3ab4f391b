/*
 * Wraps an IAdvertiseRewardListener so each of its eight callbacks is re-posted to
 * MainThread2.handler and forwarded to the wrapped listener there, not on the binder thread that
 * received it. Each method returns as soon as its Runnable is queued. A RemoteException from the
 * wrapped listener is printed and swallowed inside the Runnable, so it can't propagate back to the
 * caller. All calls share one handler, so the runnables run in the order they were queued.
 */
package com.tormelin.advertise;

import android.os.RemoteException;

import com.tormelin.frame.MainThread2;

public class AdvertiseRewardListenerStub extends IAdvertiseRewardListener.Stub {
    /**
     * Must be non-null, since every posted Runnable calls it without a check.
     */
    private IAdvertiseRewardListener listener;

    public AdvertiseRewardListenerStub(IAdvertiseRewardListener listener) {
        this.listener = listener;
    }

    /**
     * Arguments are final so the Runnable can capture them.
     */
    @Override
    public void onRewardShow(final int adSdkType, final int adType, final String type, final String info) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRewardShow(adSdkType, adType, type, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardClick(final int adSdkType, final int adType, final String type, final String info) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRewardClick(adSdkType, adType, type, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardClose(final int adSdkType, final int adType, final String type, final String info) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRewardClose(adSdkType, adType, type, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * AdvertiseService sends this once a reward load succeeds, with the two ints as ordinal()
     * values of AdSdkType and AdType, so both ends need the same constant order.
     */
    @Override
    public void onRewardReceived(final int adSdkType, final int adType, final String type, final String info) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRewardReceived(adSdkType, adType, type, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * AdvertiseService passes an event name and the event Bundle serialized to JSON here.
     */
    @Override
    public void onAdInfo(final String type, final String info) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAdInfo(type, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * bundleJson is forwarded as text; nothing is parsed on this side.
     */
    @Override
    public void onRewardComplete(final int adSdkType, final int adType, final String type, final String info, final String bundleJson) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRewardComplete(adSdkType, adType, type, info, bundleJson);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * AdvertiseService reports a failed reward load through this, with the AdError serialized as
     * JSON.
     */
    @Override
    public void onRewardSkip(final String errorJson) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRewardSkip(errorJson);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override()
    public void onRewardLoaded(final int adSdkType, final int adType, final String type, final String info) throws RemoteException {
        MainThread2.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRewardLoaded(adSdkType, adType, type, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
