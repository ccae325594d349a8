package com.ixnevia.android.service;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.ixnevia.android.lib.Scope;

/**
 * Each event carries a timestamp as its first argument. Every call throws RemoteException if the
 * receiving process's binder has died.
 */
public interface ServiceDataEvents extends IInterface {
    void sendFlagEvent(long timestamp, boolean isSet) throws RemoteException;
    void sendIntEvent(long timestamp, int value) throws RemoteException;
    void sendIntLongEvent(long timestamp, int value, long value2) throws RemoteException;
    void sendLocation(long timestamp, Location location) throws RemoteException;
    void sendStringEvent(long timestamp, String token) throws RemoteException;
    void sendScope(long timestamp, Scope scope) throws RemoteException;
    void clearIntEvent(long timestamp, int value) throws RemoteException;
    void clearStringEvent(long timestamp, String token) throws RemoteException;
    void setFlagEvent(long timestamp, boolean isSet) throws RemoteException;
    void setIntEvent(long timestamp, int value) throws RemoteException;
    void setStringEvent(long timestamp, String token) throws RemoteException;
    void resetIntEvent(long timestamp, int value) throws RemoteException;
    void resetStringEvent(long timestamp, String token) throws RemoteException;
    void notifyState(long timestamp, int power) throws RemoteException;
    void notifyRate(long timestamp, int sustain) throws RemoteException;
    void notifyLevel(long timestamp, int level) throws RemoteException;
    void notifyPhase(long timestamp, int value) throws RemoteException;
    void notifyMode(long timestamp, int mode) throws RemoteException;
    void notifyCount(long timestamp, int count) throws RemoteException;
    void notifyIndex(long timestamp, int index) throws RemoteException;
    void notifyCode(long timestamp, int code) throws RemoteException;
}
