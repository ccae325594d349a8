package com.ixnevia.android.tpapp.main;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.StateObserver;

/**
 * Listens for updates to the connection state and notifies the activity
 * that there has been a change.
 *
 * Events in stage 0 are not sent to the activity.
 * 
 */
class UpdateCallback extends StateObserver {
	final Main activity;
	
	UpdateCallback(Main activity) {
		this.activity = activity;
	}

	@Override
	public ConnectionState onStateChanged(
			long time,
			int id,
			ConnectionState state) {
		// Stage 0 means no update is in progress, so handleState is skipped. The state is returned
		// unchanged.
		if (state.stage != 0) {
			activity.handleState(time, id, state);
		}
		return state;
	}
}
