/*
 * Asks the connected scope to restore its factory defaults by posting a small JSON flag, then
 * tells the requesting client the outcome through its replies callback. The result is 0 only when
 * the POST returns status 200; any other outcome, including no current scope, keeps the
 * network-error string resource id. After success the scope is resynced and events are sent so
 * other clients see the reset state.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import com.ixnevia.android.lib.Scope;
import com.ixnevia.android.tpapp.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SetFactoryDefaultsTask implements Runnable
{

  final ClientConnection owner;

  final long requestId;

  SetFactoryDefaultsTask(ClientConnection outer, long requestId_)
  {
    super();
    owner = outer;
    requestId = requestId_;
  }

  @Override
  public void run()
  {
    int response = R.string.error_network;
    // Without a replies callback the whole task is skipped, POST included.
    if (owner.replies != null)
    {
      try
      {
        Scope scope = owner.service.connectivity.getScope();
        if (scope != null)
        {
          JSONObject factoryDefaultsJson = new JSONObject();
          factoryDefaultsJson.put("Factory_defaults", "ON");
          if (HttpClient.postJson("http://192.168.1.1/set_factory_defaults/", factoryDefaultsJson) == 200)
          {
            // ----------------------------------------------------------------------
            // Notify the other clients.
            // ----------------------------------------------------------------------
            ScopeSync.syncWithScope(owner.service, scope);
            owner.service.sendEvents(scope);
            response = 0;
          }
        }
      }
      catch (IOException e)
      {
        Log.w(ClientConnection.tag, "handleSetDefault(): " + e);
      }
      catch (JSONException e)
      {
        Log.w(ClientConnection.tag, "handleSetDefault(): " + e);
        e.printStackTrace();
      }
      // Runs after the caught IOException and JSONException as well, so the requester is answered
      // with the error code in those cases.
      try
      {
        owner.replies.sendFactoryDefaultsResult(requestId, response);
      }
      catch (RemoteException e)
      {
        Log.w(ClientConnection.tag, "handleSetDefault(): " + e);
      }
    }
  }
}
