/*
 * Turns the passcode on with two matching entries. The first is only stored, and the prompt
 * switches to confirmation. The second is compared with it and, if equal, sent by setPasscode. The
 * response closes the grabber once the scope reports "Unlocked".
 */
package com.ixnevia.android.tpapp.passcode;

import com.ixnevia.android.lib.MessageDialogFragment;
import com.ixnevia.android.lib.SoundManager;
import com.ixnevia.android.tpapp.R;

public class PasscodeOn extends PasscodeAction {
	
	private static final String tag = PasscodeOn.class.getSimpleName();
	
	/**
	 * Holds the entry awaiting confirmation; while it is null, the next submit counts as a first
	 * entry. Only a differing confirmation resets it, so after a failed request the next full
	 * entry is compared against it again.
	 */
	private String firstEntry = null;
	
	public PasscodeOn(PasscodeGrabber grabber) {
		super(grabber);
		grabber.messageText.setText(R.string.grab_passcode_enter);
		grabber.statusText.setText("");
	}
	
	@Override
	public void handleResponse(int code) {
		boolean done = false;
		
		grabber.dismissBusyDialog();
		
		MessageDialogFragment md = null;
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
			if(state != null && state.equals("Unlocked")) {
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
				grabber.clearInputs();
				grabber.statusText.setText("");
			}
		}
		
		if(done) {
			grabber.removeAction(this);
			grabber.finish();
		}
	}
	
	@Override
	public void submitPasscode(String p) {
		if(firstEntry == null) {
			firstEntry = p;
			grabber.clearInputs();
			grabber.messageText.setText(R.string.grab_passcode_confirm);
		}
		else {
		
			// For example, a first entry of "1234" followed by "1234" sends the request, while
			// "1234" followed by "1235" shows the mismatch dialog and restarts from a first entry.
			if(firstEntry.equals(p)) {
				grabber.showBusyDialog();
				requestId = service.setPasscode(p);
		    } else {
		    	MessageDialogFragment md = null;
		        if(grabber.soundEnabled) {
		        	SoundManager.init(grabber);
		    		SoundManager.playSound(3);
		        }
		        md = MessageDialogFragment.create(grabber.getResources().getString(R.string.grab_passcode_no_match));
			    md.show(grabber.getSupportFragmentManager(), tag);
		        firstEntry = null;
		        grabber.clearInputs();
		        grabber.messageText.setText(R.string.grab_passcode_enter);
		    }
		}
    }
	
}
