/*
 * Foreground service that owns what all client connections share: a GPS tracker, a connectivity
 * monitor, three worker queues and the set of connected clients. Each client gets its own binder
 * from createClientBinder, and its requests become Runnables that the post methods hand to the
 * queue pickQueue chooses. generateEvents and sendEvents send scope changes to each client, and
 * adding or removing a client refreshes the status notification. Two preferences set the download
 * mode and whether the service keeps running with no clients.
 */
package com.ixnevia.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.ixnevia.android.lib.Scope;
import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.tpapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TpService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private final String logTag = TpService.class.getSimpleName();
    /**
     * Created with the service, so it is bound to the main thread.
     */
    public final Handler handler = new Handler();

    public GpsTracker gpsTracker = null;
    public ScopeConnectionMonitor connectivity = null;
    public int downloadMode = 0;
    /**
     * sendEvents and generateEvents iterate over an array copy, so clients can be added or removed
     * while events go out.
     */
    private Set<ClientConnection> clients = Collections.synchronizedSet(new HashSet<ClientConnection>());
    private List<TaskQueueThread> queues = Collections.synchronizedList(new ArrayList<TaskQueueThread>());
    private ScopeNotification notification = null;
    private SharedPreferences prefs = null;
    /**
     * When false, removing the last client stops the service.
     */
    boolean backgroundEnabled = true;

    /**
     * The connection joins the set before its binder is returned, so updateNotification already
     * counts it.
     */
    IBinder createClientBinder(String callingPackage)
    {
        ClientConnection client = new ClientConnection(this, callingPackage);
        addClient(client);
        return client.getBinder();
    }

    /**
     * Returns the first queue with nothing active, or else the smallest count with the earliest
     * winning ties, or null when the list is empty. Example: counts 2, 1, 1 give the second queue;
     * counts 2, 0, 1 stop at the second.
     */
    private TaskQueueThread pickQueue()
    {
        TaskQueueThread q = null;
        boolean first = true;
        int min = 0;

        // The list lock keeps onDestroy from clearing the queues while they are looked at.
        synchronized(queues)
        {
            for (Iterator<TaskQueueThread> i = queues.iterator(); i.hasNext();)
            {
                TaskQueueThread tq = i.next();
                int n = tq.getActiveCount();

                if(first)
                {
                    first = false;
                    min = n;
                    q = tq;
                }
                if(n == 0)  // first queue with no pending tasks
                    return tq;

                // otherwise, find queue with minimum backlog
                if(n < min)
                {
                    min = n;
                    q = tq;
                }
            }
        }
        return q;
    }

    /**
     * Every branch reuses id 102, so the result replaces the notification shown by
     * startForeground. Nothing happens while connectivity is null. HAS_NETWORK gives the connected
     * text with the SSID; otherwise the text depends on whether any client is connected.
     */
    public void updateNotification()
    {
        if(connectivity != null)
        {
            String ssid = connectivity.getSsid();

            if(connectivity.hasFlags(ScopeConnectionMonitor.HAS_NETWORK))
            {
                Intent intent = new Intent("com.ixnevia.android.intent.MAIN");
                notification = new ScopeNotification(102, this, R.drawable.icon,
                    getResources().getString(R.string.app_name),
                    (getResources().getString(R.string.notify_service_connected)+" "+ssid),
                    (getResources().getString(R.string.notify_service_connected_ticker) + " "+ssid),
                    intent);

            }
            else if(clients.size() > 0)
            {
                // With no network but clients attached, tapping opens the system Wi-Fi picker.
                Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                notification = new ScopeNotification(102, this, R.drawable.icon, R.string.app_name,
                    R.string.notify_service_disconnected, R.string.notify_service_disconnected_ticker, intent);
            }
            else
            {
                Intent intent = new Intent("com.ixnevia.android.intent.MAIN");
                notification = new ScopeNotification(102, this, R.drawable.icon, R.string.app_name,
                        R.string.notify_service_disconnected_client, R.string.notify_service_disconnected_ticker_client, intent);
            }
            notification.showFinal();
        }
    }

    public void sendEvents(Scope s)
    {
        for(ClientConnection c : clients.toArray(new ClientConnection[0]))
        {
            c.sendEvents(s);
        }
    }

    public void addClient(ClientConnection c)
    {
        synchronized(clients)
        {
            clients.add(c);
        }
        updateNotification();
    }

    /**
     * Returns false when there is no queue, as after onDestroy clears the list.
     */
    public boolean postToQueueFront(Runnable r)
    {
        TaskQueueThread tq = pickQueue();
        if(tq != null)
            return tq.postAtFront(r);
        return false;
    }

    public boolean postToQueueDelayed(Runnable r, long delay)
    {
        TaskQueueThread tq = pickQueue();
        if(tq != null)
            return tq.postDelayed(r, delay);
        return false;
    }

    public int clientCount()
    {
        return clients.size();
    }

    public void generateEvents(Scope s)
    {
        for(ClientConnection c : clients.toArray(new ClientConnection[0]))
        {
            c.generateEvents(s);
        }
    }

    public void removeClient(ClientConnection c)
    {
        synchronized(clients)
        {
            clients.remove(c);
        }
        updateNotification();
        // onCreate reads an unset background preference as false, so by default the last client
        // leaving stops the service.
        if(! backgroundEnabled && clients.size() < 1)
            stopSelf();
    }

    /**
     * Returns false when there is no queue; otherwise returns what the queue's post returns.
     */
    public boolean postToQueue(Runnable r)
    {
        TaskQueueThread tq = pickQueue();
        if(tq != null)
        {
            return tq.post(r);
        }
        return false;
    }

    /**
     * Removes every pending callback and message whose token is this connection from all queues,
     * then interrupts every queue thread, whatever it is running.
     */
    public void cancelClientCallbacks(ClientConnection c)
    {
        synchronized(queues)
        {
            for (TaskQueueThread tq : queues)
            {
                tq.getHandler().removeCallbacksAndMessages(c);
            }

            // interrupt all the threads
            for (TaskQueueThread tq : queues)
            {
                tq.getLooperThread().interrupt();
            }
        }
    }

    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public void onCreate()
    {
        super.onCreate();
        // Queues are created first; run() returns once the queue's looper thread is up, so anything
        // set up below can already post work.
        for (int n = 0; n < 3; n++)
        {
            TaskQueueThread tq = new TaskQueueThread(logTag + ".Queue" + n);
            tq.run();
            queues.add(tq);
        }
        // 500 ms minimum between GPS updates; the tracker thread is named after this service's log
        // tag.
        gpsTracker = new GpsTracker(this, logTag, 500);
        gpsTracker.start();
        ScopeUpdater.attach(this);
        connectivity = new ScopeConnectionMonitor(this, logTag);
        Intent intent = new Intent("com.ixnevia.android.intent.MAIN");
        notification = new ScopeNotification(102, this, R.drawable.icon, R.string.app_name,
                                R.string.notify_service_started, R.string.notify_service_started_ticker, intent);
        // Goes to the foreground under id 102, the same id updateNotification reuses.
        startForeground(102, notification.getNotification());
        prefs = getSharedPreferences("com.ixnevia.android.preferences", StorageConfig.storageMode);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // A null key loads both preferences at once.
        onSharedPreferenceChanged(prefs, null);
        registerReceiver(prefsReceiver, new IntentFilter("com.ixnevia.android.intent.PREFS"));
    }

    public void onDestroy()
    {
        unregisterReceiver(prefsReceiver);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        notification.cancel();
        stopForeground(true);
        if(gpsTracker != null)
        {
            gpsTracker.shutdown();
            gpsTracker = null;
        }
        if(connectivity != null)
        {
            connectivity.stop();
            connectivity = null;
        }
        ScopeUpdater.stop();
        // Once the list is cleared, pickQueue returns null and every post method returns false.
        for(TaskQueueThread tq: queues)
        {
            tq.quit();
        }
        queues.clear();
        super.onDestroy();
    }

    /**
     * Handles only its two keys; a null key, as passed from onCreate, reloads both. The download
     * mode must parse as an integer, for example "2" gives 2, and a non-numeric string throws
     * NumberFormatException.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if(key != null)
        {
            if (key.equals("com.ixnevia.android.downloadMediaPref"))
            {
                downloadMode = 0;
                downloadMode = Integer.parseInt(prefs.getString(key, "0"));
            }
            else if (key.equals("com.ixnevia.android.backgroundPref"))
            {
                backgroundEnabled = prefs.getBoolean(key, false);
            }
        }
        else
        {
            downloadMode = 0;
            downloadMode = Integer.parseInt(prefs.getString("com.ixnevia.android.downloadMediaPref", "0"));
            backgroundEnabled = prefs.getBoolean("com.ixnevia.android.backgroundPref", false);
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it has been killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        // Keep running until stopped
        return START_STICKY;
    }

    /**
     * Registered in onCreate for the PREFS broadcast and unregistered first in onDestroy.
     */
    private final BroadcastReceiver prefsReceiver = new PrefsReceiver(this);

    /**
     * Returned by onBind for every bind; per-client binders come from createClientBinder.
     */
    private final MainServiceStub binder = new MainServiceBinder(this);
}
