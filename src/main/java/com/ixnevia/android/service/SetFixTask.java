/*
 * Posts a location's height, longitude and latitude as JSON over HTTP and tells the client whether
 * the post was accepted. The post is skipped when there is no location or no reply channel. The
 * reply is true only for an HTTP 200 response, so skipped, failed and non-200 posts all report
 * false.
 */
package com.ixnevia.android.service;

import android.location.Location;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SetFixTask implements Runnable
{
	final ClientConnection owner;
	final Location location;
	final long requestId;

	SetFixTask( ClientConnection owner, Location location, long requestId )
	{
		this.owner = owner;
		this.location = location;
		this.requestId = requestId;
	}

	@Override
	public void run( ) {
		int responseCode = 0;

		if( location != null && owner.replies != null )
		{
			JSONObject body = new JSONObject( );
			try
			{
				// A missing altitude is sent as 0 instead of being left out, so the body always
				// has all three keys.
				body.put( "height",
						location.hasAltitude( ) ? location.getAltitude( ) : 0 );
				body.put( "long", location.getLongitude( ) );
				body.put( "lat", location.getLatitude( ) );
				responseCode = HttpClient.postJson(
						"http://192.168.1.1/gps/",
						body );
			}
			catch( IOException ex )
			{
				ex.printStackTrace( );
			}
			catch( JSONException ex )
			{
				ex.printStackTrace( );
			}
		}

		if( owner.replies != null )
		{
			try
			{
				owner.replies.sendLocationSent( requestId,
						responseCode == 200 );
			}
			catch( RemoteException ex )
			{
				Log.w( ClientConnection.tag, "handleSetFix(): " + ex );
			}
		}
	}
}
