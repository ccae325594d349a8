/*
 * Turns incoming binder transactions into calls on the abstract Requests methods that a subclass
 * implements. asInterface gives callers either this object or a TpServiceProxy around a remote
 * binder, and onTransact decodes each numbered code. Every handled code from 1 to 23 first checks
 * the interface token, then reads a long request id and any further arguments, and only then calls
 * the method. The descriptor string must match in the constructor, asInterface and every
 * enforceInterface.
 */
package com.ixnevia.android.service;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of TpServiceProxy. Codes 1 to 3 are two-way and answer with an exception header;
 * the others are one-way. The reads follow the proxy's write order.
 */
public abstract class RequestsStub extends Binder implements Requests {
    /**
     * Registers this object under the descriptor, which is what lets queryLocalInterface in
     * asInterface return it for same-process callers.
     */
    public RequestsStub() {
        attachInterface(this, "com.ixnevia.android.service.TpServiceRequests");
    }

    /**
     * A null binder gives null rather than a proxy.
     */
    public static Requests asInterface(IBinder binder) {
        Requests requests;
        if (binder == null) {
            requests = null;
        } else {
            // queryLocalInterface returns non-null only for a binder living in this process that
            // attached the same descriptor; the instanceof test guards against an object of
            // another type registered under it.
            IInterface localInterface = binder.queryLocalInterface("com.ixnevia.android.service.TpServiceRequests");
            // A caller in the same process gets this object directly. Any other caller gets a
            // TpServiceProxy.
            requests = localInterface == null || !(localInterface instanceof Requests) ? new TpServiceProxy(binder) : (Requests)localInterface;
        }
        return requests;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int transactCode, Parcel data, Parcel reply, int readFlags) throws RemoteException {
        switch(transactCode) {
            case 1: {
                // enforceInterface reads the token the caller wrote first and throws
                // SecurityException on a mismatch, so the argument reads below start right after
                // it.
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.stopUpdates(data.readLong());
                // The success header is written only after stopUpdates returns, so a two-way
                // caller stays blocked until the work is done.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                // The raw binder is wrapped through ServiceEventsStub.asInterface, so setListener
                // gets a callback object instead of an IBinder.
                this.setListener(data.readLong(), ServiceEventsStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                // Same pattern as code 2, with the binder wrapped as a replies callback.
                this.setReplies(data.readLong(), RepliesStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                // One-way codes write nothing to reply, so the caller learns nothing of the
                // outcome from this transaction.
                this.getFix(data.readLong(), data.readFloat());
                return true;
            }
            case 5: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                long requestId = data.readLong();
                Location location = null;
                // A leading int marks whether a Location follows. 0 means null.
                if(data.readInt() != 0) {
                    // CREATOR reads the Location's fields from the current position, leaving the
                    // parcel positioned after it.
                    location = Location.CREATOR.createFromParcel(data);
                }
                this.setLocation(requestId, location);
                return true;
            }
            case 6: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.getMediaInfo(data.readLong());
                return true;
            }
            case 7: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.downloadShots(data.readLong());
                return true;
            }
            case 8: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                // readString can yield null, which is passed through unchanged.
                this.refreshVersions(data.readLong(), data.readString());
                return true;
            }
            case 9: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.cancelTasks(data.readLong());
                return true;
            }
            case 10: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.uploadPackage(data.readLong());
                return true;
            }
            case 11: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.getConfig(data.readLong());
                return true;
            }
            case 12: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.downloadTags(data.readLong());
                return true;
            }
            case 13: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.getCurrentScope(data.readLong());
                return true;
            }
            case 14: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.downloadAllMedia(data.readLong());
                return true;
            }
            case 15: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                // Both strings are read positionally, so they reach getCloudVersion in the order
                // sent; swapping them on either side would go unnoticed because both have the same
                // type.
                this.getCloudVersion(data.readLong(), data.readString(), data.readString());
                return true;
            }
            case 16: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                // The flag arrives as an int: 0 becomes false and any other value true, so 1 or -1
                // both mean true.
                this.watchConfig(data.readLong(), data.readString(), data.readInt() != 0);
                return true;
            }
            case 17: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.setPasscode(data.readLong(), data.readString());
                return true;
            }
            case 18: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.clearPasscode(data.readLong(), data.readString());
                return true;
            }
            case 19: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.deleteMedia(data.readLong());
                return true;
            }
            case 20: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.setConfig(data.readLong(), data.readString(), data.readString());
                return true;
            }
            case 21: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                // Four strings follow the id, read in the order sent.
                this.downloadPackage(data.readLong(), data.readString(), data.readString(), data.readString(), data.readString());
                return true;
            }
            case 22: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.resendEvents(data.readLong());
                return true;
            }
            case 23: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceRequests");
                this.setFactoryDefaults(data.readLong());
                return true;
            }
            // The reply is just the descriptor.
            case INTERFACE_TRANSACTION: {
                // No enforceInterface here: the caller is asking for the descriptor, so there is
                // no token to check.
                reply.writeString("com.ixnevia.android.service.TpServiceRequests");
                return true;
            }
        }
        // Codes not listed above go to Binder's default handling.
        return super.onTransact(transactCode, data, reply, readFlags);
    }

}
