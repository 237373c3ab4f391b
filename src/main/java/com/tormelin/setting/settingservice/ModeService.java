/*
 * Binder interface with two calls, registerClient and refreshMode, in the same stub-and-proxy form
 * as ModeClient. registerClient carries a ModeClient binder across, so the receiving side gets a
 * ModeClient object it can call. On the receiving side it is a Proxy when the client lives in
 * another process. Stub.onTransact maps the codes FIRST_CALL_TRANSACTION + 0 and + 1 to the two
 * methods. Each Proxy method writes the token and any argument, then sends the transaction. Each
 * one falls back to the instance set through setDefaultImpl when transact returns false.
 */
package com.tormelin.setting.settingservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModeService extends android.os.IInterface {
    /**
     * The client given here reaches the receiving side through ModeClient.Stub.asInterface, so a
     * remote client arrives as a proxy.
     */
    public void registerClient(com.tormelin.setting.settingservice.ModeClient modeClient) throws android.os.RemoteException;

    public void refreshMode() throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements com.tormelin.setting.settingservice.ModeService {
        private static final java.lang.String DESCRIPTOR = "com.tormelin.setting.settingservice.ModeService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tormelin.setting.settingservice.ModeService interface,
         * generating a proxy if needed.
         */
        public static com.tormelin.setting.settingservice.ModeService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tormelin.setting.settingservice.ModeService))) {
                return ((com.tormelin.setting.settingservice.ModeService) iin);
            }
            return new com.tormelin.setting.settingservice.ModeService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tormelin.setting.settingservice.ModeClient _arg0;
                    // The client is rebuilt from its binder, and a null binder gives a null
                    // client.
                    _arg0 = com.tormelin.setting.settingservice.ModeClient.Stub.asInterface(data.readStrongBinder());
                    this.registerClient(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshMode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.refreshMode();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.tormelin.setting.settingservice.ModeService {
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
            public void registerClient(com.tormelin.setting.settingservice.ModeClient modeClient) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null client is written as a null binder, which the receiving side reads
                    // back as null.
                    _data.writeStrongBinder((((modeClient != null)) ? (modeClient.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerClient(modeClient);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshMode() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_refreshMode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().refreshMode();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static com.tormelin.setting.settingservice.ModeService sDefaultImpl;
        }

        /**
         * The order of these offsets must match on both sides: 0 is registerClient and 1 is
         * refreshMode.
         */
        static final int TRANSACTION_registerClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_refreshMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Once a fallback is set, any further call throws, even with null. A null on the first
         * call returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(com.tormelin.setting.settingservice.ModeService impl) {
            if (com.tormelin.setting.settingservice.ModeService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                com.tormelin.setting.settingservice.ModeService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.tormelin.setting.settingservice.ModeService getDefaultImpl() {
            return com.tormelin.setting.settingservice.ModeService.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op service whose asBinder returns null.
     */
    class DefaultImpl implements com.tormelin.setting.settingservice.ModeService {
        @Override
        public void registerClient(com.tormelin.setting.settingservice.ModeClient modeClient) throws android.os.RemoteException {
        }

        @Override
        public void refreshMode() throws android.os.RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
