package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

/**
 * Runs one cloud package download on a worker thread and reports its result code to the client
 * listener under the same request id.
 */
class GetCloudPkgTask implements Runnable
{
	final ClientConnection service;
	final String name;
	final String path;
	final long requestId;

	final String key;

	final String version;

	GetCloudPkgTask( ClientConnection service, String name, String path,
			String version, long requestId, String key )
	{
		this.service = service;
		this.name = name;
		this.path = path;
		this.version = version;
		this.requestId = requestId;
		this.key = key;
	}

	@Override
	public void run( ) {
		try
		{
			int result = ScopeUpdater.downloadUpdate( service.service, name,
					path, version, requestId, key );

			if( service.downloadListener != null )
			{
				Log.w( ClientConnection.tag, "handleGetCloudPkg(): calling "
						+ "replyListener.onGetCloudPkg(" + requestId + ", "
						+ result + ")" );
				service.downloadListener.notifyCode( requestId, result );
			}
		}
		catch( RemoteException ex )
		{
			Log.w( ClientConnection.tag, "handleGetCloudPkg(): " + ex );
		}
		catch( Throwable ex )
		{
			Log.w( ClientConnection.tag, "handleGetCloudPkg(): " + ex );
			ex.printStackTrace( );
		}
		finally
		{
			// Events are sent in finally so clients see the current scope state even when the
			// download or the callback throws.
			service.service.sendEvents( service.service.connectivity.getScope( ) );
		}
	}
}
