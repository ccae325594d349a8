/*
 * Runs a versions refresh for one client request and sends the boolean outcome when replies are
 * attached. Every failure is only logged. Flag 2048 is always cleared on the connectivity object,
 * and only after that are the current scope's events sent.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

/**
 * Refreshes the cloud versions when no serial is given and reports whether anything was updated.
 */
class RefreshVersionsTask implements Runnable
{
	final ClientConnection owner;
	final long requestId;
	final String serial;

	RefreshVersionsTask( ClientConnection owner, long requestId, String serial )
	{
		this.owner = owner;
		this.requestId = requestId;
		this.serial = serial;
	}

	@Override
	public void run( ) {
		try
		{
			boolean updated =
					ScopeUpdater.refreshVersionsIfNoSerial( requestId, serial );

			if( owner.replies != null )
			{
				owner.replies.sendVersionsRefreshed( requestId, updated );
			}
		}
		catch( RemoteException ex )
		{
			Log.w( ClientConnection.tag, "handleGetUpdate(): " + ex );
		}
		catch( Throwable ex )
		{
			Log.w( ClientConnection.tag, "handleGetUpdate(): " + ex );
		}
		finally
		{
			owner.service.connectivity.removeFlags( 2048 );
		}

		owner.service.sendEvents( owner.service.connectivity.getScope( ) );
	}
}
