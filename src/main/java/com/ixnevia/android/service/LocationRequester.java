/*
 * Runs on the tracker's handler thread, so the listener's updates are delivered on that thread's
 * looper. It registers the listener under the tracker lock and logs failures instead of throwing.
 */
package com.ixnevia.android.service;

import android.util.Log;

class LocationRequester implements Runnable
{
    final ProviderListener listener;

    LocationRequester(ProviderListener providerListener)
    {
        this.listener = providerListener;
    }

    public void run()
    {
        synchronized(listener.owner)
        {
            try
            {
                // Get updates at the tracker's minimum interval
                listener.owner.locationManager.requestLocationUpdates(listener.provider, listener.owner.minInterval, 0, listener);
            }
            catch (IllegalArgumentException e)
            {
                Log.w(listener.tag, "\tlocationStarter: bad provider or listener in requestLocationUpdates() call");
            }
            catch (SecurityException e)
            {
                Log.w(listener.tag, "\tlocationStarter: no permission for requestLocationUpdates() call");
            }
            catch (RuntimeException e)
            {
                Log.w(listener.tag, "\tlocationStarter: no Looper in calling thread for requestLocationUpdates() call");
            }
        }
    }
}
