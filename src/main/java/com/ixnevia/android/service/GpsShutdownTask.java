/*
 * Quits the looper of the thread that runs it; GpsTracker.shutdown posts it to its handler.
 */
package com.ixnevia.android.service;

import android.os.Looper;

class GpsShutdownTask implements Runnable
{
    final GpsTracker owner;

    GpsShutdownTask(GpsTracker gpsTracker)
    {
        this.owner = gpsTracker;
    }

    public void run()
    {
        Looper.myLooper().quit();
    }
}
