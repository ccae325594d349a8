package com.ixnevia.android.lib;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
	final MessageDialogFragment owner;

	DialogNoOpListener(MessageDialogFragment owner) {
		this.owner = owner;
	}

	/**
	 * The button only needs to close the dialog, which AlertDialog does after the click.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog closes on its own
	}
}
