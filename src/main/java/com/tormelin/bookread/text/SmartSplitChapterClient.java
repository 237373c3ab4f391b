/*
 * Binder interface through which a chapter-splitting service reports progress and completion to
 * its client, one int per call. Stub.asInterface returns the local object within the same process,
 * or wraps a remote binder in Proxy2. Proxy2 writes the descriptor and the int into a parcel. On
 * the receiving side, Stub.onTransact checks the descriptor, reads the int and calls the matching
 * method. A process-wide default implementation can take calls that the remote binder reports as
 * unhandled.
 */
package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SmartSplitChapterClient extends IInterface {
    void onSplitProgress(int i) throws RemoteException;

    void onSplitFinished(int i) throws RemoteException;

    /**
     * Implementation whose methods do nothing; asBinder returns null, so it cannot be sent across
     * processes.
     */
    class DefaultImpl implements SmartSplitChapterClient {
        public IBinder asBinder() {
            return null;
        }

        @Override // com.tormelin.bookread.text.SmartSplitChapterClient
        public void onSplitProgress(int percent) throws RemoteException {
        }

        @Override // com.tormelin.bookread.text.SmartSplitChapterClient
        public void onSplitFinished(int percent) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements SmartSplitChapterClient {
        /**
         * These codes must match on both sides: Proxy2 sends them and onTransact dispatches on
         * them.
         */
        static final int TRANSACTION_onSplitFinished = 2;
        static final int TRANSACTION_onSplitProgress = 1;
        private static final String DESCRIPTOR = "com.tormelin.bookread.text.SmartSplitChapterClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in this process that registered DESCRIPTOR through
         * attachInterface is returned directly, with no marshalling. Any other binder is wrapped
         * in a new Proxy2.
         */
        public static SmartSplitChapterClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof SmartSplitChapterClient)) {
                return new Proxy2(obj);
            }
            return (SmartSplitChapterClient) iin;
        }

        public static SmartSplitChapterClient getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * The default can be set only once: a second call, or a null argument, returns false and
         * changes nothing.
         */
        public static boolean setDefaultImpl(SmartSplitChapterClient impl) {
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
            // INTERFACE_TRANSACTION replies with DESCRIPTOR; any other unknown code goes to
            // Binder.onTransact.
            if (code != TRANSACTION_onSplitProgress) {
                if (code != TRANSACTION_onSplitFinished) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // enforceInterface rejects a parcel whose token differs from DESCRIPTOR before the
                // int is read.
                data.enforceInterface(DESCRIPTOR);
                onSplitFinished(data.readInt());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onSplitProgress(data.readInt());
            reply.writeNoException();
            return true;
        }

        private static class Proxy2 implements SmartSplitChapterClient {
            public static SmartSplitChapterClient sDefaultImpl;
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

            @Override // com.tormelin.bookread.text.SmartSplitChapterClient
            public void onSplitProgress(int percent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(percent);
                    // When transact returns false and a default implementation is set, the call
                    // goes to that default and the reply is not read. Otherwise readException
                    // rethrows any exception written by the remote side.
                    if (this.remote.transact(Stub.TRANSACTION_onSplitProgress, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSplitProgress(percent);
                    }
                } finally {
                    // Both parcels are returned to the pool even if transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.tormelin.bookread.text.SmartSplitChapterClient
            public void onSplitFinished(int percent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(percent);
                    if (this.remote.transact(Stub.TRANSACTION_onSplitFinished, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSplitFinished(percent);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
