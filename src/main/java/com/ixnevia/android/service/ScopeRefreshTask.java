/*
 * Queued task that asks the connection to regenerate events for the connectivity's current scope.
 */
package com.ixnevia.android.service;

class ScopeRefreshTask implements Runnable
{
	final ClientConnection owner;

	ScopeRefreshTask( ClientConnection owner )
	{
		this.owner = owner;
	}

	@Override
	public void run( ) {
		owner.generateEvents( owner.service.connectivity.getScope( ) );
	}
}
