/*
 * Reacts to each connection update for a PasscodeGrabber: it closes the grabber when the scope is
 * disconnected and shows the network name when it changes. It also passes the response code to the
 * current action when the update's id matches that action's request.
 */
package com.ixnevia.android.tpapp.passcode;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.StateObserver;

class GrabberStatusCallback extends StateObserver {
	
	final PasscodeGrabber grabber;
	
	GrabberStatusCallback(PasscodeGrabber grabber) {
		this.grabber = grabber;
	}

	@Override
	public ConnectionState onStateChanged(long id, int code, ConnectionState status) {
		
		if(!status.scopeConnected) {
			grabber.finish();
		}
		
		if(grabber.lastStatus == null || !status.ssid.equals(grabber.lastStatus)) {
			grabber.lastStatus = status.ssid;
			grabber.statusText.setText(status.ssid);
		}
		
		PasscodeAction action = grabber.currentAction();
		// Id 0 is excluded because requestId starts at 0 before any submit, so an update not tied
		// to a request can't match an idle action.
		if(id != 0L && action != null && id == action.requestId) {
			action.handleResponse(code);
		}
		
		return status;
	}
}
