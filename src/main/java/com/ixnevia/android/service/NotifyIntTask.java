package com.ixnevia.android.service;

/**
 * Sends the package download progress to every registered listener while holding the list's
 * lock; code that changes the list must take the same lock.
 */
class NotifyIntTask implements Runnable
{
	private final long requestId;
	private final int result;

	NotifyIntTask( long requestId, int result )
	{
		this.requestId = requestId;
		this.result = result;
	}

	@Override
	public void run( ) {
		synchronized( ScopeUpdater.listeners )
		{
			for( ReplyListener rl : ScopeUpdater.listeners )
			{
				rl.onDownloadProgress( requestId, result );
			}
		}
	}
}
