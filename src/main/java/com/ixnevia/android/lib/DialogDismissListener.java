/*
 * Clears the owning ScopeDialog's busyDialogShowing flag whenever the dialog it listens to is
 * dismissed.
 */
package com.ixnevia.android.lib;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final ScopeDialog owner;

	DialogDismissListener(ScopeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.owner.busyDialogShowing = false;
	}
}
