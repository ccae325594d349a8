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
    void setDistanceFilter(long requestId, float minDistance) throws RemoteException;
    /** 5: send the location to the scope. */
    void setLocation(long requestId, Location location) throws RemoteException;
    /** 6: media count and size. */
    void reset(long requestId) throws RemoteException;
    /** 7: download the shots. */
    void pause(long requestId) throws RemoteException;
    /** 8: refresh the cloud versions. */
    void setTarget(long requestId, String source) throws RemoteException;
    /** 9: cancel the running tasks. */
    void resume(long requestId) throws RemoteException;
    /** 10: upload and install the package. */
    void finish(long requestId) throws RemoteException;
    /** 11: the settings text. */
    void flush(long requestId) throws RemoteException;
    /** 12: download the tags. */
    void cancel(long requestId) throws RemoteException;
    /** 13: sync and send the current scope. */
    void start(long requestId) throws RemoteException;
    /** 14: download all media. */
    void stop(long requestId) throws RemoteException;
    /** 15: ask the cloud for the newest version. */
    void addPair(long requestId, String aKey, String aValue) throws RemoteException;
    /** 16: watch the settings or stop watching. */
    void setFlag(long requestId, String instruction, boolean setFlag) throws RemoteException;
    /** 17: set the passcode. */
    void removeTarget(long requestId, String source) throws RemoteException;
    /** 18: clear the passcode. */
    void selectTarget(long requestId, String endpoint) throws RemoteException;
    /** 19: delete the media. */
    void refresh(long requestId) throws RemoteException;
    /** 20: post a setting. */
    void updatePair(long requestId, String aKey, String aValue) throws RemoteException;
    /** 21: download the package. */
    void setCredentials(long requestId, String ssid_, String u1, String p1, String token_) throws RemoteException;
    /** 22: resend the events. */
    void open(long requestId) throws RemoteException;
    /** 23: reset the scope to factory defaults. */
    void close(long requestId) throws RemoteException;
}
