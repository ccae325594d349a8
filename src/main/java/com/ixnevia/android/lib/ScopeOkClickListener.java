package com.ixnevia.android.lib;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The ScopeOkClickListener class processes all of the OK button clicks
 * for the scope wifi dialog and opens the Wi-Fi network picker.
 * 
 */
class ScopeOkClickListener implements DialogInterface.OnClickListener {

	final ScopeDialog activity;
	final OnDialogButtonListener callback;
	
	/**
	 * The Wi-Fi picker opens even when no callback is given. The dismiss that follows clears
	 * scopeDialogShowing.
	 */
	ScopeOkClickListener (ScopeDialog activity, OnDialogButtonListener cb) {
		this.activity = activity;
		this.callback = cb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The callback gets 1 before the picker activity is started.
		if (callback != null) {callback.onButtonClick(activity.scopeDialog, 1);}
		activity.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
	}

}
