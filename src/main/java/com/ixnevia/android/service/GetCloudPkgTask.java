/*
 * Runs one cloud package download for a client request and reports the integer result from
 * ScopeUpdater.downloadUpdate through the connection's replies when they are attached. Remote
 * failures and any other Throwable are only logged. The finally block always sends the current
 * scope's events through the service, so listeners see fresh state after success and after any
 * failure.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

class GetCloudPkgTask implements Runnable
{
	final ClientConnection owner;
	final String filename;
	final String checksum;
	final long requestId;

	final String serial;

	final String infoFilename;

	GetCloudPkgTask( ClientConnection owner, String filename, String checksum,
			String infoFilename, long requestId, String serial )
	{
		this.owner = owner;
		this.filename = filename;
		this.checksum = checksum;
		this.infoFilename = infoFilename;
		this.requestId = requestId;
		this.serial = serial;
	}

	@Override
	public void run( ) {
		try
		{
			int result = ScopeUpdater.downloadUpdate( owner.service, filename,
					checksum, infoFilename, requestId, serial );

			// With no reply channel attached the download still runs, but its result is dropped.
			if( owner.replies != null )
			{
				Log.w( ClientConnection.tag, "handleGetCloudPkg(): calling "
						+ "replyListener.onGetCloudPkg(" + requestId + ", "
						+ result + ")" );
				owner.replies.sendDownloadResult( requestId, result );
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
			owner.service.sendEvents( owner.service.connectivity.getScope( ) );
		}
	}
}
