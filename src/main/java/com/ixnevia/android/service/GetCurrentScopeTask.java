/*
 * Answers a client's request for the current scope: it takes the monitor's scope, resyncs it when
 * present, and sends it back under the request id.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import com.ixnevia.android.lib.Scope;

class GetCurrentScopeTask implements Runnable
{

  final ClientConnection owner;

  final long requestId;

  GetCurrentScopeTask(ClientConnection outer_, long requestId_)
  {
    super();
    owner = outer_;
    requestId = requestId_;
  }

  @Override
  public void run()
  {
    if (owner.replies != null)
    {
      Scope scopeToSend = owner.service.connectivity.getScope();
      if (scopeToSend != null)
      {
        ScopeSync.syncWithScope(owner.service, scopeToSend);
      }
      try
      {
        // Sent even when no scope is connected, in which case the client receives null.
        owner.replies.sendScope(requestId, scopeToSend);
      }
      catch (RemoteException e)
      {
        Log.w(ClientConnection.tag, "handleGetCurrentScope(): " + e);
      }
    }
  }

}
