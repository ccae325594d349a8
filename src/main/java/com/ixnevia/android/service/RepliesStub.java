package com.ixnevia.android.service;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixnevia.android.lib.Scope;

/**
 * Receiving side of the replies to a client's requests. Every code is one-way, and each is the
 * position of its method in ServiceDataEvents (1 sendVersionsRefreshed ... 21 sendDownloadResult); RepliesProxy
 * must use the same codes.
 */
public abstract class RepliesStub extends Binder implements ServiceDataEvents {
    public RepliesStub() {
        attachInterface(this, "com.ixnevia.android.service.TpServiceReplies");
    }

    public static ServiceDataEvents asInterface(IBinder binder) {
        ServiceDataEvents events;
        if (binder == null) {
            events = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.ixnevia.android.service.TpServiceReplies");
            // A caller in the same process gets this object directly. Any other caller gets a
            // RepliesProxy.
            events = localInterface == null || !(localInterface instanceof ServiceDataEvents) ? new RepliesProxy(binder) : (ServiceDataEvents)localInterface;
        }
        return events;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int transactCode, Parcel data, Parcel reply, int readFlags) throws RemoteException {
        switch(transactCode) {
            case 1: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendVersionsRefreshed(data.readLong(), data.readInt() != 0);
                return true;
            }
            case 2: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendMediaResult(data.readLong(), data.readInt());
                return true;
            }
            case 3: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendMediaInfo(data.readLong(), data.readInt(), data.readLong());
                return true;
            }
            case 4: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                long timestamp = data.readLong();
                Location location = null;
                // A leading int marks whether a Location follows. 0 means null.
                if(data.readInt() != 0) {
                    location = Location.CREATOR.createFromParcel(data);
                }
                this.sendLocation(timestamp, location);
                return true;
            }
            case 5: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendStringEvent(data.readLong(), data.readString());
                return true;
            }
            case 6: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                long timestamp = data.readLong();
                Scope scope = null;
                // A leading int marks whether a Scope follows. 0 means null.
                if(data.readInt() != 0) {
                    scope = Scope.CREATOR.createFromParcel(data);
                }
                this.sendScope(timestamp, scope);
                return true;
            }
            case 7: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendTagsProgress(data.readLong(), data.readInt());
                return true;
            }
            case 8: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendCloudVersion(data.readLong(), data.readString());
                return true;
            }
            case 9: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendLocationSent(data.readLong(), data.readInt() != 0);
                return true;
            }
            case 10: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendAllMediaProgress(data.readLong(), data.readInt());
                return true;
            }
            case 11: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendPackageFilename(data.readLong(), data.readString());
                return true;
            }
            case 12: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendShotsProgress(data.readLong(), data.readInt());
                return true;
            }
            case 13: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendConfig(data.readLong(), data.readString());
                return true;
            }
            case 14: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendUploadProgress(data.readLong(), data.readInt());
                return true;
            }
            case 15: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendPasscodeResult(data.readLong(), data.readInt());
                return true;
            }
            case 16: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendDeleteProgress(data.readLong(), data.readInt());
                return true;
            }
            case 17: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendUploadFailure(data.readLong(), data.readInt());
                return true;
            }
            case 18: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendDownloadProgress(data.readLong(), data.readInt());
                return true;
            }
            case 19: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendInstallProgress(data.readLong(), data.readInt());
                return true;
            }
            case 20: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendFactoryDefaultsResult(data.readLong(), data.readInt());
                return true;
            }
            case 21: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceReplies");
                this.sendDownloadResult(data.readLong(), data.readInt());
                return true;
            }
            // The reply is just the descriptor.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.ixnevia.android.service.TpServiceReplies");
                return true;
            }
        }
        return super.onTransact(transactCode, data, reply, readFlags);
    }

}
