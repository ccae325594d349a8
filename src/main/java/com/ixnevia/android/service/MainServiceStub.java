/*
 * Base for the service side of the main interface: subclasses supply getServiceBinder, and
 * onTransact unpacks code 1 calls from MainServiceProxy into it. asInterface returns null for a
 * null binder. Otherwise it returns the local object when the binder is in the same process and
 * wraps the binder in a MainServiceProxy when it is not.
 */
package com.ixnevia.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MainServiceStub extends Binder implements MainServiceInterface {
    public MainServiceStub() {
        // Registers this object under the descriptor, so queryLocalInterface in asInterface can
        // return it directly within the same process.
        this.attachInterface(this, "com.ixnevia.android.service.TpServiceMain");
    }

    /**
     * Cast an IBinder object into an MainServiceInterface, generating
     * a proxy if needed.
     */
    public static MainServiceInterface asInterface(IBinder binder) {
        MainServiceInterface service;
        if (binder == null) {
            service = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.ixnevia.android.service.TpServiceMain");
            // A local interface of some other type also falls back to a proxy, so callers always
            // get a MainServiceInterface or null.
            service = localInterface == null || !(localInterface instanceof MainServiceInterface) ? new MainServiceProxy(binder) : (MainServiceInterface)localInterface;
        }
        return service;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int transactCode, Parcel source, Parcel reply, int readFlags) throws RemoteException {
        switch(transactCode) {
            case 1: {
                source.enforceInterface("com.ixnevia.android.service.TpServiceMain");
                IBinder iBinder = this.getServiceBinder(source.readString());
                // The no-exception marker must come before the binder because the proxy calls
                // readException before readStrongBinder.
                reply.writeNoException();
                reply.writeStrongBinder(iBinder);
                return true;
            }
            // The reply is just the descriptor.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.ixnevia.android.service.TpServiceMain");
                return true;
            }
        }
        return super.onTransact(transactCode, source, reply, readFlags);
    }

}
