/*
 * Binder interface for a one-way result callback. The Stub side unpacks an incoming transaction
 * into onReceiveResult(int, Bundle). Proxy packs the same call into a Parcel and sends it to a
 * remote IBinder. Both sides use DESCRIPTOR as the interface token and the same layout: the result
 * code, then a presence int, then the Bundle only if that int is nonzero.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver
        extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub
            extends Binder
            implements IResultReceiver {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, IResultReceiver.DESCRIPTOR);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean onTransact(int id, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = IResultReceiver.DESCRIPTOR;

            // The token is checked only for call transactions; INTERFACE_TRANSACTION lies outside
            // that range and carries no token.
            if (id >= FIRST_CALL_TRANSACTION
                    && id <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(str);
            }

            if (id == INTERFACE_TRANSACTION) {
                reply.writeString(str);
                return true;
            }

            // FIRST_CALL_TRANSACTION is the one call this interface defines; any other code goes
            // to Binder's default handling.
            if (id != FIRST_CALL_TRANSACTION) {
                return super.onTransact(id, data, reply, flags);
            }

            int resultCode = data.readInt();
            Bundle bundle = null;

            // A zero flag means a null Bundle was sent, so nothing more is read.
            if (0 != data.readInt()) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            }

            this.onReceiveResult(resultCode, bundle);
            return true;

        }

        public static final int transactionBase = 0;

        public static final class Proxy implements IResultReceiver {
            public final IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public final void onReceiveResult(int resultCode, Bundle bundle)
                    throws RemoteException {

                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IResultReceiver.DESCRIPTOR);
                    _data.writeInt(resultCode);
                    boolean _arg1 = (bundle != null);
                    if (_arg1) {
                        // FIRST_CALL_TRANSACTION equals 1, so here it acts as the nonzero presence
                        // flag that onTransact tests before it reads the Bundle.
                        _data.writeInt(FIRST_CALL_TRANSACTION);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // FLAG_ONEWAY makes transact return without waiting, so no reply Parcel is
                    // needed.
                    this.mRemote.transact(FIRST_CALL_TRANSACTION, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to its pool even when transact
                    // throws RemoteException.
                    _data.recycle();
                }
            }
        }
    }
    /**
     * Replacing '$' with '.' yields android.support.v4.os.IResultReceiver; Stub and Proxy must use
     * this same token.
     */
    static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void onReceiveResult(int resultCode, Bundle resultData)
            throws RemoteException;
}
