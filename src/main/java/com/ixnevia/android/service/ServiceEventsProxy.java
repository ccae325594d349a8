/*
 * Client-side proxy that turns each ServiceEvents call into a one-way binder transaction to a
 * ServiceEventsStub in another process. Each method obtains a parcel, writes the interface
 * descriptor and then its arguments in the order the stub reads them. It sends a fixed code and
 * recycles the parcel in finally, even when transact throws. Because the calls are one-way, no
 * reply parcel is passed and transact does not wait for the callback to run. A Scope argument is
 * written as a presence int: 1 followed by the scope's own parcel data, or just 0 for null, so the
 * stub can rebuild a null.
 */
package com.ixnevia.android.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixnevia.android.lib.Scope;

class ServiceEventsProxy implements ServiceEvents {

    private IBinder binder;

    ServiceEventsProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public void logEvent(long timestamp, String token, int mode) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            data.writeLong(timestamp);
            data.writeString(token);
            data.writeInt(mode);
            // Code 1; the stub reads the long, the string and the int in this same order, so
            // reordering these writes breaks decoding.
            binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void logMessage(long timestamp, String msg) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            data.writeLong(timestamp);
            data.writeString(msg);
            // Code 2: logMessage is 2 and logError is 3, the reverse of their order in
            // ServiceEvents.
            binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void logError(long timestamp, String error) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            data.writeLong(timestamp);
            data.writeString(error);
            binder.transact(3, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void setFlag(String token, boolean isSet) throws RemoteException {
        int value = 1;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            data.writeString(token);
            // The boolean travels as an int, 1 for true and 0 for false; the stub treats any
            // nonzero value as true.
            if(!isSet) {
                value = 0;
            }
            data.writeInt(value);
            binder.transact(4, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onDone() throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            // Code 5 carries only the descriptor, which the stub checks before calling onDone.
            binder.transact(5, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendScope(Scope scope) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            // Presence marker: the stub reads this int and builds a Scope only when it is nonzero.
            if(scope != null) {
                data.writeInt(1);
                scope.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(6, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendScopeFlag(Scope scope, boolean isSet) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            if(scope != null) {
                data.writeInt(1);
                scope.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Written after the scope data, so the stub reads it only once it has consumed the
            // whole scope.
            data.writeInt(isSet ? 1 : 0);
            binder.transact(7, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendNamedScope(String key, Scope scope) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            // The key goes before the presence marker, matching the stub's code 11 handler, which
            // reads the string first.
            data.writeString(key);
            if(scope != null) {
                data.writeInt(1);
                scope.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Codes pair with the stub's switch, not with the order in which the methods are
            // declared.
            binder.transact(11, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped remote binder rather than this proxy, so it can be handed on in
        // other binder calls.
        return this.binder;
    }

    @Override
    public void onFinish() throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            // Code 12 for onFinish and code 5 for onDone; both send only the descriptor.
            binder.transact(12, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void updateScope(Scope scope) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            if(scope != null) {
                data.writeInt(1);
                scope.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Code 10; the stub also writes the scope into a reply, which this one-way call never
            // reads.
            binder.transact(10, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendScopeReady(Scope scope, boolean ready) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            if(scope != null) {
                data.writeInt(1);
                scope.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(ready ? 1 : 0);
            // Code 9 is read by the stub as sendScopeReady.
            binder.transact(9, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void refreshScope(Scope scope, boolean isSet) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceEvents");
            if(scope != null) {
                data.writeInt(1);
                scope.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(isSet ? 1 : 0);
            // Code 8; the boolean, named force in ServiceEvents, follows the scope data.
            binder.transact(8, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

}
