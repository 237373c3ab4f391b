/*
 * Binder interface with a single call, notifyModeChanged, written in the stub-and-proxy AIDL form.
 * The receiving side extends Stub, and onTransact maps the incoming code to the method. The
 * calling side gets a Proxy from asInterface, which writes the interface token and sends the
 * transaction. In the same process, asInterface returns the local object, and the call skips
 * marshalling. A fallback set once through setDefaultImpl handles the call when transact returns
 * false, and DefaultImpl is a no-op version.
 */
package com.tormelin.setting.settingservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModeClient extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.tormelin.setting.settingservice.ModeClient {
        /**
         * Both sides must use the same descriptor, because enforceInterface checks it against the
         * token the proxy writes.
         */
        private static final java.lang.String DESCRIPTOR = "com.tormelin.setting.settingservice.ModeClient";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tormelin.setting.settingservice.ModeClient interface,
         * generating a proxy if needed.
         */
        public static com.tormelin.setting.settingservice.ModeClient asInterface(IBinder obj) {
            // A null binder gives a null client. Otherwise the object attached by the Stub
            // constructor is returned when it is in this process, and a new Proxy is made when it
            // is not.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tormelin.setting.settingservice.ModeClient))) {
                return ((com.tormelin.setting.settingservice.ModeClient) iin);
            }
            return new com.tormelin.setting.settingservice.ModeClient.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers with the descriptor. Unknown codes are passed to
            // Binder, which returns false for them.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyModeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyModeChanged();
                    // Writing no exception lets the proxy's readException finish without throwing.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.tormelin.setting.settingservice.ModeClient {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyModeChanged() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyModeChanged, _data, _reply, 0);
                    // transact returning false with a fallback set sends the call to that fallback
                    // in place of reading the reply.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyModeChanged();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static com.tormelin.setting.settingservice.ModeClient sDefaultImpl;
        }

        /**
         * Both sides must agree on this code; changing the offset breaks calls between builds that
         * disagree.
         */
        static final int TRANSACTION_notifyModeChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Once a fallback is set, any further call throws, even with null. A null on the first
         * call returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(com.tormelin.setting.settingservice.ModeClient impl) {
            if (com.tormelin.setting.settingservice.ModeClient.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                com.tormelin.setting.settingservice.ModeClient.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.tormelin.setting.settingservice.ModeClient getDefaultImpl() {
            return com.tormelin.setting.settingservice.ModeClient.Stub.Proxy.sDefaultImpl;
        }
    }

    public void notifyModeChanged() throws android.os.RemoteException;

    /**
     * No-op client whose asBinder returns null.
     */
    class DefaultImpl implements com.tormelin.setting.settingservice.ModeClient {
        @Override
        public void notifyModeChanged() throws android.os.RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
