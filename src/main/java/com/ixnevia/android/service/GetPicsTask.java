package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import com.ixnevia.android.lib.Scope;

/**
 * Deletes media from the current scope (mode 0) or downloads it (any other mode), reports the
 * result, then resyncs a connected scope.
 */
class GetPicsTask implements Runnable
{
	final ClientConnection service;
	final int mode;
	final long requestId;

	GetPicsTask( ClientConnection service, int mode, long requestId )
	{
		this.service = service;
		this.mode = mode;
		this.requestId = requestId;
	}

	@Override
	public void run( ) {
		Scope scope = null;
		try
		{
			int result;

			scope = service.service.connectivity.getScope( );
			if( scope != null )
			{
				int sessionFlags = service.service.connectivity.getFlags( );
				int flags = scope.getFlags( ) | sessionFlags;
				// Work runs only when the scope's flags combined with the session defaults match
				// MASK_A; otherwise nothing is reported.
				if( FlagMasks.matches( flags, FlagMasks.MASK_A ) )
				{
					// Flag 32 is raised and broadcast for the length of the job and cleared in
					// finally on every outcome.
					scope.addFlag( 32 );
					service.service.sendEvents( scope );

					if( mode == 0 )
					{
						ScopeUpdater.deleteMediaFromScope( service.service,
								scope, requestId );
						result = 0;
					}
					else
					{
						result = ScopeUpdater.downloadMedia( service.service,
								scope, requestId, mode );
					}

					if( service.downloadListener != null )
					{
						service.downloadListener.sendMediaResult( requestId, result );
						if( scope.isConnected( ) )
						{
							ScopeSync.syncWithScope( service.service, scope );
						}
					}
				}
			}
		}
		catch( RemoteException ex )
		{
			// A failed callback means the client is gone, so its connection is disposed.
			Log.w( ClientConnection.tag, "handleGetPics(): disconnecting dead "
					+ "client " + ex );
			service.dispose( );
		}
		finally
		{
			if( scope != null )
			{
				scope.removeFlag( 32 );
			}
		}

		// Sent after the flag is cleared so clients see it drop; this also runs when no scope was
		// present.
		service.service.sendEvents( scope );
	}

}
