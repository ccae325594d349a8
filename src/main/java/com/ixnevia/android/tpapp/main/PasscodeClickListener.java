package com.ixnevia.android.tpapp.main;

import android.content.Intent;
import android.view.View;

/**
 * Start the passcode screen, if connected. 
 * If not connected, display the connect prompt.
 * 
 */
class PasscodeClickListener implements View.OnClickListener {
	final PasscodeItem owner;
	
	PasscodeClickListener(PasscodeItem owner) {
		this.owner = owner;
	}
	
	@Override public void onClick(View button) {
		if (!owner.connected) {
			owner.activity.showDefaultWifiScopeDialog();
		} else {
			final Intent i = new Intent("com.ixnevia.android.intent.PASSCODE");
			owner.activity.startActivity(i);
		}
	}
}
