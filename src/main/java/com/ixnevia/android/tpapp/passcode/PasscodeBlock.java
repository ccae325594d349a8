/*
 * Handles entry on a locked scope for a PasscodeGrabber: each full entry shows the busy dialog and
 * sends one request. The matching response either closes the grabber or reports an error.
 */
package com.ixnevia.android.tpapp.passcode;

import com.ixnevia.android.lib.MessageDialogFragment;
import com.ixnevia.android.lib.SoundManager;
import com.ixnevia.android.tpapp.R;

/**
 * Unlocks with one entry sent by setPasscode. It succeeds only if the scope then reports
 * "Unlocked".
 */
public class PasscodeBlock extends PasscodeAction {
	
	private static final String tag = PasscodeBlock.class.getSimpleName();
	
	public PasscodeBlock(PasscodeGrabber grabber) {
		super(grabber);
		grabber.messageText.setText(R.string.grab_passcode_enter_locked);
		grabber.statusText.setText("");
	}
	
	@Override
	public void handleResponse(int code) {
		boolean done = false;
		
		// The busy dialog that submitPasscode shows is dismissed first on every response, whether
		// or not it succeeded.
		grabber.dismissBusyDialog();
		
		MessageDialogFragment md = null;
		// A non-zero code means the request failed: only the error dialog is shown, and the prompt
		// and entered digits are left as they were.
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
    			grabber.messageText.setText(R.string.grab_passcode_enter_locked);
    			grabber.clearInputs();
    			grabber.statusText.setText("");
			}
		}
		
		// Only a confirmed unlock removes this action and closes the screen; otherwise it stays
		// current for the next entry.
		if(done) {
        	grabber.removeAction(this);
    		grabber.finish();
        }
	}

	@Override
	public void submitPasscode(String p) {
		grabber.showBusyDialog();
		requestId = service.setPasscode(p);
    }

}
