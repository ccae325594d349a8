/*
 * Client-side proxy for the main interface, used when the binder lives in another process.
 * getServiceBinder writes the interface descriptor and the token into a parcel and sends
 * transaction code 1, which MainServiceStub.onTransact handles. It then either rethrows the remote
 * exception or reads back the returned binder, recycling both parcels in every case.
 */
package com.ixnevia.android.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class MainServiceProxy implements MainServiceInterface {

    private IBinder binder;

    MainServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public IBinder getServiceBinder(String token) throws RemoteException {
        IBinder sBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceMain");
            data.writeString(token);
            binder.transact(1, data, reply, 0);
            reply.readException();
            sBinder = reply.readStrongBinder();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return sBinder;
    }

}
