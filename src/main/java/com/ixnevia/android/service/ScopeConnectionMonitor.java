package com.ixnevia.android.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixnevia.android.lib.Scope;
import com.ixnevia.android.tpapp.R;

import java.io.IOException;

/**
 * This class maintains the state of the client's connection to a particular scope.
 * 
 * The class functions by registering to receive connectivity events from the system, and then
 * deduces information about which scope the client has connected to based on the SSID of the
 * current connection.
 */
public class ScopeConnectionMonitor
{

	/**
	 * If the monitor needs to log anything then use this as the tag for the entry.
	 */
	final static String TAG = ScopeConnectionMonitor.class.getSimpleName();

	/**
	 * State flag: a wifi network is connected.
	 */
	static final int HAS_NETWORK = 256;

	/**
	 * State flag: the scope server could not be reached.
	 */
	static final int ERROR = 512;

	/**
	 * State flag: the scope server is reachable.
	 */
	static final int CONNECTED = 1024;

	/**
	 * The current details for the active wifi connection.
	 */
	public WifiInfo wifiInfo = null;

	/**
	 * The android ConnectivityManager for us to check!
	 */
	ConnectivityManager connectivityManager = null;

	/**
	 * The android WifiManager for us to check!
	 */
	WifiManager wifiManager = null;

	/**
	 * The notification for the service to add to the tray (graphical interface thingy).
	 */
	private Notification notification = null;

	/**
	 * The Android service that should be alerted to changes in connectivity state.
	 */
	TpService service = null;

	/**
	 * The identifying SSID name for the current connection to a scope.
	 */
	String ssid = null;

	/**
	 * The scope that we are currently accessing.
	 */
	Scope scope = null;

	/**
	 * A set of boolean flags detailing the current state of the connection.
	 */
	private Integer flags = 0;

	/**
	 * The polling task that periodically runs in the background to sync with the connected scope.
	 */
	private final Runnable pollTask = new PollTask(this);

	/**
	 * Handler for changes in the network connectivity.
	 * 
	 * This object receives connectivity change events and hands wifi changes on to the service.
	 */
	private BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);

	/**
	 * Construct a connection monitor object for the given service.
	 * 
	 * @param service_ The service to be monitored.
	 */
	public ScopeConnectionMonitor(TpService service_, String initialNetwork_)
	{
		super();
		// ----------------------------------------------------------------------
		// Copy in the provided objects from the service.
		// ----------------------------------------------------------------------
		service = service_;
		connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
		createNotification(service);

		// ----------------------------------------------------------------------
		// Subscribe for network and wifi changes.
		// ----------------------------------------------------------------------
		IntentFilter network = new IntentFilter();
		network.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		service.registerReceiver(networkReceiver, network);

		service.postToQueue(pollTask);
	}

	/**
	 * Create the notification for the TpService.
	 * 
	 * @param context The context to create the notification in.
	 */
	private void createNotification(Context context)
	{
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(
				WifiManager.ACTION_PICK_WIFI_NETWORK), 0);
		// Set the info for the views that show in the notification panel.
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.notify)
				.setTicker("not connected to scope").setWhen(System.currentTimeMillis())
				.setContentTitle("no wifi connection.").setContentText("Please click here to turn GPS on.")
				.setContentIntent(contentIntent).build();
		// Make this notification unremovable.
		notification.flags |= Notification.FLAG_NO_CLEAR;
	}

	/**
	 * Test whether the currently attached Scope is reachable.
	 * 
	 * @return {@code true} if the scope is reachable, or {@code false} otherwise.
	 */
	final boolean checkServerReachable()
	{
		String response = null;
		try
		{
			response = HttpClient.getWithTimeouts("http://192.168.1.1/serial_num/", 2000, 2000);
		}
		catch (IOException e)
		{
			// yes, that means that the connection is not reachable.
			response = null;
		}
		return (response != null);
	}

	/**
	 * Queue a transfer task for the current scope when the download mode and the flags allow it.
	 */
	final void updateScopeState()
	{
		Scope scope = getScope();
		if (scope != null)
		{
			// ----------------------------------------------------------------------
			// Pull out the current information on the scope.
			// ----------------------------------------------------------------------
			int scopeFlags = scope.getFlags();
			switch (service.downloadMode)
			{
				case 1:
				{
					if (FlagMasks.matches(scopeFlags | getFlags(), FlagMasks.MEDIA_DOWNLOAD))
					{
						service.postToQueue(new IdleMediaDownloadTask(this, scope));
					}
					break;
				}
				case 2:
				{
					if (FlagMasks.matches(scopeFlags | getFlags(), FlagMasks.MEDIA_DOWNLOAD))
					{
						service.postToQueue(new MediaDownloadTask(this, scope));
					}
					break;
				}
				default:
				{
					break;
				}
			}
		}
	}

	/**
	 * Stop the scope monitor, unregistering any resources allocated by this class.
	 */
	public void stop()
	{
		service.unregisterReceiver(networkReceiver);
	}

	/**
	 * Add the specified flag to the set of flags for the scope.
	 */
	public void addFlags(int flags_)
	{
		synchronized (this)
		{
			flags |= flags_;
		}
	}

	public synchronized Scope getScope()
	{
		return scope;
	}

	/**
	 * Clear the specified flag from the set state flags for the scope.
	 * 
	 * @param flags_ The flag to be cleared.
	 */
	public void removeFlags(int flags_)
	{
		synchronized (this)
		{
			flags &= ~(flags_);
		}
	}

	public synchronized String getSsid()
	{
		return ssid;
	}

	/**
	 * Test whether any of the specified flags is set in the current scope state.
	 */
	public boolean hasFlags(int flags_)
	{
		return ((flags & flags_) != 0);
	}

	public Integer getFlags()
	{
		return flags;
	}

}
