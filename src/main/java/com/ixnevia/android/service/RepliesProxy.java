package com.ixnevia.android.service;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixnevia.android.lib.Scope;

/**
 * Every call is FLAG_ONEWAY with a null reply. The timestamp goes first, then the arguments in
 * order. The codes must match RepliesStub.
 */
class RepliesProxy implements ServiceDataEvents {

    private IBinder binder;

    RepliesProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public void sendVersionsRefreshed(long timestamp, boolean updated) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(updated ? 1 : 0);
            binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendMediaResult(long timestamp, int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(result);
            binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendMediaInfo(long timestamp, int fileCount, long totalBytes) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(fileCount);
            data.writeLong(totalBytes);
            binder.transact(3, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendLocation(long timestamp, Location location) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            if(location != null) {
                data.writeInt(1);
                location.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(4, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendStringEvent(long timestamp, String token) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeString(token);
            binder.transact(5, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendScope(long timestamp, Scope scope) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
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
    public void sendTagsProgress(long timestamp, int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(percent);
            binder.transact(7, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendCloudVersion(long timestamp, String version) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeString(version);
            binder.transact(8, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendLocationSent(long timestamp, boolean sent) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(sent ? 1 : 0);
            binder.transact(9, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendAllMediaProgress(long timestamp, int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(percent);
            binder.transact(10, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendPackageFilename(long timestamp, String filename) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeString(filename);
            binder.transact(11, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendShotsProgress(long timestamp, int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(percent);
            binder.transact(12, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendConfig(long timestamp, String config) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeString(config);
            binder.transact(13, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendUploadProgress(long timestamp, int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(percent);
            binder.transact(14, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendPasscodeResult(long timestamp, int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(result);
            binder.transact(15, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendDeleteProgress(long timestamp, int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(percent);
            binder.transact(16, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendUploadFailure(long timestamp, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(code);
            binder.transact(17, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendDownloadProgress(long timestamp, int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(percent);
            binder.transact(18, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendInstallProgress(long timestamp, int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(percent);
            binder.transact(19, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendFactoryDefaultsResult(long timestamp, int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(result);
            binder.transact(20, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void sendDownloadResult(long timestamp, int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixnevia.android.service.TpServiceReplies");
            data.writeLong(timestamp);
            data.writeInt(result);
            binder.transact(21, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

}
