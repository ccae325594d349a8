/*
 * Keeps a Passcode screen in step with each connection update. It closes the screen on disconnect,
 * refreshes the network name and stores the scope serial. It then maps the scope's passcode state
 * onto the state code, the button labels and enabled flags, and the intent the primary button will
 * start.
 */
package com.ixnevia.android.tpapp.passcode;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.StateObserver;
import com.ixnevia.android.tpapp.R;

class PasscodeStatusCallback extends StateObserver {
	final Passcode passcode;
	
	PasscodeStatusCallback(Passcode passcode) {
		this.passcode = passcode;
	}
	
	@Override
	public ConnectionState onStateChanged(long id, int code, ConnectionState status) {
		// If we lose connection, finish
		if(!status.scopeConnected) {
			passcode.finish();
			return status;
		}
		
		// Update the status line when the connection name changes
		if(passcode.lastStatus == null || !status.ssid.equals(passcode.lastStatus)) {
			passcode.lastStatus = status.ssid;
			passcode.statusText.setText(status.ssid);
		}
		
		passcode.serial = status.scope.getSsid();
		String state = status.scope.getPasscode();
		// A null state disables both buttons on every update. The known states below redraw only
		// when the state code changes, and a string matching none of them leaves everything as it
		// was.
		if(state == null) {
			passcode.state = 0;
			passcode.primaryButton.setEnabled(false);
			passcode.secondaryButton.setEnabled(false);
		}
		else if(state.equals("Off")) {
			if(passcode.state != 1) {
				passcode.state = 1;
				passcode.primaryButton.setText(R.string.passcode_on);
				passcode.primaryButton.setEnabled(true);
				passcode.secondaryButton.setEnabled(false);
				passcode.pendingAction = "com.ixnevia.android.intent.PASSCODE_ON";
			}
		}
		else if(state.equals("Unlocked")) {
			if(passcode.state != 3) {
				passcode.state = 3;
				passcode.primaryButton.setText(R.string.passcode_off);
				passcode.primaryButton.setEnabled(true);
				passcode.secondaryButton.setEnabled(true);
				passcode.pendingAction = "com.ixnevia.android.intent.PASSCODE_OFF";
			}
		}
		else if(state.equals("Locked")) {
			// Same handling as for unlocked.
			if(passcode.state != 2) {
				passcode.state = 2;
				passcode.primaryButton.setText(R.string.passcode_off);
				passcode.primaryButton.setEnabled(true);
				passcode.secondaryButton.setEnabled(true);
				passcode.pendingAction = "com.ixnevia.android.intent.PASSCODE_OFF";
			}
		}
		
		return status;
	}

}
