/*
 * Counts the media files that HttpClient.fetchFileList returns and sums their sizes, then reports
 * both numbers to the client.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.List;

class GetMediaInfoTask implements Runnable
{
	final ClientConnection owner;
	final long requestId;

	GetMediaInfoTask( ClientConnection owner, long requestId )
	{
		this.owner = owner;
		this.requestId = requestId;
	}

	@Override
	public void run( ) {
		List<NamedId> media = null;
		try
		{
			media = HttpClient.fetchFileList( );
		}
		catch( IOException ex )
		{
			// A failed fetch leaves media null, so the reply still goes out with 0 files and 0
			// bytes.
			ex.printStackTrace( );
		}

		if( owner.replies != null )
		{
			try
			{
				int numFiles = 0;
				long totalBytes = 0;
				if( media != null )
				{
					for( NamedId mf : media )
					{
						// The id of each entry is what gets added into the byte total that is
						// sent.
						totalBytes += mf.id;
						++numFiles;
					}
				}
				owner.replies.sendMediaInfo( requestId,
						numFiles, totalBytes );
			}
			catch( RemoteException ex )
			{
				Log.w( ClientConnection.tag, "handleGetMediaInfo(): " + ex );
			}
		}
	}
}
