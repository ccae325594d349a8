package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

/**
 * One polling pass over the config text. It reports the text when it first arrives or changes,
 * then, while still running, waits a second and passes itself to postToQueue.
 */
class ConfigWatcherTask implements Runnable
{
	final ClientConnection owner;
	private volatile String lastConfig;
	private volatile long requestId;
	private volatile boolean running;

	ConfigWatcherTask( ClientConnection owner )
	{
		this.owner = owner;
		lastConfig = null;
		requestId = 0;
		running = false;
	}

	public synchronized void setRequestId( long requestId )
	{
		this.requestId = requestId;
	}

	public synchronized void setLastConfig( String lastConfig )
	{
		this.lastConfig = lastConfig;
	}

	public synchronized void setRunning( boolean running )
	{
		this.running = running;
	}

	public synchronized boolean isRunning( )
	{
		return running;
	}

	@Override
	public void run( )
	{
		if( owner.replies == null )
		{
			return;
		}

		try
		{
			String config = null;
			try
			{
				config = HttpClient.getString( "http://192.168.1.1/config/" );
			}
			catch( IOException ex )
			{
				Log.w( ClientConnection.tag, "ConfigWatcherTask(): " + ex );
			}

			if( running )
			{
				// The first pass reports whatever was fetched, even null. A null first fetch
				// leaves lastConfig null, so the next pass reports again.
				if( lastConfig == null )
				{
					owner.replies.sendConfig( requestId, config );
					lastConfig = config;
				}
				else if( config != null )
				{
					if( !config.equals( lastConfig ) )
					{
						owner.replies.sendConfig( requestId,
								config );
						lastConfig = config;
					}
				}
			}

			// running is checked before the sleep and again after it, so a stop during the
			// one-second wait skips postToQueue.
			if( running )
			{
				Thread.sleep( 1000 );
			}

			if( running )
			{
				owner.service.postToQueue( this );
			}
		}
		catch( RemoteException ex )
		{
			Log.w( ClientConnection.tag, "ConfigWatcherTask(): " + ex );
		}
		catch( InterruptedException ex )
		{
			Log.w( ClientConnection.tag, "ConfigWatcherTask(): " + ex );
			ex.printStackTrace( );
		}
	}
}
