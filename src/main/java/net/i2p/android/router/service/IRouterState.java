/*
 * Lets a client ask a router service for its State and whether it is started, over Android Binder.
 * asInterface returns the local object when the binder lives in the same process, and otherwise
 * wraps the binder in a Proxy that turns each call into a Parcel transaction. Each proxy call
 * writes the interface token and sends a transaction code. It then rethrows any exception recorded
 * in the reply, and reads an int flag before the value.
 */
package net.i2p.android.router.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRouterState extends IInterface {
    public static abstract class Stub extends Binder implements IRouterState {
        public static IRouterState asInterface(IBinder b) {
            if (b == null) {
                return null;
            }
            // The lookup uses this descriptor string, which must match the token the proxy writes
            // into every request.
            IInterface iin = b.queryLocalInterface("net.i2p.android.router.service.IRouterState");
            if (iin != null && (iin instanceof IRouterState)) {
                return (IRouterState) iin;
            }
            return new Proxy(b);
        }
    
        private static class Proxy implements IRouterState {
            private IBinder remote;
        
            Proxy(IBinder b) {
                this.remote = b;
            }
        
            public IBinder asBinder() {
                return this.remote;
            }
        
            public State getState() throws RemoteException {
                State _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("net.i2p.android.router.service.IRouterState");
                    // Codes 4 here and 3 in isStarted pick the method on the receiving side. Flags
                    // 0 makes the call block until the reply arrives.
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // A zero flag means the remote returned null, so no State is read from the
                    // reply.
                    if (0 != _reply.readInt()) {
                        _result = (State) State.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        
            public boolean isStarted() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("net.i2p.android.router.service.IRouterState");
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, and zero leaves the default false.
                    if (0 != _reply.readInt()) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    State getState() throws RemoteException;

    boolean isStarted() throws RemoteException;
}
