package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

/**
 * Refreshes the cloud versions when no serial is given and reports whether anything was updated.
 */
class RefreshVersionsTask implements Runnable
{
	final ClientConnection service;
	final long requestId;
	final String serial;

	RefreshVersionsTask( ClientConnection service, long requestId, String serial )
	{
		this.service = service;
		this.requestId = requestId;
		this.serial = serial;
	}

	@Override
	public void run( ) {
		try
		{
			boolean updated =
					ScopeUpdater.refreshVersionsIfNoSerial( requestId, serial );

			if( service.downloadListener != null )
			{
				service.downloadListener.sendVersionsRefreshed( requestId, updated );
			}
		}
		catch( RemoteException ex0 )
		{
			Log.w( ClientConnection.tag, "handleGetUpdate(): " + ex0 );
		}
		catch( Throwable ex1 )
		{
			Log.w( ClientConnection.tag, "handleGetUpdate(): " + ex1 );
		}
		finally
		{
			// Flag 2048 is cleared on every outcome, including a failed callback, before events go
			// out.
			service.service.connectivity.removeFlags( 2048 );
		}

		service.service.sendEvents( service.service.connectivity.getScope( ) );
	}
}
