/*
 * Opens the support screen by its intent action on every click, with no connection check, unlike
 * the other menu listeners.
 */
package com.ixnevia.android.tpapp.main;

import android.content.Intent;
import android.view.View;

/**
 * Start the support screen.
 * 
 */
class SupportClickListener implements View.OnClickListener {
	final SupportItem owner;
	
	SupportClickListener(SupportItem owner) {
		this.owner = owner;
	}
	
	@Override public void onClick(View button) {
		final Intent i = new Intent("com.ixnevia.android.intent.SUPPORT");
		owner.activity.startActivity(i);
	}
}
