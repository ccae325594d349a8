/*
 * Callback interface for data and progress events. Every call carries a timestamp first, followed
 * by its payload: a percent for progress events, an int result or code, a string, a boolean, a
 * Location, a Scope, or a file count with a byte total. Declaring it as an IInterface lets an
 * implementation be exposed through a binder.
 */
package com.ixnevia.android.service;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.ixnevia.android.lib.Scope;

public interface ServiceDataEvents extends IInterface {
    void sendVersionsRefreshed(long timestamp, boolean updated) throws RemoteException;
    void sendMediaResult(long timestamp, int result) throws RemoteException;
    /**
     * The only event with two payload values: a file count and a byte total held as a long.
     */
    void sendMediaInfo(long timestamp, int fileCount, long totalBytes) throws RemoteException;
    /**
     * Location is an Android Parcelable, so a binder implementation can carry it across processes.
     */
    void sendLocation(long timestamp, Location location) throws RemoteException;
    void sendStringEvent(long timestamp, String token) throws RemoteException;
    void sendScope(long timestamp, Scope scope) throws RemoteException;
    void sendTagsProgress(long timestamp, int percent) throws RemoteException;
    void sendCloudVersion(long timestamp, String version) throws RemoteException;
    void sendLocationSent(long timestamp, boolean sent) throws RemoteException;
    void sendAllMediaProgress(long timestamp, int percent) throws RemoteException;
    void sendPackageFilename(long timestamp, String filename) throws RemoteException;
    void sendShotsProgress(long timestamp, int percent) throws RemoteException;
    void sendConfig(long timestamp, String config) throws RemoteException;
    void sendUploadProgress(long timestamp, int percent) throws RemoteException;
    void sendPasscodeResult(long timestamp, int result) throws RemoteException;
    void sendDeleteProgress(long timestamp, int percent) throws RemoteException;
    void sendUploadFailure(long timestamp, int code) throws RemoteException;
    void sendDownloadProgress(long timestamp, int percent) throws RemoteException;
    void sendInstallProgress(long timestamp, int percent) throws RemoteException;
    void sendFactoryDefaultsResult(long timestamp, int result) throws RemoteException;
    void sendDownloadResult(long timestamp, int result) throws RemoteException;
}
