/*
 * Turns the passcode off with a single entry. Submitting shows the busy dialog and sends
 * clearPasscode. The matching response closes the grabber only when the scope then reports "Off".
 */
package com.ixnevia.android.tpapp.passcode;

import com.ixnevia.android.lib.MessageDialogFragment;
import com.ixnevia.android.lib.SoundManager;
import com.ixnevia.android.tpapp.R;

public class PasscodeOff extends PasscodeAction {
	private static final String tag = PasscodeOff.class.getSimpleName();
	
	public PasscodeOff(PasscodeGrabber grabber) {
		super(grabber);
		
		grabber.messageText.setText(R.string.grab_passcode_enter);
		
		grabber.clearInputs();
		grabber.statusText.setText("");
	}
	
	@Override
	public void handleResponse(int code) {
		boolean done = false;
		MessageDialogFragment md = null;
		
		grabber.dismissBusyDialog();
		
		// A failed request leaves the prompt and digits untouched. A completed request that leaves
		// any state other than "Off" counts as a wrong passcode and resets the entry.
		if(code != 0) {
			if(grabber.soundEnabled) {
				SoundManager.init(grabber);
	    		SoundManager.playSound(3);
			}
			md = MessageDialogFragment.create(grabber.getResources().getString(R.string.grab_passcode_http_error));
			md.show(grabber.getSupportFragmentManager(), tag);
		}
		else {
			String state = readState();
			if(state != null && state.equals("Off")) {
				done = true;
			}
			else {
				// Show error dialog and start over
				if(grabber.soundEnabled) {
					SoundManager.init(grabber);
					SoundManager.playSound(3);
				}
				md = MessageDialogFragment.create(grabber.getResources().getString(R.string.grab_passcode_no_match));
				md.show(grabber.getSupportFragmentManager(), tag);
				grabber.messageText.setText(R.string.grab_passcode_enter);
				grabber.statusText.setText("");
				grabber.clearInputs();
			}
		}
		
		// Removing this action before finishing leaves the grabber's queue empty.
		if(done) {
			grabber.removeAction(this);
			grabber.finish();
		}
	}

	@Override
	public void submitPasscode(String p) {
		grabber.showBusyDialog();
		requestId = service.clearPasscode(p);
    }
	
}
