/*
 * Base for one passcode operation run by a PasscodeGrabber. submitPasscode sends a request and
 * stores its id in requestId, and handleResponse receives that request's response code. readState
 * returns the scope's passcode state, or null when there is no scope.
 */
package com.ixnevia.android.tpapp.passcode;

import com.ixnevia.android.lib.TpServiceConnection;
import com.ixnevia.android.lib.ConnectionState;

public class PasscodeAction {
	public long requestId = 0;
	public final TpServiceConnection service;
	public final PasscodeGrabber grabber;
	
	public PasscodeAction(PasscodeGrabber grabber) {
		this.service = grabber.controller;
		this.grabber = grabber;
	}
	
	public String readState() {
		ConnectionState state = grabber.getAppState();
		String scopeState = null;
		if(state.scope != null) {
			scopeState = state.scope.getPasscode();
		}
		return scopeState;
	}
	
	public void handleResponse(int code) {}
	
	public void submitPasscode(String code) {}

}
