/*
 * Declares three listener calls and their binder plumbing in the AIDL style. Stub gives a local
 * implementation transaction codes 1 to 3 through AdvertiseBinder, which checks the interface
 * token before dispatch. asInterface returns either the object in this process or a Proxy that
 * writes the arguments through AdvertiseBinder.Remote.call and waits for the reply.
 */
package com.tormelin.advertise;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Callback of AdvertiseService.loadAdvertise (binder interface, in the form the AIDL compiler writes). */
public interface IAdvertiseListener extends IInterface {
    void onAdEvent(int adSdkType, int adType, String unitId, String info) throws RemoteException;

    void onAdInfo(String name, String bundleJson) throws RemoteException;

    void onAdClosed(String errorJson) throws RemoteException;

    abstract class Stub extends AdvertiseBinder implements IAdvertiseListener {
        private static final String DESCRIPTOR = "com.tormelin.advertise.IAdvertiseListener";

        public Stub() {
            // 3 is the transaction count; codes outside 1 to 3 go to Binder's default handling, so
            // a new method needs this raised.
            super(DESCRIPTOR, 3);
        }

        public static IAdvertiseListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process queryLocalInterface returns the Stub itself and calls stay
            // direct; otherwise a Proxy marshals them.
            return local instanceof IAdvertiseListener ? (IAdvertiseListener) local : new Proxy(binder);
        }

        @Override
        void dispatch(int code, Parcel data) throws RemoteException {
            switch (code) {
                case 1:
                    // Read in the order Proxy writes them, two ints then two strings; changing one
                    // side alone shifts every value.
                    onAdEvent(data.readInt(), data.readInt(), data.readString(), data.readString());
                    break;
                case 2:
                    onAdInfo(data.readString(), data.readString());
                    break;
                // Only code 3 arrives here, since AdvertiseBinder passes codes above the count to
                // Binder.
                default:
                    onAdClosed(data.readString());
            }
        }

        private static class Proxy extends AdvertiseBinder.Remote implements IAdvertiseListener {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onAdEvent(int adSdkType, int adType, String unitId, String info) throws RemoteException {
                // call writes Integer arguments with writeInt and all others as strings, so these
                // ints box to Integer and go first.
                call(1, adSdkType, adType, unitId, info);
            }

            @Override
            public void onAdInfo(String name, String bundleJson) throws RemoteException {
                call(2, name, bundleJson);
            }

            @Override
            public void onAdClosed(String errorJson) throws RemoteException {
                call(3, errorJson);
            }
        }
    }
}
