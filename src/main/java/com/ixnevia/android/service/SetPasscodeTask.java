/*
 * Sets a new passcode on the connected scope by posting it as JSON, then reports the outcome to
 * the requesting client through its replies callback. A status of 200 yields 0; no scope, another
 * status or a caught exception leaves the network-error resource id. Success also resyncs the
 * scope and sends events before the requester hears back.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import com.ixnevia.android.lib.Scope;
import com.ixnevia.android.tpapp.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SetPasscodeTask implements Runnable
{
  final ClientConnection owner;

  final String passcode;

  final long requestId;

  SetPasscodeTask(ClientConnection owner_, String passcode_, long requestId_)
  {
    super();
    owner = owner_;
    passcode = passcode_;
    requestId = requestId_;
  }

  @Override
  public void run()
  {
    int response = R.string.error_network;
    if (owner.replies != null)
    {
      try
      {
        Scope scope = owner.service.connectivity.getScope();
        if (scope != null)
        {
          JSONObject passcodeJson = new JSONObject();
          passcodeJson.put("Passcode", passcode);
          // Any status other than 200, for example 401 or 500, skips the sync and leaves the error
          // reply in place.
          if (HttpClient.postJson("http://192.168.1.1/set_passcode/", passcodeJson) == 200)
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
        Log.w(ClientConnection.tag, "handleSetPasscode(): " + e);
      }
      catch (JSONException e)
      {
        Log.w(ClientConnection.tag, "handleSetPasscode(): " + e);
        e.printStackTrace();
      }
      try
      {
        owner.replies.sendPasscodeResult(requestId, response);
      }
      catch (RemoteException e)
      {
        Log.w(ClientConnection.tag, "handleSetPasscode(): " + e);
      }
    }
  }
}
