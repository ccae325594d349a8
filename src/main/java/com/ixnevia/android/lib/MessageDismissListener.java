package com.ixnevia.android.lib;

import android.content.DialogInterface;

/**
 * Clears the message dialog flag and notifies the callback when the
 * message dialog is dismissed.
 */
class MessageDismissListener implements DialogInterface.OnDismissListener {
	
	
	final ScopeDialog activity;
	final OnDialogButtonListener callback;
	
	/**
	 * Dismiss listener for the message dialog. It runs after button clicks, back presses and
	 * dismissMessageDialog().
	 */
	MessageDismissListener (ScopeDialog activity, OnDialogButtonListener cb) {
		this.activity = activity;
		this.callback = cb;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.messageDialogShowing = false;
		// Called last, so after any button the callback's final value is 3.
		if (callback != null) {callback.onButtonClick(activity.messageDialog, 3);}
	}

}
