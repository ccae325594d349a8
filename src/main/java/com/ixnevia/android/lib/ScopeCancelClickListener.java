package com.ixnevia.android.lib;

import android.content.DialogInterface;

/**
 * The ScopeCancelClickListener class processes all of the cancel button clicks
 * for the scope wifi dialog.
 */
class ScopeCancelClickListener implements DialogInterface.OnClickListener{

	final ScopeDialog activity;
	final OnDialogButtonListener callback;
	
	/**
	 * Cancel does not clear scopeDialogShowing; the dismiss that follows the click does.
	 */
	ScopeCancelClickListener (ScopeDialog activity, OnDialogButtonListener cb) {
		this.activity = activity;
		this.callback = cb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reports 2 with the activity's current scopeDialog field, not the dialog argument.
		if (callback != null) {callback.onButtonClick(activity.scopeDialog, 2);}
	}

}
