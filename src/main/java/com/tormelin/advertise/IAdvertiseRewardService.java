package com.tormelin.advertise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for asking another process to load or show a rewarded ad and to report the
 * reward outcome back to it.
 */
public interface IAdvertiseRewardService extends IInterface {
    void loadAdvertise(String str, String querys, IAdvertiseListener iAdvertiseListener) throws RemoteException;

    void cancelRequest(int i) throws RemoteException;

    void loadRewardAdvertise(int i, String str, String str2, IAdvertiseRewardListener iAdvertiseRewardListener) throws RemoteException;

    public static abstract class Stub extends Binder implements IAdvertiseRewardService {
        private static final String DESCRIPTOR = "com.tormelin.advertise.IAdvertiseRewardService";
        /**
         * These codes must equal the ones each Proxy method passes to transact, or the call lands
         * in the wrong onTransact case.
         */
        static final int TRANSACTION_loadRewardAdvertise = 1;
        static final int TRANSACTION_loadAdvertise = 2;
        static final int TRANSACTION_cancelRequest = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdvertiseRewardService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder in the same process returns its local object, so calls skip marshalling;
            // any other binder is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IAdvertiseRewardService)) ? new Proxy(iBinder) : (IAdvertiseRewardService) queryLocalInterface;
        }

        /**
         * Accepts only one non-null default. A second non-null call throws. A null argument
         * returns false and changes nothing.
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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // This code is answered before the switch, with the descriptor alone and no
            // enforceInterface check.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the token, then its fields, in exactly the order the matching Proxy
            // method writes them.
            switch (i) {
                case 1:
                    parcel.enforceInterface(DESCRIPTOR);
                    loadRewardAdvertise(parcel.readInt(), parcel.readString(), parcel.readString(), com.tormelin.advertise.IAdvertiseRewardListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface(DESCRIPTOR);
                    loadAdvertise(parcel.readString(), parcel.readString(), IAdvertiseListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface(DESCRIPTOR);
                    cancelRequest(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static IAdvertiseRewardService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAdvertiseRewardService {
            public static IAdvertiseRewardService sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public void loadAdvertise(String posId, String querys, IAdvertiseListener listener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(posId);
                    obtain.writeString(querys);
                    // A null listener goes over as a null binder, and the receiving side's
                    // asInterface turns it back into null.
                    obtain.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The default implementation is used only when transact returns false and one
                    // has been registered. Otherwise any exception recorded in the reply is
                    // rethrown here.
                    if (this.remote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().loadAdvertise(posId, querys, listener);
                    }
                } finally {
                    // Both parcels are recycled on every path, including when readException
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void cancelRequest(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (this.remote.transact(3, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().cancelRequest(i);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void loadRewardAdvertise(int type, String posId, String querys, IAdvertiseRewardListener listener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Written as int, string, string, binder, which is the read order in the
                    // onTransact case 1.
                    obtain.writeInt(type);
                    obtain.writeString(posId);
                    obtain.writeString(querys);
                    obtain.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.remote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().loadRewardAdvertise(type, posId, querys, listener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Fallback whose methods do nothing. asBinder returns null because no binder stands behind it.
     */
    public static class DefaultImpl implements IAdvertiseRewardService {
        @Override
        public void loadAdvertise(String posId, String querys, IAdvertiseListener listener) throws RemoteException {

        }

        public void cancelRequest(int i) throws RemoteException {
        }

        @Override
        public void loadRewardAdvertise(int type, String posId, String querys, IAdvertiseRewardListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
