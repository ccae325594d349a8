package com.ixnevia.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Handler for changes in the network connectivity.
 *
 * This object receives connectivity change events and queues a {@link NetworkChangeTask} on the
 * service for changes of a wifi network.
 */
class ConnectivityReceiver extends BroadcastReceiver
{
  ScopeConnectionMonitor outer;

  ConnectivityReceiver(ScopeConnectionMonitor outer_)
  {
    super();
    outer = outer_;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
    {
      // ----------------------------------------------------------------------
      // Pull out the WIFI-specific details from the intent.
      // ----------------------------------------------------------------------
      NetworkInfo network = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
      if (network != null)
      {
        if (network.getType() == (ConnectivityManager.TYPE_WIFI))
        {
          boolean connected = !(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
          outer.service.postToQueueFront(new NetworkChangeTask(outer, connected));
        }
      }
    }
  }
}
