package com.ixnevia.android.service;

/**
 * Regenerates client events from the session's current scope on a worker thread.
 */
class ScopeRefreshTask implements Runnable
{
	final ClientConnection service;

	ScopeRefreshTask( ClientConnection service )
	{
		this.service = service;
	}

	@Override
	public void run( ) {
		service.generateEvents( service.service.connectivity.getScope( ) );
	}
}
