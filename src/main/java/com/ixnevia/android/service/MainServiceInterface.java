package com.ixnevia.android.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Sent as transaction code 1 under descriptor TpServiceMain. The call blocks until the reply
 * arrives.
 */
public interface MainServiceInterface extends IInterface {

    /**
     * Returns the binder that belongs to the given token.
     *
     * @param token The binding token.
     * @return      The binder for that token.
     * @throws RemoteException
     */
    IBinder getServiceBinder(String token) throws RemoteException;

}
