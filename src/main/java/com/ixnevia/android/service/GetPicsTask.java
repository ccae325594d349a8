/*
 * Deletes or downloads media on the scope for a client request, depending on mode. Mode 0 deletes
 * and reports 0; any other mode goes to ScopeUpdater.downloadMedia, and its result is reported.
 * While the work runs, flag 32 is set on the scope and events are sent; the finally block clears
 * the flag, and events are sent again at the end.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import com.ixnevia.android.lib.Scope;

class GetPicsTask implements Runnable
{
	final ClientConnection owner;
	final int mode;
	final long requestId;

	GetPicsTask( ClientConnection owner, int mode, long requestId )
	{
		this.owner = owner;
		this.mode = mode;
		this.requestId = requestId;
	}

	@Override
	public void run( ) {
		Scope scope = null;
		try
		{
			int result;

			scope = owner.service.connectivity.getScope( );
			if( scope != null )
			{
				int sessionFlags = owner.service.connectivity.getFlags( );
				int flags = scope.getFlags( ) | sessionFlags;
				// Work runs only when the scope's flags combined with the session defaults match
				// SCOPE_READY; otherwise nothing is reported.
				if( FlagMasks.matches( flags, FlagMasks.SCOPE_READY ) )
				{
					scope.addFlag( 32 );
					owner.service.sendEvents( scope );

					if( mode == 0 )
					{
						ScopeUpdater.deleteMediaFromScope( owner.service,
								scope, requestId );
						result = 0;
					}
					else
					{
						result = ScopeUpdater.downloadMedia( owner.service,
								scope, requestId, mode );
					}

					if( owner.replies != null )
					{
						owner.replies.sendMediaResult( requestId, result );
						// The sync runs only after a reply was sent and only while the scope is
						// still connected.
						if( scope.isConnected( ) )
						{
							ScopeSync.syncWithScope( owner.service, scope );
						}
					}
				}
			}
		}
		catch( RemoteException ex )
		{
			Log.w( ClientConnection.tag, "handleGetPics(): disconnecting dead "
					+ "client " + ex );
			// A RemoteException from the reply means the client is gone, so the connection is
			// disposed.
			owner.dispose( );
		}
		finally
		{
			if( scope != null )
			{
				scope.removeFlag( 32 );
			}
		}

		// This runs after the finally block, so the events reflect flag 32 already removed. The
		// scope is passed even when it is null.
		owner.service.sendEvents( scope );
	}

}
