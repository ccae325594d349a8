package com.ixnevia.android.service;

import java.io.IOException;

/**
 * Refreshes versions at path and reposts itself 10 ms later after each IOException, with no retry
 * limit.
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
			ScopeUpdater.refreshVersions( path );
		}
		catch( IOException ex )
		{
			ex.printStackTrace( );
			ScopeUpdater.handler.postDelayed( this, 10 );
		}
	}
}
