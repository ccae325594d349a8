/*
 * LocationListener for one provider of a GpsTracker. Every callback refreshes the tracker's
 * GPS-off notice, and onLocationChanged keeps a fix only when isBetterLocation accepts it.
 * startListening posts a LocationRequester to the tracker's handler thread instead of registering
 * directly, and stopListening removes that post and unregisters. The listening flag makes repeated
 * calls to either method do nothing, and it is set as soon as the post is attempted.
 */
package com.ixnevia.android.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

class ProviderListener implements LocationListener
{
    final GpsTracker owner;
    final String tag;
    String provider = "null";
    private boolean listening;
    private final Runnable starter;

    ProviderListener(GpsTracker owner, String providerName)
    {
        this.owner = owner;
        tag = ProviderListener.class.getSimpleName();
        listening = false;
        starter = new LocationRequester(this);
        this.provider = providerName;
    }

    public synchronized void stopListening()
    {
        owner.updateGpsNotification();
        if (listening)
        {
            // Stop listening for location updates
            owner.handler.removeCallbacks(starter);
            // Pending starters were removed just above, so a request still queued cannot register
            // again after this.
            owner.locationManager.removeUpdates(this);
            listening = false;
        }
    }

    public synchronized void startListening()
    {
        owner.updateGpsNotification();

        if (! listening)
        {
            if (owner.handler != null)
            {
                // Start listening for location updates on the tracker's handler thread
                owner.handler.removeCallbacks(starter);
                // A failed post is only logged; listening is still set, so startListening does
                // nothing more until stopListening runs.
                if (!owner.handler.post(starter))
                    Log.w(tag, "\tstartListening: failed to post "+this.provider);
            }

            listening = true;
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        owner.updateGpsNotification();

        synchronized(owner)
        {
            if (owner.isBetterLocation(location, owner.lastLocation))
            {
                owner.lastLocation = location;
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        owner.updateGpsNotification();
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        owner.updateGpsNotification();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // Every status, including the listed ones, falls through to the same refresh.
        switch(status)
        {
            case LocationProvider.OUT_OF_SERVICE:
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
            default:    // IDLE, AVAILABLE
            owner.updateGpsNotification();
        }
    }
}
