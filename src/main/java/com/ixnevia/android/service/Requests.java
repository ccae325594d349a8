package com.ixnevia.android.service;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The requests a client sends to the service, each tagged with the request id that its replies
 * carry. Implemented by RequestsStub and TpServiceProxy; the comment on each method gives its
 * transaction code. Codes 1 to 3 wait for the reply, the rest are one-way.
 */
public interface Requests extends IInterface {
    /** 1: the client leaves. */
    void stopUpdates(long requestId) throws RemoteException;
    /** 2: the consumer of the service event stream. */
    void setListener(long requestId, ServiceEvents listener) throws RemoteException;
    /** 3: the consumer of the replies. */
    void setReplies(long requestId, ServiceDataEvents replies) throws RemoteException;
    /** 4: a GPS fix to the given accuracy. */
    void getFix(long requestId, float accuracy) throws RemoteException;
    /** 5: send the location to the scope. */
    void setLocation(long requestId, Location location) throws RemoteException;
    /** 6: media count and size. */
    void getMediaInfo(long requestId) throws RemoteException;
    /** 7: download the shots. */
    void downloadShots(long requestId) throws RemoteException;
    /** 8: refresh the cloud versions. */
    void refreshVersions(long requestId, String serial) throws RemoteException;
    /** 9: cancel the running tasks. */
    void cancelTasks(long requestId) throws RemoteException;
    /** 10: upload and install the package. */
    void uploadPackage(long requestId) throws RemoteException;
    /** 11: the settings text. */
    void getConfig(long requestId) throws RemoteException;
    /** 12: download the tags. */
    void downloadTags(long requestId) throws RemoteException;
    /** 13: sync and send the current scope. */
    void getCurrentScope(long requestId) throws RemoteException;
    /** 14: download all media. */
    void downloadAllMedia(long requestId) throws RemoteException;
    /** 15: ask the cloud for the newest version. */
    void getCloudVersion(long requestId, String serial, String platform) throws RemoteException;
    /** 16: watch the settings or stop watching. */
    void watchConfig(long requestId, String lastConfig, boolean watch) throws RemoteException;
    /** 17: set the passcode. */
    void setPasscode(long requestId, String passcode) throws RemoteException;
    /** 18: clear the passcode. */
    void clearPasscode(long requestId, String passcode) throws RemoteException;
    /** 19: delete the media. */
    void deleteMedia(long requestId) throws RemoteException;
    /** 20: post a setting. */
    void setConfig(long requestId, String path, String json) throws RemoteException;
    /** 21: download the package. */
    void downloadPackage(long requestId, String filename, String checksum, String infoFilename, String serial) throws RemoteException;
    /** 22: resend the events. */
    void resendEvents(long requestId) throws RemoteException;
    /** 23: reset the scope to factory defaults. */
    void setFactoryDefaults(long requestId) throws RemoteException;
}
