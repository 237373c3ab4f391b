/*
 * Binder interface for controlling a chapter-splitting service: start, stop, cancel, and register
 * a SmartSplitChapterClient for callbacks. Callers use Stub.asInterface to get either the
 * in-process object or a Proxy2. Proxy2 sends each call as a transaction that carries only the
 * interface token, plus the client binder for registerClient. The service subclasses Stub and
 * implements the four methods, which onTransact calls after checking the token. Transactions use
 * flag 0, so each proxy call waits for the service to return and rethrows any exception the
 * service reports.
 */
package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SmartSplitChapterService extends IInterface {
    void startSplit() throws RemoteException;

    void stopSplit() throws RemoteException;

    void cancelSplit() throws RemoteException;

    void registerClient(SmartSplitChapterClient smartSplitChapterClient) throws RemoteException;

    /**
     * Implementation whose methods do nothing; asBinder returns null.
     */
    class DefaultImpl implements SmartSplitChapterService {
        public IBinder asBinder() {
            return null;
        }

        @Override // com.tormelin.bookread.text.SmartSplitChapterService
        public void registerClient(SmartSplitChapterClient callback) throws RemoteException {
        }

        @Override // com.tormelin.bookread.text.SmartSplitChapterService
        public void startSplit() throws RemoteException {
        }

        @Override // com.tormelin.bookread.text.SmartSplitChapterService
        public void stopSplit() throws RemoteException {
        }

        @Override // com.tormelin.bookread.text.SmartSplitChapterService
        public void cancelSplit() throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements SmartSplitChapterService {
        /**
         * Transaction codes shared by Proxy2 and onTransact; changing them on one side only routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_cancelSplit = 4;
        static final int TRANSACTION_registerClient = 1;
        static final int TRANSACTION_startSplit = 2;
        static final int TRANSACTION_stopSplit = 3;
        private static final String DESCRIPTOR = "com.tormelin.bookread.text.SmartSplitChapterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as the client interface. Null gives null, an in-process Stub is cast and
         * returned, and any other binder is wrapped in a new Proxy2 on each call.
         */
        public static SmartSplitChapterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof SmartSplitChapterService)) {
                return new Proxy2(obj);
            }
            return (SmartSplitChapterService) iin;
        }

        public static SmartSplitChapterService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation, which then serves calls that the remote
         * binder reports as unhandled.
         */
        public static boolean setDefaultImpl(SmartSplitChapterService impl) {
            if (Proxy2.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy2.sDefaultImpl = impl;
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each branch checks the interface token, calls the method and writes an empty reply
            // with no exception, so the caller's readException returns normally.
            if (code != TRANSACTION_registerClient) {
                if (code != TRANSACTION_startSplit) {
                    if (code != TRANSACTION_stopSplit) {
                        if (code != TRANSACTION_cancelSplit) {
                            if (code != INTERFACE_TRANSACTION) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                        data.enforceInterface(DESCRIPTOR);
                        cancelSplit();
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    stopSplit();
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                startSplit();
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The client arrives as a strong binder and is turned back into a
            // SmartSplitChapterClient through its own Stub. A null binder registers null, and a
            // client in another process becomes a Proxy2 that the service can call back.
            registerClient(SmartSplitChapterClient.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        private static class Proxy2 implements SmartSplitChapterService {
            public static SmartSplitChapterService sDefaultImpl;
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.tormelin.bookread.text.SmartSplitChapterService
            public void registerClient(SmartSplitChapterClient callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which the service side receives as
                    // a null client.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // If transact returns false and a default is set, the same callback object is
                    // handed to the default. Otherwise the reply is checked for a remote
                    // exception.
                    if (this.remote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerClient(callback);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.tormelin.bookread.text.SmartSplitChapterService
            public void startSplit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The three control calls differ only in their transaction code; no arguments
                    // follow the token.
                    if (this.remote.transact(Stub.TRANSACTION_startSplit, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().startSplit();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.tormelin.bookread.text.SmartSplitChapterService
            public void stopSplit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_stopSplit, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().stopSplit();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.tormelin.bookread.text.SmartSplitChapterService
            public void cancelSplit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_cancelSplit, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().cancelSplit();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
