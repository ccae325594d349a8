package com.ixnevia.android.lib;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The WifiOkClickListener class processes all of the OK button clicks
 * for the wifi dialog and opens the Wi-Fi network picker.
 * 
 */
class WifiOkClickListener implements DialogInterface.OnClickListener {

	final ScopeDialog activity;
	final OnDialogButtonListener callback;
	
	/**
	 * The Wi-Fi picker opens even when no callback is given. The dismiss that follows clears
	 * wifiDialogShowing.
	 */
	WifiOkClickListener (ScopeDialog activity, OnDialogButtonListener cb) {
		this.activity = activity;
		this.callback = cb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The callback gets 1 before the picker activity is started.
		if (callback != null) {callback.onButtonClick(activity.wifiDialog, 1);}
		activity.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
	}

}
