/*
 * Fetches the scope's configuration text over HTTP and passes it, tagged with the request id, to
 * the requesting client's replies callback; an IOException turns into a null config in that reply,
 * so null marks a failed fetch.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

class GetConfigTask implements Runnable
{

  final ClientConnection owner;

  final long requestId;

  GetConfigTask(ClientConnection outer, long requestId_)
  {
    super();
    owner = outer;
    requestId = requestId_;
  }

  @Override
  public void run()
  {
    if (owner.replies != null)
    {
      String config = null;
      try
      {
        config = HttpClient.getString("http://192.168.1.1/config/");
      }
      catch (IOException e)
      {
        Log.w(ClientConnection.tag, "handleGetConfig(): " + e);
        config = null;
      }
      try
      {
        owner.replies.sendConfig(requestId, config);
      }
      catch (RemoteException e)
      {
        Log.w(ClientConnection.tag, "handleGetConfig(): " + e);
      }
    }
  }

}
