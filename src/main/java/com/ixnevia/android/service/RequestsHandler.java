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
        connection.replies = replies;
    }

    @Override
    public void getFix(long requestId, float accuracy) {
        connection.postGetFix(requestId, accuracy);
    }

    @Override
    public void setLocation(long requestId, Location location) {
        connection.postLocation(requestId, location);
    }

    @Override
    public void getMediaInfo(long requestId) {
        connection.postGetMediaInfo(requestId);
    }

    @Override
    public void downloadShots(long requestId) {
        connection.postGetPics(requestId, 2);
    }

    @Override
    public void refreshVersions(long requestId, String serial) {
        connection.postRefreshVersions(requestId, serial);
    }

    @Override
    public void cancelTasks(long requestId) {
        connection.postCancelTasks(requestId);
    }

    @Override
    public void uploadPackage(long requestId) {
        connection.postUploadPackage(requestId);
    }

    @Override
    public void getConfig(long requestId) {
        connection.postGetConfig(requestId);
    }

    @Override
    public void downloadTags(long requestId) {
        connection.postGetPics(requestId, 3);
    }

    @Override
    public void getCurrentScope(long requestId) {
        connection.postGetCurrentScope(requestId);
    }

    @Override
    public void downloadAllMedia(long requestId) {
        connection.postGetPics(requestId, 1);
    }

    @Override
    public void getCloudVersion(long requestId, String serial, String platform) {
        connection.postGetCloudVersion(requestId, serial, platform);
    }

    @Override
    public void watchConfig(long requestId, String lastConfig, boolean watch) {
        connection.watchConfig(requestId, lastConfig, watch);
    }

    @Override
    public void setPasscode(long requestId, String passcode) {
        connection.postSetPasscode(requestId, passcode);
    }

    @Override
    public void clearPasscode(long requestId, String passcode) {
        connection.postClearPasscode(requestId, passcode);
    }

    @Override
    public void deleteMedia(long requestId) {
        connection.postGetPics(requestId, 0);
    }

    @Override
    public void setConfig(long requestId, String path, String json) {
        connection.postSetConfig(requestId, path, json);
    }

    @Override
    public void downloadPackage(long requestId, String filename, String checksum, String infoFilename, String serial) {
        connection.postDownloadPackage(requestId, filename, checksum, infoFilename, serial);
    }

    @Override
    public void resendEvents(long requestId) {
        connection.postResendEvents(requestId);
    }

    @Override
    public void setFactoryDefaults(long requestId) {
        connection.postSetFactoryDefaults(requestId);
    }
}
