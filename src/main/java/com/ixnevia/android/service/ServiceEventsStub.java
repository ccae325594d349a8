/*
 * Receiving side of ServiceEvents: a Binder that subclasses extend with the callback
 * implementations. onTransact checks the descriptor on each numbered call, reads the arguments in
 * the order ServiceEventsProxy wrote them and invokes the matching method. asInterface returns the
 * local object within the same process and a ServiceEventsProxy otherwise. A Scope arrives behind
 * a presence int and is rebuilt with Scope.CREATOR only when that int is nonzero, so a null sent
 * by the proxy reaches the callback as null. For codes 7 to 10, the scope as it stands after the
 * callback is written back into the reply.
 */
package com.ixnevia.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ixnevia.android.lib.Scope;

/**
 * Codes: 1 logEvent, 2 logMessage, 3 logError, 4 setFlag, 5 onDone, 6 sendScope, 7 sendScopeFlag,
 * 8 refreshScope, 9 sendScopeReady, 10 updateScope, 11 sendNamedScope, 12 onFinish. These differ
 * from the declaration order and must match ServiceEventsProxy.
 */
public abstract class ServiceEventsStub extends Binder implements ServiceEvents {
    public ServiceEventsStub() {
        // Registers this object under the descriptor so queryLocalInterface, and therefore
        // asInterface, finds it when caller and receiver share a process.
        attachInterface(this, "com.ixnevia.android.service.TpServiceEvents");
    }

    public static ServiceEvents asInterface(IBinder binder) {
        ServiceEvents events;
        if (binder == null) {
            events = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.ixnevia.android.service.TpServiceEvents");
            // A local interface of some other type also falls back to a proxy, so the result is
            // always a ServiceEvents or null.
            events = localInterface == null || !(localInterface instanceof ServiceEvents) ? new ServiceEventsProxy(binder) : (ServiceEvents)localInterface;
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
                // enforceInterface throws SecurityException when the caller wrote a different
                // descriptor, so the callback is then never invoked.
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                // Java evaluates arguments left to right, so the reads happen in the timestamp,
                // event, code order the proxy wrote.
                this.logEvent(data.readLong(), data.readString(), data.readInt());
                return true;
            }
            case 2: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                this.logMessage(data.readLong(), data.readString());
                return true;
            }
            case 3: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                this.logError(data.readLong(), data.readString());
                return true;
            }
            case 4: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                // Any nonzero int counts as true, so values other than the proxy's 1 also set the
                // flag.
                this.setFlag(data.readString(), data.readInt() != 0);
                return true;
            }
            case 5: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                this.onDone();
                return true;
            }
            case 6: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                Scope scope = null;
                // Zero means the proxy wrote no scope data, so nothing more is read and the
                // callback receives null.
                if(data.readInt() != 0) {
                    scope = Scope.CREATOR.createFromParcel(data);
                }
                this.sendScope(scope);
                return true;
            }
            case 7: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                Scope scope = null;
                if(data.readInt() != 0) {
                    scope = Scope.CREATOR.createFromParcel(data);
                }
                // The boolean is read only after createFromParcel has consumed the scope, so Scope
                // must read back exactly what its writeToParcel wrote.
                this.sendScopeFlag(scope, data.readInt() != 0);
                // Written after the callback, so the reply carries any changes the callback made
                // to the scope; PARCELABLE_WRITE_RETURN_VALUE marks it as a return value.
                if(scope != null) {
                    reply.writeInt(1);
                    scope.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 8: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                Scope scope = null;
                if(data.readInt() != 0) {
                    scope = Scope.CREATOR.createFromParcel(data);
                }
                this.refreshScope(scope, data.readInt() != 0);
                if(scope != null) {
                    reply.writeInt(1);
                    scope.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 9: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                Scope scope = null;
                if(data.readInt() != 0) {
                    scope = Scope.CREATOR.createFromParcel(data);
                }
                this.sendScopeReady(scope, data.readInt() != 0);
                if(scope != null) {
                    reply.writeInt(1);
                    scope.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 10: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                Scope scope = null;
                if(data.readInt() != 0) {
                    scope = Scope.CREATOR.createFromParcel(data);
                }
                this.updateScope(scope);
                if(scope != null) {
                    reply.writeInt(1);
                    scope.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 11: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                Scope scope = null;
                // The key is read before the presence int because the proxy writes it first.
                String key = data.readString();

                if(data.readInt() != 0) {
                    scope = Scope.CREATOR.createFromParcel(data);
                }
                this.sendNamedScope(key, scope);
                return true;
            }
            case 12: {
                data.enforceInterface("com.ixnevia.android.service.TpServiceEvents");
                this.onFinish();
                return true;
            }
            // The reply is just the descriptor.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.ixnevia.android.service.TpServiceEvents");
                return true;
            }
        }
        // Codes not handled here, including unknown ones, fall through to Binder's default
        // handling.
        return super.onTransact(transactCode, data, reply, readFlags);
    }


}
