package com.ixnevia.android.tpapp.passcode;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Consumes the keyboard's action key (Next, Done, Enter) on the digit fields. DigitTextWatcher
 * already moves focus and submits, so the key neither jumps to another view nor closes the
 * keyboard while the grabber asks for the next entry.
 */
class PasscodeEditorActionListener implements TextView.OnEditorActionListener {
	
	final PasscodeGrabber grabber;
	
	PasscodeEditorActionListener(PasscodeGrabber grabber) {
		this.grabber = grabber;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return true;
	}
}
