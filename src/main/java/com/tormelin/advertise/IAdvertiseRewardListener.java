/*
 * Defines the rewarded-ad callback as a binder interface, so the events of a rewarded ad can reach
 * a listener on the other side of a binder. Stub is the receiving side: its dispatch turns a call
 * code and a Parcel into one of the eight methods. Proxy is the sending side: each method passes a
 * fixed code and its arguments to call. The codes are 1 show, 2 click, 3 close, 4 received, 5
 * loaded, 6 ad info, 7 complete and 8 skip, and both sides must agree on each code and its
 * argument order.
 */
package com.tormelin.advertise;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Callback of AdvertiseService.loadRewardAdvertise (binder interface, in the form the AIDL compiler writes). */
public interface IAdvertiseRewardListener extends IInterface {
    /**
     * adSdkType and adType are enum ordinals, as RewardCallbackAdapter sends them.
     */
    void onRewardShow(int adSdkType, int adType, String unitId, String info) throws RemoteException;

    void onRewardClick(int adSdkType, int adType, String unitId, String info) throws RemoteException;

    void onRewardClose(int adSdkType, int adType, String unitId, String info) throws RemoteException;

    void onRewardReceived(int adSdkType, int adType, String unitId, String info) throws RemoteException;

    void onRewardLoaded(int adSdkType, int adType, String unitId, String info) throws RemoteException;

    void onAdInfo(String name, String bundleJson) throws RemoteException;

    /**
     * Sent when the reward is earned; bundleJson holds the reward values as JSON.
     */
    void onRewardComplete(int adSdkType, int adType, String unitId, String info, String bundleJson) throws RemoteException;

    /**
     * Carries errors as JSON; RewardCallbackAdapter sends a serialized AdError here.
     */
    void onRewardSkip(String errorJson) throws RemoteException;

    abstract class Stub extends AdvertiseBinder implements IAdvertiseRewardListener {
        /**
         * Names this interface on the binder; Stub and Proxy use the same string, so
         * queryLocalInterface can find a local object.
         */
        private static final String DESCRIPTOR = "com.tormelin.advertise.IAdvertiseRewardListener";

        public Stub() {
            super(DESCRIPTOR, 8);
        }

        public static IAdvertiseRewardListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields the Stub itself, so its calls skip the Parcel.
            // Any other binder is wrapped in a Proxy, and a null binder gives null.
            return local instanceof IAdvertiseRewardListener ? (IAdvertiseRewardListener) local : new Proxy(binder);
        }

        @Override
        void dispatch(int code, Parcel data) throws RemoteException {
            // Codes 6 and 8 have their own argument shapes. They are handled before the shared
            // four are read, since that read would take their strings as ints.
            if (code == 6) {
                onAdInfo(data.readString(), data.readString());
                return;
            }
            if (code == 8) {
                onRewardSkip(data.readString());
                return;
            }
            // Calls 1 to 5 and 7 start with the same four arguments.
            int adSdkType = data.readInt();
            int adType = data.readInt();
            String unitId = data.readString();
            String info = data.readString();
            switch (code) {
                case 1:
                    onRewardShow(adSdkType, adType, unitId, info);
                    break;
                case 2:
                    onRewardClick(adSdkType, adType, unitId, info);
                    break;
                case 3:
                    onRewardClose(adSdkType, adType, unitId, info);
                    break;
                case 4:
                    onRewardReceived(adSdkType, adType, unitId, info);
                    break;
                case 5:
                    onRewardLoaded(adSdkType, adType, unitId, info);
                    break;
                default:
                    // Code 7 reads a fifth string, bundleJson, after the shared four.
                    onRewardComplete(adSdkType, adType, unitId, info, data.readString());
            }
        }

        /**
         * Each method sends its fixed code and its arguments through AdvertiseBinder.Remote.call;
         * the codes match the ones dispatch checks.
         */
        private static class Proxy extends AdvertiseBinder.Remote implements IAdvertiseRewardListener {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onRewardShow(int adSdkType, int adType, String unitId, String info) throws RemoteException {
                call(1, adSdkType, adType, unitId, info);
            }

            @Override
            public void onRewardClick(int adSdkType, int adType, String unitId, String info) throws RemoteException {
                call(2, adSdkType, adType, unitId, info);
            }

            @Override
            public void onRewardClose(int adSdkType, int adType, String unitId, String info) throws RemoteException {
                call(3, adSdkType, adType, unitId, info);
            }

            @Override
            public void onRewardReceived(int adSdkType, int adType, String unitId, String info) throws RemoteException {
                call(4, adSdkType, adType, unitId, info);
            }

            @Override
            public void onRewardLoaded(int adSdkType, int adType, String unitId, String info) throws RemoteException {
                call(5, adSdkType, adType, unitId, info);
            }

            @Override
            public void onAdInfo(String name, String bundleJson) throws RemoteException {
                call(6, name, bundleJson);
            }

            @Override
            public void onRewardComplete(int adSdkType, int adType, String unitId, String info, String bundleJson) throws RemoteException {
                call(7, adSdkType, adType, unitId, info, bundleJson);
            }

            @Override
            public void onRewardSkip(String errorJson) throws RemoteException {
                call(8, errorJson);
            }
        }
    }
}
