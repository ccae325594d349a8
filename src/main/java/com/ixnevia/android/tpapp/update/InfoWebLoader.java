/*
 * Loads the Info screen's web view from a local file built from the storage path and the screen's
 * info field, on the first state callback only; resultSet stops later reloads.
 */
package com.ixnevia.android.tpapp.update;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.StateObserver;
import com.ixnevia.android.lib.StorageConfig;

class InfoWebLoader extends StateObserver {
	final Info info;
	
	InfoWebLoader(Info activity) {
		info = activity;
	}

	@Override
	public ConnectionState onStateChanged(long taskId, int taskResult, ConnectionState state) {
		if (!info.resultSet) {
			info.webView.loadUrl("file://" + StorageConfig.storagePath + info.info);
			info.resultSet = true;
		}
		return state;
	}
}
