package com.ixnevia.android.service;

/**
 * Sends the package filename to every registered listener while holding the list's lock; code
 * that changes the list must take the same lock.
 */
class NotifyStringTask implements Runnable
{
	private final long requestId;
	private final String value;

	NotifyStringTask( long requestId, String value )
	{
		this.requestId = requestId;
		this.value = value;
	}

	@Override
	public void run( ) {
		synchronized( ScopeUpdater.listeners )
		{
			for( ReplyListener rl : ScopeUpdater.listeners )
			{
				rl.onPackageFilename( requestId, value );
			}
		}
	}
}
