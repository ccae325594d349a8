package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

class GetUpdateTask implements Runnable
{
  final ClientConnection owner;

  final long requestId;

  final String version;

  final String channel;

  GetUpdateTask(ClientConnection outer, long requestId_, String version_, String channel_)
  {
    super();
    owner = outer;
    requestId = requestId_;
    version = version_;
    channel = channel_;
  }

  @Override
  public void run()
  {
    try
    {
      String mapping = ScopeUpdater.fetchCloudVersion(requestId, version, channel);
      if (owner.downloadListener != null)
      {
        owner.downloadListener.clearStringEvent(requestId, mapping);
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
      owner.service.generateEvents(owner.service.connectivity.getScope());
    }
  }

}
