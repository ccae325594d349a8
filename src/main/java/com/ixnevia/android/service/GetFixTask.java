/*
 * Waits for a location fix good enough for the caller and sends it back through the connection's
 * replies. The tracker is started, polled every 500 ms up to 100 times (about 50 seconds), and
 * stopped before the reply is sent.
 */
package com.ixnevia.android.service;

import android.location.Location;
import android.os.RemoteException;
import android.util.Log;

class GetFixTask implements Runnable
{
	final ClientConnection owner;
	final float accuracy;
	final long requestId;

	GetFixTask( ClientConnection owner, float accuracy, long requestId )
	{
		this.owner = owner;
		this.accuracy = accuracy;
		this.requestId = requestId;
	}

	@Override
	public void run( ) {
		owner.service.gpsTracker.start( );
		Location location = null;
		int loop = 0;
		while( loop++ < 100 )
		{
			location = owner.service.gpsTracker.getLastLocation( );
			// A fix is accepted only if it reports an accuracy no worse than the requested one and
			// is under five minutes old. On timeout or interrupt, the last polled location is
			// still sent, even if it is null or too coarse.
			if( location != null && location.hasAccuracy( )
					&& System.currentTimeMillis( ) - location.getTime( ) < 5 * 60 * 1000
					&& location.getAccuracy( ) <= accuracy )
			{
				break;
			}
			try
			{
				Thread.sleep( 500 );
			}
			catch( InterruptedException ex )
			{
				break;
			}
		}
		owner.service.gpsTracker.stop( );

		if( owner.replies != null )
		{
			try
			{
				owner.replies.sendLocation( requestId, location );
			}
			catch( RemoteException ex )
			{
				Log.w( ClientConnection.tag, "handleGetFix(): " + ex );
			}
		}
	}
}
