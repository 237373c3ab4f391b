/*
 * Implements a Binder IPC contract for loading advertisements, loading reward advertisements and
 * cancelling a request, with results returned through listener binders. On the service side,
 * Stub.onTransact checks the interface token, unpacks each call's arguments from the Parcel and
 * calls the implementing subclass. On the client side, asInterface returns the local object when
 * it is in the same process, or a Proxy that writes the arguments into a Parcel and sends them
 * with transact. When transact returns false, the Proxy can hand the call to a process-wide
 * default installed once through setDefaultImpl5. DefaultImpl provides a do-nothing
 * implementation.
 */
package com.tormelin.advertise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdvertiseRewardService extends IInterface {
    void loadAdvertise(String requestsJson, String extrasJson, IAdvertiseListener listener) throws RemoteException;

    void cancelRequest(int requestId) throws RemoteException;

    void loadRewardAdvertise(int requestId, String requestsJson, String extrasJson, IAdvertiseRewardListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IAdvertiseRewardService {
        /**
         * The interface token is registered by the constructor, written first by every Proxy call
         * and checked by enforceInterface in onTransact; if the tokens differ, enforceInterface
         * throws instead of reading arguments.
         */
        private static final String DESCRIPTOR = "com.tormelin.advertise.IAdvertiseRewardService";
        /** The code of each call: the Proxy sends it with transact, onTransact dispatches on it. */
        static final int TRANSACTION_loadRewardAdvertise = 1;
        static final int TRANSACTION_loadAdvertise = 2;
        static final int TRANSACTION_cancelRequest = 3;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so callers in the same process call it directly without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdvertiseRewardService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A non-null local interface of this type is returned as is; otherwise, including when
            // the local object is some other type, the binder is wrapped in a Proxy.
            return (local == null || !(local instanceof IAdvertiseRewardService)) ? new Proxy(binder) : (IAdvertiseRewardService) local;
        }

        /**
         * Once a default is set, any further call throws, even one passing null; before that,
         * passing null returns false and installs nothing.
         */
        public static boolean setDefaultImpl5(IAdvertiseRewardService iManager) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iManager == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iManager;
                return true;
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before any token check, because that request
            // carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_loadRewardAdvertise:
                    // Arguments are read in exactly the order the matching Proxy method writes
                    // them; writeNoException marks success for the caller's readException.
                    data.enforceInterface(DESCRIPTOR);
                    loadRewardAdvertise(data.readInt(), data.readString(), data.readString(), com.tormelin.advertise.IAdvertiseRewardListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loadAdvertise:
                    data.enforceInterface(DESCRIPTOR);
                    loadAdvertise(data.readString(), data.readString(), IAdvertiseListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelRequest:
                    data.enforceInterface(DESCRIPTOR);
                    cancelRequest(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than the three above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static IAdvertiseRewardService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAdvertiseRewardService {
            /**
             * Shared by every Proxy in the process and read through getDefaultImpl.
             */
            public static IAdvertiseRewardService sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            public void loadAdvertise(String requestsJson, String extrasJson, IAdvertiseListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(requestsJson);
                    data.writeString(extrasJson);
                    // A null listener is sent as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 makes this a two-way call that waits for the reply; if it was
                    // delivered, readException rethrows any exception reported by the service.
                    // Only when transact returns false and a default exists does the call run on
                    // the default instead.
                    if (this.remote.transact(Stub.TRANSACTION_loadAdvertise, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().loadAdvertise(requestsJson, extrasJson, listener);
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool on every path,
                    // including when readException or the default throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cancelRequest(int requestId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(requestId);
                    // Same fallback rule as loadAdvertise: the default is used only when transact
                    // returns false.
                    if (this.remote.transact(Stub.TRANSACTION_cancelRequest, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().cancelRequest(requestId);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void loadRewardAdvertise(int requestId, String requestsJson, String extrasJson, IAdvertiseRewardListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Written as int, string, string, binder, which is the read order in
                    // onTransact's TRANSACTION_loadRewardAdvertise case.
                    data.writeInt(requestId);
                    data.writeString(requestsJson);
                    data.writeString(extrasJson);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.remote.transact(Stub.TRANSACTION_loadRewardAdvertise, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().loadRewardAdvertise(requestId, requestsJson, extrasJson, listener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                // Returns the remote binder rather than the Proxy, so the same remote can be
                // wrapped again elsewhere.
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Every call is ignored and asBinder returns null; installed as the default, it makes calls
     * that transact could not deliver do nothing.
     */
    public static class DefaultImpl implements IAdvertiseRewardService {
        @Override
        public void loadAdvertise(String requestsJson, String extrasJson, IAdvertiseListener listener) throws RemoteException {

        }

        public void cancelRequest(int requestId) throws RemoteException {
        }

        @Override
        public void loadRewardAdvertise(int requestId, String requestsJson, String extrasJson, IAdvertiseRewardListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
