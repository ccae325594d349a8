/*
 * Posts a client-supplied JSON body to a config path on the scope, then reads the full
 * configuration back and returns it to the requester, so the reply reflects the device's state
 * after the write rather than echoing the request.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SetConfigTask implements Runnable
{

  final ClientConnection owner;

  final String path;

  final String json;

  final long requestId;

  SetConfigTask(ClientConnection outer, String path_, String json_, long requestId_)
  {
    super();
    owner = outer;
    path = path_;
    json = json_;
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
        // A path that is null or lacks a leading slash is rejected through the IOException handler
        // and yields a null reply, so "/a/" is accepted while "a/" is not.
        if (path == null || !path.startsWith("/"))
        {
          throw new IOException("unexpected config path: " + path);
        }
        HttpClient.postJson("http://192.168.1.1" + path, new JSONObject(json));
        config = HttpClient.getString("http://192.168.1.1/config/");
      }
      catch (IOException e)
      {
        Log.w(ClientConnection.tag, "handleSetConfig(): " + e);
        config = null;
      }
      catch (JSONException e)
      {
        Log.w(ClientConnection.tag, "handleSetConfig(): " + e);
        e.printStackTrace();
        config = null;
      }
      try
      {
        owner.replies.sendConfig(requestId, config);
      }
      catch (RemoteException e)
      {
        Log.w(ClientConnection.tag, "handleSetConfig(): " + e);
      }
    }
  }

}
