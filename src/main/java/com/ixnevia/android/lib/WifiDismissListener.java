/*
 * Runs whenever the Wi-Fi dialog closes, clearing its showing flag so that the next showWifiDialog
 * request builds a fresh dialog.
 */
package com.ixnevia.android.lib;

import android.content.DialogInterface;

/**
 * The WifiDismissListener processes every dismissal of the wifi dialog.
 */
class WifiDismissListener implements DialogInterface.OnDismissListener {

	final ScopeDialog activity;
	final OnDialogButtonListener callback;
	
	WifiDismissListener (ScopeDialog activity, OnDialogButtonListener cb) {
		this.activity = activity;
		this.callback = cb;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.wifiDialogShowing = false;
		// Code 3 marks dismissal, so after an OK (1) or Cancel (2) click the callback also
		// receives 3.
		if (callback != null) {callback.onButtonClick(activity.wifiDialog, 3);}
	}

}
