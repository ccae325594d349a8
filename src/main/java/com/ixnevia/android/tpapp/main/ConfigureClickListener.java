package com.ixnevia.android.tpapp.main;

import android.content.Intent;
import android.view.View;

/**
 * Start the configure screen, if connected. 
 * If not connected, display the connect prompt.
 * 
 */
class ConfigureClickListener implements View.OnClickListener {
	final ConfigureItem owner;
	
	ConfigureClickListener(ConfigureItem owner) {
		this.owner = owner;
	}
	
	@Override public void onClick(View button) {
		// The flag comes from the last state event, so a connection change not yet observed is not
		// reflected.
		if (!owner.connected) {
			owner.activity.showDefaultWifiScopeDialog();
		} else {
			final Intent i = new Intent("com.ixnevia.android.intent.CONFIGURE");
			owner.activity.startActivity(i);
		}
	}
}
