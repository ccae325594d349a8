/*
 * Starts the update flow for the connected scope: records mode 1 through UpdateQueries, copies the
 * scope's serial, SSID and filename into the shared ConnectionState at stage 1, then shows the
 * Wi-Fi prompt, from which Main.handleState takes over.
 */
package com.ixnevia.android.tpapp.main;

import android.view.View;

import com.ixnevia.android.contentprovider.TpContentProvider;
import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.UpdateQueries;

/**
 * If the scope is connected, start the update process for it.
 * 
 */
class UpdateClickListener implements View.OnClickListener {
	final UpdateItem owner;
	
	UpdateClickListener(UpdateItem owner) {
		this.owner = owner;
	}
	
	@Override public void onClick(View button) {
		if (owner.connected && owner.scope != null) {
			final String serial = owner.scope.getSerial();
			final String ssid = owner.scope.getSsid();
			final String filename = owner.scope.getFilename();
			UpdateQueries.checkUri(owner.activity, TpContentProvider.SCOPES_URI);
			// Start the update process
			UpdateQueries.startUpdate(owner.activity, serial, ssid, 1);
			// synch the state with the controller
			final ConnectionState state = owner.activity.getAppState();
			// Uses the same lock as UpdateItem's cancel handler; zeroing progress, error code and
			// attempts drops anything left from an earlier run.
			synchronized (state) {
				state.stage = 1;
				state.serial = serial;
				state.ssid = ssid;
				state.filename = filename;
				state.installPkgProgress = 0;
				state.errorCode = 0;
				state.attempts = 0;
			}
			owner.activity.showWifiDialog(owner);
		}
	}
}
