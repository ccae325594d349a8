package com.ixnevia.android.service;

import java.io.IOException;

/**
 * Deletes the downloaded media file path from the scope and reposts itself 10 ms later after each
 * IOException, with no retry limit.
 */
final class RetryTask implements Runnable
{
	final String path;

	RetryTask( String path )
	{
		this.path = path;
	}

	@Override
	public void run( ) {
		try
		{
			ScopeUpdater.deleteVideoFromScope( path );
		}
		catch( IOException ex )
		{
			ex.printStackTrace( );
			ScopeUpdater.handler.postDelayed( this, 10 );
		}
	}
}
