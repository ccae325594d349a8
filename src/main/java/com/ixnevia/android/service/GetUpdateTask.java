/*
 * Looks up the cloud version mapping for a serial and platform, passes it to the requesting client
 * if a replies callback is set, and then regenerates service events for the current scope.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

class GetUpdateTask implements Runnable
{
  final ClientConnection owner;

  final long requestId;

  final String serial;

  final String platform;

  GetUpdateTask(ClientConnection outer, long requestId_, String serial_, String platform_)
  {
    super();
    owner = outer;
    requestId = requestId_;
    serial = serial_;
    platform = platform_;
  }

  @Override
  public void run()
  {
    try
    {
      String mapping = ScopeUpdater.fetchCloudVersion(requestId, serial, platform);
      if (owner.replies != null)
      {
        owner.replies.sendCloudVersion(requestId, mapping);
      }
    }
    catch (RemoteException e)
    {
      Log.w(ClientConnection.tag, "handleGetUpdate(): " + e);
    }
    catch (Throwable e)
    {
      Log.w(ClientConnection.tag, "handleGetUpdate(): " + e);
    }
    finally
    {
      // In finally so events are regenerated whatever happened, including when the lookup throws
      // or no client is listening.
      owner.service.generateEvents(owner.service.connectivity.getScope());
    }
  }

}
