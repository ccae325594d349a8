package com.ixnevia.android.service;

import android.location.Location;
import android.os.RemoteException;

/**
 * Hands each request on to its ClientConnection. It is built in the connection's field
 * initializer, before the connection has its service, so the constructor only stores it.
 */
class RequestsHandler extends RequestsStub {

    final ClientConnection connection;

    RequestsHandler(ClientConnection connection) {
        this.connection = connection;
    }

    @Override
    public void stopUpdates(long requestId) {
        connection.disconnectLater(requestId);
    }

    @Override
    public void setListener(long requestId, ServiceEvents listener) throws RemoteException {
        connection.attachClient(requestId, listener);
    }

    @Override
    public void setReplies(long requestId, ServiceDataEvents replies) {
        connection.downloadListener = replies;
    }

    @Override
    public void setDistanceFilter(long requestId, float minDistance) {
        connection.postAccuracy(requestId, minDistance);
    }

    @Override
    public void setLocation(long requestId, Location location) {
        connection.postLocation(requestId, location);
    }

    @Override
    public void reset(long requestId) {
        connection.postStart(requestId);
    }

    @Override
    public void pause(long requestId) {
        connection.postProgressInt(requestId, 2);
    }

    @Override
    public void setTarget(long requestId, String source) {
        connection.postName(requestId, source);
    }

    @Override
    public void resume(long requestId) {
        connection.postFinish(requestId);
    }

    @Override
    public void finish(long requestId) {
        connection.postEnd(requestId);
    }

    @Override
    public void flush(long requestId) {
        connection.postSize(requestId);
    }

    @Override
    public void cancel(long requestId) {
        connection.postProgressInt(requestId, 3);
    }

    @Override
    public void start(long requestId) {
        connection.postConnect(requestId);
    }

    @Override
    public void stop(long requestId) {
        connection.postProgressInt(requestId, 1);
    }

    @Override
    public void addPair(long requestId, String aKey, String aValue) {
        connection.postFileInfo(requestId, aKey, aValue);
    }

    @Override
    public void setFlag(long requestId, String instruction, boolean setFlag) {
        connection.setDownloadFile(requestId, instruction, setFlag);
    }

    @Override
    public void removeTarget(long requestId, String source) {
        connection.postMessage(requestId, source);
    }

    @Override
    public void selectTarget(long requestId, String endpoint) {
        connection.postText(requestId, endpoint);
    }

    @Override
    public void refresh(long requestId) {
        connection.postProgressInt(requestId, 0);
    }

    @Override
    public void updatePair(long requestId, String aKey, String aValue) {
        connection.postPair(requestId, aKey, aValue);
    }

    @Override
    public void setCredentials(long requestId, String ssid_, String u1, String p1, String token_) {
        connection.postRecord(requestId, ssid_, u1, p1, token_);
    }

    @Override
    public void open(long requestId) {
        connection.postReset(requestId);
    }

    @Override
    public void close(long requestId) {
        connection.postUpdate(requestId);
    }
}
