/*
 * Defines a Binder contract of ten download calls, each of which carries a download id and, in
 * most cases, a string, along with the code that moves those calls between processes. A caller
 * gets a DownloadClient from DownloadClientStub.asInterface. In the same process this returns the
 * stub object itself. In another process it returns a DownloadClientProxy that writes the
 * arguments into a Parcel and calls transact. On the receiving side, DownloadClientStub.onTransact
 * reads the Parcel back in the same order and calls the matching abstract method, which a subclass
 * implements. The proxy can fall back to a process-wide default implementation, and
 * DefaultDownloadClient provides one whose methods all do nothing.
 */
package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadClient extends IInterface {
    void cancelAll() throws RemoteException;

    void pause(int id, String holder) throws RemoteException;

    void startWithPriority(int id, String url, int priority)
            throws RemoteException;

    void resume(int id, String holder) throws RemoteException;

    void updateProgress(int id, String from, long progress)
            throws RemoteException;

    void cancel(int id, String url) throws RemoteException;

    /**
     * Unlike updateProgress, this call sends two longs, the current amount and the total, after
     * the id and string.
     */
    void reportProgress(int id, String from, long progress, long total)
            throws RemoteException;

    void delete(int id, String url) throws RemoteException;

    void complete(int id, String from) throws RemoteException;

    void fail(int id, String from) throws RemoteException;

    /**
     * A service extends this class to receive calls. The constructor registers the object under
     * DESCRIPTOR, and onTransact maps each incoming transaction code to one of the abstract
     * methods.
     */
    abstract class DownloadClientStub extends Binder implements
            DownloadClient {
        /**
         * Each proxy writes this token first, and the stub checks it with enforceInterface. Both
         * sides must use the identical string, or every call fails before it reaches a method.
         */
        private static final String DESCRIPTOR = "com.tormelin.download.DownloadClient";
        /**
         * The proxy and the stub share these codes, so a code must mean the same method on both
         * sides. Changing a number on only one side would send a call to the wrong method or to
         * the default handling in onTransact.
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
         * Returns the fallback kept in the proxy class. It is null until setDefaultImpl succeeds.
         */
        public static DownloadClient getDefaultImpl() {
            return DownloadClientProxy.sDefaultImpl;
        }
        /**
         * Installs the fallback once. Only the first non-null impl is stored and returns true. A
         * null impl, or any call after one has been stored, returns false and leaves the stored
         * value unchanged.
         */
        public static boolean setDefaultImpl(DownloadClient impl) {
            if (DownloadClientProxy.sDefaultImpl == null && impl != null) {
                DownloadClientProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Returns null for a null binder. queryLocalInterface finds the object that
         * attachInterface registered when the caller and the stub share a process, so calls run
         * directly without any Parcel work. Otherwise a new proxy wraps the binder on every call.
         */
        public static DownloadClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against some other interface being registered under the
            // same descriptor.
            if (iInterface != null && iInterface instanceof DownloadClient) {
                return (DownloadClient) iInterface;
            }
            return new DownloadClientStub.DownloadClientProxy(binder);
        }

        /**
         * Registering under DESCRIPTOR is what lets asInterface in the same process return this
         * object instead of a proxy.
         */
        public DownloadClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the interface token. It then reads the arguments in exactly the
         * order the proxy wrote them and writes an empty exception header, so that readException
         * on the proxy side returns normally. Returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the system's descriptor query, and the else branch answers
            // it by writing DESCRIPTOR.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_updateProgress:
                        // enforceInterface throws when the caller's token is not DESCRIPTOR, so a
                        // mismatched client never reaches updateProgress.
                        data.enforceInterface(DESCRIPTOR);
                        updateProgress(data.readInt(), data.readString(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_resume:
                        data.enforceInterface(DESCRIPTOR);
                        resume(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_reportProgress:
                        data.enforceInterface(DESCRIPTOR);
                        // The reads match reportProgress on the proxy side: int, String, long and
                        // long. The first long is the current progress and the second is the
                        // total.
                        reportProgress(data.readInt(), data.readString(), data.readLong(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_pause:
                        data.enforceInterface(DESCRIPTOR);
                        pause(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_fail:
                        data.enforceInterface(DESCRIPTOR);
                        fail(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_delete:
                        data.enforceInterface(DESCRIPTOR);
                        delete(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_complete:
                        data.enforceInterface(DESCRIPTOR);
                        complete(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelAll:
                        data.enforceInterface(DESCRIPTOR);
                        // cancelAll carries no arguments, so nothing is read after the token.
                        cancelAll();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancel:
                        data.enforceInterface(DESCRIPTOR);
                        cancel(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_startWithPriority:
                        data.enforceInterface(DESCRIPTOR);
                        // The priority is the trailing int after the url string, which matches the
                        // order of startWithPriority in the proxy.
                        startWithPriority(data.readInt(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the ten handled above go to Binder's own onTransact, which returns
            // false for codes it does not know. That false result lets the proxy use its default
            // impl.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side object that holds the remote IBinder. Every method follows the same steps:
         * obtain two Parcels, write the token and arguments, and transact synchronously (flags 0).
         * It then either hands the call to the default impl or reads the reply's exception header,
         * and the finally block recycles both Parcels.
         */
        private static class DownloadClientProxy implements DownloadClient {
            /**
             * Shared by every proxy in the process. Only setDefaultImpl writes it, and only once.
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
                // Returns the remote binder, not this object, so the caller can pass it on or
                // compare it by identity.
                return remote;
            }

            @Override
            public void updateProgress(int id, String from, long progress) throws RemoteException {
                // Parcels come from a pool. The finally block returns both to the pool even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(from);
                    data.writeLong(progress);
                    // transact returns false when the remote side does not handle the code. Only
                    // in that case, and only if a default impl is set, is the call redirected
                    // locally, and the reply is then never read.
                    if (!remote.transact(TRANSACTION_updateProgress, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().updateProgress(id, from, progress);
                        return;
                    }
                    // Rethrows an exception that the remote method reported through the reply.
                    // After writeNoException on the stub side, this returns without doing
                    // anything.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resume(int id, String downloadPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // The write order, int then String, must match the reads in the resume case of
                    // onTransact.
                    data.writeString(downloadPath);
                    if (!remote.transact(TRANSACTION_resume, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().resume(id, downloadPath);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportProgress(int id, String from, long current, long total) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(from);
                    // current is written before total, and the stub reads the two longs in that
                    // same order.
                    data.writeLong(current);
                    data.writeLong(total);
                    if (!remote.transact(TRANSACTION_reportProgress, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().reportProgress(id, from, current, total);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause(int id, String downloadPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(downloadPath);
                    // The pause code here and the pause case in onTransact must both use the
                    // constant numbered 6.
                    if (!remote.transact(TRANSACTION_pause, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().pause(id, downloadPath);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fail(int id, String from) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(from);
                    // fail sends only the id and the string, so the stub reads nothing further
                    // after readString.
                    if (!remote.transact(TRANSACTION_fail, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().fail(id, from);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void delete(int id, String downloadPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(downloadPath);
                    if (!remote.transact(TRANSACTION_delete, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().delete(id, downloadPath);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void complete(int id, String downloadPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(downloadPath);
                    // If the fallback runs, it receives the original arguments rather than the
                    // Parcel, so it works without any Binder.
                    if (!remote.transact(TRANSACTION_complete, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().complete(id, downloadPath);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token is written. The stub's cancelAll case reads nothing after
                    // enforceInterface.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_cancelAll, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().cancelAll();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel(int id, String downloadPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(downloadPath);
                    // As with the other methods, a RemoteException from transact goes to the
                    // caller after finally has recycled both Parcels.
                    if (!remote.transact(TRANSACTION_cancel, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().cancel(id, downloadPath);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startWithPriority(int id, String downloadPath, int priority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(downloadPath);
                    // The priority is written last to match the third read in the
                    // startWithPriority case of the stub.
                    data.writeInt(priority);
                    if (!remote.transact(TRANSACTION_startWithPriority, data, reply, 0)
                            && DownloadClientStub.getDefaultImpl() != null) {
                        DownloadClientStub.getDefaultImpl().startWithPriority(id, downloadPath, priority);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
    /**
     * An implementation whose methods are all empty. Because asBinder returns null, it has no
     * binder that could be handed to another process.
     */
    class DefaultDownloadClient implements DownloadClient {

        @Override
        public void updateProgress(int id, String from, long progress)
                throws RemoteException {
        }

        @Override
        public void resume(int id, String holder) throws RemoteException {

        }

        @Override
        public void cancelAll() throws RemoteException {

        }

        @Override
        public void pause(int id, String holder) throws RemoteException {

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
            return null;
        }

        @Override
        public void cancel(int id, String url) throws RemoteException {

        }
    }
}
