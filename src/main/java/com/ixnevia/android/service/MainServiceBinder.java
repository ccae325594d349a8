/*
 * Service-side binder for the main interface; each getServiceBinder call passes the token to
 * TpService.createClientBinder and returns that binder.
 */
package com.ixnevia.android.service;

import android.os.IBinder;

class MainServiceBinder extends MainServiceStub {

    final TpService service;

    MainServiceBinder(TpService service) {
        this.service = service;
    }

    @Override
    public IBinder getServiceBinder(String token) {
        return service.createClientBinder(token);
    }

}
