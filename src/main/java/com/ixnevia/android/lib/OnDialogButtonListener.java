/*
 * Callback that receives an AlertDialog and the which value of the button pressed on it.
 */
package com.ixnevia.android.lib;

import android.app.AlertDialog;

public interface OnDialogButtonListener {
	public void onButtonClick(AlertDialog dialog,
			int which);
}
