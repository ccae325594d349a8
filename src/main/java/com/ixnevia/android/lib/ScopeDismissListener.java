/*
 * Runs whenever the scope Wi-Fi dialog closes, clearing its showing flag so that
 * showWifiScopeDialog may build a fresh dialog.
 */
package com.ixnevia.android.lib;

import android.content.DialogInterface;

/**
 * The ScopeDismissListener processes every dismissal of the scope wifi dialog.
 */
class ScopeDismissListener implements DialogInterface.OnDismissListener {

	final ScopeDialog activity;
	final OnDialogButtonListener callback;
	
	ScopeDismissListener (ScopeDialog activity, OnDialogButtonListener cb) {
		this.activity = activity;
		this.callback = cb;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.scopeDialogShowing = false;
		// Code 3 marks dismissal; a null callback, as passed by showDefaultWifiScopeDialog, skips
		// the report.
		if (callback != null) {callback.onButtonClick(activity.scopeDialog, 3);}
	}

}
