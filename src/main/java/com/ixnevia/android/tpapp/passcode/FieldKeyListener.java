package com.ixnevia.android.tpapp.passcode;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Wraps the field's own key listener to move between digit fields on backspace. Every other call
 * is forwarded unchanged.
 */
class FieldKeyListener implements KeyListener {
	
	final PasscodeGrabber grabber;
	
	KeyListener delegate = null;
	private int fieldIndex = 0;
	// Whether the field held text when the key went down, before the delegate deleted it.
	private boolean heldText = false;
	
	FieldKeyListener(PasscodeGrabber grabber, EditText toWrap, int fieldIndex) {
		this.grabber = grabber;
		delegate = toWrap.getKeyListener();
		this.fieldIndex = fieldIndex;
		// With no existing listener the wrapper is not installed, so delegate is never null when
		// these methods run.
		if(delegate != null) {
			toWrap.setKeyListener(this);
		}
	}
	
	// Delegates
	public void clearMetaKeyState(View v, Editable s, int x) {
		delegate.clearMetaKeyState(v, s, x);
	}
	public int getInputType() {
		return delegate.getInputType();
	}
	public boolean onKeyDown(View v, Editable s, int x, KeyEvent k) {
		heldText = s.length() > 0;
		return delegate.onKeyDown(v, s, x, k);
	}
	public boolean onKeyOther(View v, Editable s, KeyEvent k) {
		return delegate.onKeyOther(v, s, k);
	}
	
	public boolean onKeyUp(View v, Editable s, int x, KeyEvent k) {
		boolean result = delegate.onKeyUp(v, s, x, k);
		// Runs after the delegate has handled the key, so s is the text after the delete. Clearing
		// a previous field fires its DigitTextWatcher, which resets that digits entry to "".
		if(x == KeyEvent.KEYCODE_DEL) {
			if(s.length() < 1) {
				switch(fieldIndex) {
				case 1:
					// delete on 1 --> don't change focus
					grabber.digitField1.setText("");
					break;
				case 2:
					// delete on 2 --> clear and move back to 1
					grabber.digitField1.setText("");
					grabber.digitField1.requestFocus();
					break;
				case 3:
					// delete on 3 --> clear and move back to 2
					grabber.digitField2.setText("");
					grabber.digitField2.requestFocus();
					break;
				case 4:
					// The delete itself has already emptied field 4. Only when field 4 was empty
					// before it does the delete go back to field 3.
					if(!heldText) {
						// delete on 4 --> clear and move back to 3
						grabber.digitField3.setText("");
						grabber.digitField3.requestFocus();
					}
					else {
						// delete on 4, 4 filled --> clear 4, keep focus
						grabber.digitField4.setText("");
					}
					break;
				}
			}
		}
		return result;
	}
}
