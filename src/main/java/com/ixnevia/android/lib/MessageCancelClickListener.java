package com.ixnevia.android.lib;

import android.content.DialogInterface;

/**
 * The MessageCancelClickListener class processes all of the cancel button clicks
 * for the message dialog.
 */
class MessageCancelClickListener implements DialogInterface.OnClickListener{

	final ScopeDialog activity;
	final OnDialogButtonListener callback;
	
	/**
	 * Clears the flag at click time; the dismiss listener clears it again and reports 3.
	 */
	MessageCancelClickListener (ScopeDialog activity, OnDialogButtonListener cb) {
		this.activity = activity;
		this.callback = cb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.messageDialogShowing = false;
		// Reports 2 with the activity's current messageDialog field, not the dialog argument.
		if (callback != null) {callback.onButtonClick(activity.messageDialog, 2);}
	}

}
