/*
 * Mirrors one of a PasscodeGrabber's four digit fields into the grabber's shared digits array and
 * moves focus to the next field once that slot is non-empty. When all four slots hold text, it
 * joins them and hands the result to the grabber's current action.
 */
package com.ixnevia.android.tpapp.passcode;

import android.text.Editable;
import android.text.TextWatcher;

class DigitTextWatcher implements TextWatcher {
	// Updates digits, triggers submission when full
	
	final PasscodeGrabber grabber;
	
	/**
	 * The field's 1-based position; a value outside 1 to 4 updates no slot but still runs the
	 * completeness check.
	 */
	private int fieldIndex = 0;
	
	DigitTextWatcher(PasscodeGrabber grabber, int fieldIndex) {
		this.grabber = grabber;
		this.fieldIndex = fieldIndex;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	public void afterTextChanged(Editable s) {
		// Called after a field is edited
		String numbericString = s.toString();
		
		switch(fieldIndex) {
		case 1:
			grabber.digits[0] = numbericString;
			if(grabber.digits[0].length() > 0) {
				grabber.digitField2.requestFocus();
			}
			break;
		case 2:
			grabber.digits[1] = numbericString;
			if(grabber.digits[1].length() > 0) {
				grabber.digitField3.requestFocus();
			}
			break;
		case 3:
			grabber.digits[2] = numbericString;
			if(grabber.digits[2].length() > 0) {
				grabber.digitField4.requestFocus();
			}
			break;
		case 4:
			grabber.digits[3] = numbericString;
			break;
		}
		// This check runs after an edit to any field, so refilling one field while the other three
		// hold text submits again; e.g. slots "1","2","3","4" submit "1234".
		if(grabber.digits[0].length() > 0 && grabber.digits[1].length() > 0 && grabber.digits[2].length() > 0 && grabber.digits[3].length() > 0) {
			// we have all 4 digits, submit the request
			PasscodeAction pca = grabber.currentAction();
			pca.submitPasscode(grabber.digits[0] + grabber.digits[1] + grabber.digits[2] + grabber.digits[3]);
		}
	}
}
