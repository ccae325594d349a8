/*
 * Progress callbacks keyed by request id: a package filename, plus percent progress for download,
 * media, upload and install work.
 */
package com.ixnevia.android.service;

public interface ReplyListener
{
	void onPackageFilename( long requestId, String filename );

	void onDownloadProgress( long requestId, int percent );

	void onMediaProgress( long requestId, int percent, int mode );

	void onUploadProgress( long requestId, int percent );

	void onInstallProgress( long requestId, int percent );
}
