package com.tormelin.advertise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the ad listeners' binder classes (IAdvertiseListener, IAdvertiseRewardListener) share, in the
 * form the AIDL compiler writes: the local side reads each call's arguments in the order the remote
 * side writes them.
 */
abstract class AdvertiseBinder extends Binder implements IInterface {
    private final String descriptor;
    private final int calls;

    AdvertiseBinder(String descriptor, int calls) {
        this.descriptor = descriptor;
        this.calls = calls;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Calls the method of transaction {@code code} (1 to calls) with the arguments read from {@code data}. */
    abstract void dispatch(int code, Parcel data) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        if (code < FIRST_CALL_TRANSACTION || code >= FIRST_CALL_TRANSACTION + calls) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        dispatch(code, data);
        reply.writeNoException();
        return true;
    }

    /** A listener in another process: each call writes its arguments (ints and strings) and waits for the answer. */
    static class Remote implements IInterface {
        private final IBinder remote;
        private final String descriptor;

        Remote(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        void call(int code, Object... args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                for (Object arg : args) {
                    if (arg instanceof Integer) {
                        data.writeInt((Integer) arg);
                    } else {
                        data.writeString((String) arg);
                    }
                }
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
