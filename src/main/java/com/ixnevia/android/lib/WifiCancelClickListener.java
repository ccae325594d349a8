package com.ixnevia.android.lib;

import android.content.DialogInterface;

/**
 * The WifiCancelClickListener class processes all of the cancel button clicks
 * for the wifi dialog.
 */
class WifiCancelClickListener implements DialogInterface.OnClickListener{

	final ScopeDialog activity;
	final OnDialogButtonListener callback;
	
	/**
	 * Cancel does not clear wifiDialogShowing; the dismiss that follows the click does.
	 */
	WifiCancelClickListener (ScopeDialog activity, OnDialogButtonListener cb) {
		this.activity = activity;
		this.callback = cb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reports 2 with the activity's current wifiDialog field, not the dialog argument.
		if (callback != null) {callback.onButtonClick(activity.wifiDialog, 2);}
	}

}
