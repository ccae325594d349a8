package com.ixnevia.android.service;

/**
 * Callbacks fanned out to registered listeners, each tagged with the request id it answers.
 */
public interface ReplyListener
{
	void onConfigText( long requestId, String text );

	void onResult( long requestId, int result );

	void onMediaInfo( long requestId, int numFiles, int totalBytes );

	void onUpdateChecked( long requestId, int result );

	void onStatus( long requestId, int result );
}
