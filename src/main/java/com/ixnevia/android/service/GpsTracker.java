/*
 * Keeps the best recent GPS fix and shows a persistent notice while tracking is on but the GPS
 * provider is disabled. A ProviderListener registers for updates on a HandlerThread the tracker
 * creates. Its callbacks refresh the notice and replace lastLocation when isBetterLocation accepts
 * a fix. start, stop, getLastLocation, shutdown and updateGpsNotification lock the tracker, which
 * guards running, lastLocation and the notice state.
 */
package com.ixnevia.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.ixnevia.android.tpapp.R;

/* ************************************************************
 *  Tracks GPS location and notifies user of GPS on/off status
* ************************************************************/
public class GpsTracker
{
    private static final String tag = GpsTracker.class.getSimpleName();
    /**
     * Milliseconds between location updates, passed to requestLocationUpdates; the constructor
     * overwrites this default.
     */
    long minInterval = 2000;    // Minimum interval for location requests
    LocationManager locationManager = null;
    private String threadName = null;
    Handler handler = null;     // Handler for interacting with LocationListener requests
    /**
     * Seeded from the last known GPS fix, which may be null, and replaced only under the tracker
     * lock.
     */
    Location lastLocation = null;
    private Location returnedLocation = null;
    private ProviderListener gpsListener = null;
    private boolean running = false;
    private NotificationManager notifier = null;
    private boolean gpsOffNotified = false;
    private Notification gpsOffNotification = null;

    public GpsTracker(Context c, String threadName, long minInterval)
    {
        this.threadName = threadName;
        this.minInterval = minInterval;
        // Named from the caller's name plus this class name; for the service's tracker that gives
        // TpService.GpsTracker.
        HandlerThread ht = new HandlerThread(this.threadName+"."+tag);
        ht.start();
        handler = new Handler(ht.getLooper());  // runs on a thread created by this class
        locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

        gpsListener = new ProviderListener(this, "gps");

        lastLocation = locationManager.getLastKnownLocation("gps");

        buildGpsOffNotification(c);
    }

    private void buildGpsOffNotification(Context c)
    {
        notifier = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        gpsOffNotified = false;

        // shown to the user while listening with GPS switched off
        PendingIntent intent = PendingIntent.getActivity(c, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        gpsOffNotification = new Notification.Builder(c).setSmallIcon(R.drawable.notify)
                .setTicker("no GPS").setWhen(System.currentTimeMillis())
                .setContentTitle("GPS is off.").setContentText("Please click here to turn GPS on.")
                .setContentIntent(intent).build();
        // The user cannot clear the notice; updateGpsNotification cancels it under id 1.
        gpsOffNotification.flags |=
            android.app.Notification.FLAG_NO_CLEAR;
    }

    /**
     * With no reference, the new fix wins. A fix more than two minutes newer wins, and one more
     * than two minutes older loses. Within that window, a more accurate fix wins; otherwise it
     * loses if it lies within 0.001 m of the reference, is not newer, or is over 200 m less
     * accurate. Example: a fix 30 s newer, 50 m less accurate and 10 m away is kept.
     */
    final boolean isBetterLocation(Location location, Location reference) {
        // Determine whether a Location should replace the Reference Location.

        boolean better = true;
        if (reference != null)
        {
            final int TWO_MINUTES = 1000 * 60 * 2;

            // Check whether the new location fix is newer or older.
            long timeDelta = location.getTime() - reference.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            if (!isSignificantlyNewer) {

                if (isSignificantlyOlder) {
                    // If the new location is significantly older, discard it.
                    better = false;
                }
                else
                {
                    // Truncation to whole metres makes any difference under 1 m count as equal
                    // accuracy.
                    int accuracyDelta = (int) (location.getAccuracy() - reference.getAccuracy());
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    boolean isLessAccurate = accuracyDelta > 0;

                    if (!isMoreAccurate && (!isNewer || isLessAccurate))
                    {
                        if(location.distanceTo(reference) <= 0.001)
                        {
                            better = false;
                        }
                        else if (!isNewer || isSignificantlyLessAccurate)
                        {
                            better = false;
                        }
                    }
                }
            }
        }
        return better;
    }

    /**
     * Notifies under id 1 only while GPS is disabled and running is true, and cancels otherwise;
     * gpsOffNotified keeps notify and cancel from repeating. Returns whether the provider is
     * enabled.
     */
    final synchronized boolean updateGpsNotification()
    {
        boolean enabled = locationManager.isProviderEnabled("gps");
        if(enabled)
        {
            if(gpsOffNotified)
            {
                notifier.cancel(1);
                gpsOffNotified = false;
            }
        }
        else if(running)
        {
            if (!gpsOffNotified)
            {
                notifier.notify(1, gpsOffNotification);
                gpsOffNotified = true;
            }
        }
        else
        {
            if(gpsOffNotified)
            {
                notifier.cancel(1);
                gpsOffNotified = false;
            }
        }
        return enabled;
    }

    public synchronized void start()
    {
        running = true;

        if(gpsListener != null)
            gpsListener.startListening();

        updateGpsNotification();
    }

    public synchronized void stop()
    {
        running = false;

        if(gpsListener != null)
            gpsListener.stopListening();

        updateGpsNotification();
    }

    /**
     * Polling for a fix also refreshes the notice; the result is null if no fix was ever known.
     */
    public synchronized Location getLastLocation()
    {
        updateGpsNotification();

        returnedLocation = lastLocation;
        return returnedLocation;
    }

    /**
     * stop refreshes with running false, which cancels any GPS-off notice. The quit is posted to
     * the front so it runs ahead of pending work, and quitting drops whatever was still queued.
     */
    public synchronized void shutdown()
    {
        running = false;
        stop();
        if(handler != null)
        {
            handler.postAtFrontOfQueue(new GpsShutdownTask(this));
        }
    }
}
