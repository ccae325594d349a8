/*
 * Event callback interface whose calls ServiceEventsProxy sends as one-way binder transactions and
 * ServiceEventsStub unpacks into an implementation. The logging calls carry a timestamp plus an
 * event code, an error or a message. The Scope calls pass a possibly null Scope with an optional
 * boolean or string key.
 */
package com.ixnevia.android.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.ixnevia.android.lib.Scope;

public interface ServiceEvents extends IInterface {
    void logEvent(long timestamp, String event, int code) throws RemoteException;
    void logError(long timestamp, String error) throws RemoteException;
    void logMessage(long timestamp, String msg) throws RemoteException;
    void onDone() throws RemoteException;
    void onFinish() throws RemoteException;
    void setFlag(String token, boolean isSet) throws RemoteException;

    void sendScope(Scope scope) throws RemoteException;
    void updateScope(Scope scope) throws RemoteException;
    void refreshScope(Scope scope, boolean force) throws RemoteException;
    void sendNamedScope(String key, Scope scope) throws RemoteException;
    void sendScopeFlag(Scope scope, boolean isSet) throws RemoteException;
    void sendScopeReady(Scope scope, boolean ready) throws RemoteException;

}
