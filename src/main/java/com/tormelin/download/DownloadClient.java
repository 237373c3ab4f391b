package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for driving downloads across processes. Every call is synchronous and may throw
 * RemoteException when the other process is gone.
 */
public interface DownloadClient extends IInterface {
    void cancelAll() throws RemoteException;

    void pause(int id, String holder) throws RemoteException;

    void startWithPriority(int id, String url, int priority)
            throws RemoteException;

    void resume(int id, String holder) throws RemoteException;

    void updateProgress(int id, String from, long progress)
            throws RemoteException;

    void cancel(int id, String url) throws RemoteException;

    void reportProgress(int id, String from, long progress, long total)
            throws RemoteException;

    void delete(int id, String url) throws RemoteException;

    void complete(int id, String from) throws RemoteException;

    void fail(int id, String from) throws RemoteException;

    /**
     * Server-side base class. Subclasses implement the methods; onTransact unpacks each incoming
     * call and dispatches it to them.
     */
    abstract class DownloadClientStub extends Binder implements
            DownloadClient {
        /**
         * Both processes must use this exact string. The proxy writes it as the interface token,
         * and enforceInterface rejects any call whose token differs.
         */
        private static final String DESCRIPTOR = "com.tormelin.download.DownloadClient";
        /**
         * These codes are the wire protocol and start at IBinder.FIRST_CALL_TRANSACTION (1). Both
         * sides must agree on them, so renumbering or reusing one sends calls to the wrong method
         * on an older peer.
         */
        static final int TRANSACTION_startWithPriority = 1;
        static final int TRANSACTION_cancelAll = 2;
        static final int TRANSACTION_delete = 3;
        static final int TRANSACTION_complete = 4;
        static final int TRANSACTION_cancel = 5;
        static final int TRANSACTION_pause = 6;
        static final int TRANSACTION_updateProgress = 7;
        static final int TRANSACTION_reportProgress = 8;
        static final int TRANSACTION_fail = 9;
        static final int TRANSACTION_resume = 10;

        /**
         * Returns null until setDefaultImpl has succeeded.
         */
        public static DownloadClient getDefaultImpl() {
            return DownloadClientProxy.sDefaultImpl;
        }
        /**
         * Only the first non-null impl is kept. Later calls, and any call with null, return false
         * and change nothing.
         */
        public static boolean setDefaultImpl(DownloadClient impl) {
            if (DownloadClientProxy.sDefaultImpl == null && impl != null) {
                DownloadClientProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Returns null for a null binder. Callers must check before use.
         */
        public static DownloadClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the binder is this stub itself, so calls go straight to it
            // without parceling.
            if (iInterface != null && iInterface instanceof DownloadClient) {
                return (DownloadClient) iInterface;
            }
            // For a binder in another process, calls are marshalled through the proxy.
            return new DownloadClientStub.DownloadClientProxy(binder);
        }

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can find
         * it.
         */
        public DownloadClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel reply,
                                  int i2) throws RemoteException {
            // Every non-interface transaction must check the token before reading arguments. If it
            // is missing, fields are read from a parcel of unknown layout.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                switch (i) {
                    case TRANSACTION_updateProgress:
                        // enforceInterface throws SecurityException when the token is not
                        // DESCRIPTOR.
                        parcel.enforceInterface(DESCRIPTOR);
                        // Reads must follow the proxy's write order: int id, String, long. Any
                        // mismatch misreads every later field.
                        updateProgress(parcel.readInt(), parcel.readString(), parcel.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_resume:
                        parcel.enforceInterface(DESCRIPTOR);
                        resume(parcel.readInt(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_reportProgress:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The first long is the current progress and the second is the total.
                        // Swapping them on either side swaps the values silently.
                        reportProgress(parcel.readInt(), parcel.readString(), parcel.readLong(), parcel.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_pause:
                        parcel.enforceInterface(DESCRIPTOR);
                        pause(parcel.readInt(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_fail:
                        parcel.enforceInterface(DESCRIPTOR);
                        fail(parcel.readInt(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_delete:
                        parcel.enforceInterface(DESCRIPTOR);
                        delete(parcel.readInt(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_complete:
                        parcel.enforceInterface(DESCRIPTOR);
                        complete(parcel.readInt(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelAll:
                        parcel.enforceInterface(DESCRIPTOR);
                        cancelAll();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancel:
                        parcel.enforceInterface(DESCRIPTOR);
                        cancel(parcel.readInt(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_startWithPriority:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Order is int id, String, int priority, matching startWithPriority in the
                        // proxy.
                        startWithPriority(parcel.readInt(), parcel.readString(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                }
            } else {
                // Answers the framework's interface query with the descriptor only and calls no
                // method.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes not listed above go to Binder's default handling, which does not dispatch to
            // this interface.
            return super.onTransact(i, parcel, reply, i2);
        }

        private static class DownloadClientProxy implements DownloadClient {
            /**
             * Static, so one fallback serves every proxy in the process. It is assigned only
             * through setDefaultImpl.
             */
            public static DownloadClient sDefaultImpl;
            private IBinder remote;

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            DownloadClientProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void updateProgress(int i, String str, long j) throws RemoteException {
                // Both parcels come from the framework pool and are returned in the finally block,
                // including when transact throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must be written before any argument, because the stub checks it
                    // first.
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    obtain.writeLong(j);
                    // Flag 0 makes this a blocking two-way call. transact returns false only when
                    // the remote did not handle the code. The default impl, if set, then takes the
                    // call and the reply is never read.
                    if (!remote.transact(TRANSACTION_updateProgress, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().updateProgress(i, str, j);
                        return;
                    }
                    // Rethrows an exception the remote side recorded in the reply. Otherwise it
                    // consumes the no-exception marker.
                    obtain2.readException();
                } finally {
                    // The reply is recycled before the request. Neither may be used after this
                    // point.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void resume(int i, String downloadPath) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(downloadPath);
                    if (!remote.transact(TRANSACTION_resume, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().resume(i, downloadPath);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void reportProgress(int i, String from, long current, long total) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(from);
                    obtain.writeLong(current);
                    obtain.writeLong(total);
                    if (!remote.transact(TRANSACTION_reportProgress, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().reportProgress(i, from, current, total);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void pause(int i, String downloadPath) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(downloadPath);
                    if (!remote.transact(TRANSACTION_pause, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().pause(i, downloadPath);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void fail(int i, String from) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(from);
                    if (!remote.transact(TRANSACTION_fail, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().fail(i, from);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void delete(int i, String downloadPath) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(downloadPath);
                    if (!remote.transact(TRANSACTION_delete, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().delete(i, downloadPath);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void complete(int i, String downloadPath) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(downloadPath);
                    if (!remote.transact(TRANSACTION_complete, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().complete(i, downloadPath);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void cancelAll() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // cancelAll sends only the interface token, with no arguments.
                    if (!remote.transact(TRANSACTION_cancelAll, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().cancelAll();
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void cancel(int i, String downloadPath) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(downloadPath);
                    if (!remote.transact(TRANSACTION_cancel, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().cancel(i, downloadPath);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void startWithPriority(int i, String downloadPath, int priority) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(downloadPath);
                    obtain.writeInt(priority);
                    if (!remote.transact(TRANSACTION_startWithPriority, obtain, obtain2, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().startWithPriority(i, downloadPath, priority);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
    /**
     * Implementation in which every method does nothing. It can stand wherever a DownloadClient is
     * required but no download service exists.
     */
    class DefaultDownloadClient implements DownloadClient {

        @Override
        public void updateProgress(int i, String str, long j)
                throws RemoteException {
        }

        @Override
        public void resume(int i, String str) throws RemoteException {

        }

        @Override
        public void cancelAll() throws RemoteException {

        }

        @Override
        public void pause(int i, String str) throws RemoteException {

        }

        @Override
        public void startWithPriority(int id, String url, int priority) throws RemoteException {

        }

        @Override
        public void fail(int id, String from) throws RemoteException {

        }

        @Override
        public void reportProgress(int id, String from, long current, long total)
                throws RemoteException {

        }

        @Override
        public void delete(int id, String downloadArea)
                throws RemoteException {

        }

        @Override
        public void complete(int id, String downloadArea)
                throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // There is no binder behind this object, so it cannot be passed to another process.
            return null;
        }

        @Override
        public void cancel(int id, String url) throws RemoteException {

        }
    }
}
