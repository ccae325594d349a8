/*
 * Applies one wifi connectivity change, queued at the front of the service queue by the
 * connectivity receiver, to the shared ScopeConnectionMonitor. On connect it sets HAS_NETWORK,
 * derives the SSID, probes the scope server and sets either CONNECTED or ERROR, binding the
 * monitor to the scope for that SSID only when reachable. On disconnect it clears all three flags
 * and disconnects the scope kept under the previous SSID. Both paths refresh the notification and
 * end by generating events for the monitor's scope.
 */
package com.ixnevia.android.service;

import android.annotation.SuppressLint;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixnevia.android.lib.Scope;

class NetworkChangeTask implements Runnable
{
  private boolean connected = false;

  ScopeConnectionMonitor outer;

  public NetworkChangeTask(ScopeConnectionMonitor outer_, boolean status)
  {
    super();
    outer = outer_;
    connected = status;
  }

  @SuppressLint("DefaultLocale")@Override
	public void run()
	{
		if (connected)
		{
			// ----------------------------------------------------------------------
			// Pull out the details for the connection into variables.
			// ----------------------------------------------------------------------
			outer.addFlags(ScopeConnectionMonitor.HAS_NETWORK);
			NetworkInfo net = outer.connectivityManager.getActiveNetworkInfo();
			Log.w(ScopeConnectionMonitor.TAG, "connected to " + net.getTypeName());
			outer.wifiInfo = outer.wifiManager.getConnectionInfo();
			String quotedId = outer.wifiInfo.getSSID();
			String proper = "";
			// Strips every double-quote character, so a quoted SSID such as "cam" becomes cam, the
			// form passed to getOrCreateScope and connect.
			for (int i = 0; i < quotedId.length(); i++)
			{
				if (quotedId.charAt(i) != '"')
				{
					proper += quotedId.charAt(i);
				}
			}
			Log.w(ScopeConnectionMonitor.TAG, "connected to " + proper);

			// ----------------------------------------------------------------------
			// Now test to see whether the scope server is reachable.
			// ----------------------------------------------------------------------
			if (outer.checkServerReachable())
			{
				outer.addFlags(ScopeConnectionMonitor.CONNECTED);
				outer.removeFlags(ScopeConnectionMonitor.ERROR);
				// Locks the monitor so this assignment pairs with the synchronized getScope used
				// by polling and client tasks.
				synchronized (outer)
				{
					outer.scope = ScopeSync.getOrCreateScope(outer.service, proper);
					// connect to the scope.
					outer.scope.connect(proper);
				}
			}
			else
			{
				outer.addFlags(ScopeConnectionMonitor.ERROR);
				outer.removeFlags(ScopeConnectionMonitor.CONNECTED);
			}
			// Updated after the probe whether or not it succeeded, so the disconnect branch can
			// later find this scope by name.
			outer.ssid = proper;
			outer.service.updateNotification();
		}
		else
		{
			// ----------------------------------------------------------------------
			// Clear out any state information from the previous connection.
			// ----------------------------------------------------------------------
			outer.removeFlags(ScopeConnectionMonitor.HAS_NETWORK | ScopeConnectionMonitor.ERROR | ScopeConnectionMonitor.CONNECTED);
			outer.scope = null;
			// No network then no scope to work with.
			if (outer.ssid != null)
			{
				Scope scope = ScopeSync.findScope(outer.ssid);
				if (scope != null)
				{
					scope.disconnect();
				}
			}
			outer.service.updateNotification();
		}
		// Generate the appropriate callback messages.
		outer.service.generateEvents(outer.scope);
	}
}
