package com.ixnevia.android.tpapp.passcode;

import com.ixnevia.android.lib.MessageDialogFragment;
import com.ixnevia.android.lib.SoundManager;
import com.ixnevia.android.tpapp.R;

public class PasscodeChange extends PasscodeAction {
	
	private static final String tag = PasscodeChange.class.getSimpleName();
	
	private String firstEntry = null;
	private String secondEntry = null;
	
	public PasscodeChange(PasscodeGrabber grabber) {
		super(grabber);
		grabber.messageText.setText(R.string.grab_passcode_old);
		grabber.clearInputs();
		grabber.statusText.setText("");
	}
	
	@Override
	public void handleResponse(int code) {
		// Phase by fields: neither set means expecting the old passcode, only firstEntry means the
		// new one, and both set means confirming or awaiting the final reply. A zero-code reply
		// with both set finishes without reading the state.
		boolean done = false;
    	
		grabber.dismissBusyDialog();
    	
    	MessageDialogFragment md = null;
    	// On failure the phase does not change: a failed check of the old passcode leaves it
    	// unverified, so it is asked for again, and a failed final request keeps both entries.
    	if(code != 0) {
    		md = MessageDialogFragment.create(grabber.getResources().getString(R.string.grab_passcode_http_error));
        	md.show(grabber.getSupportFragmentManager(), tag);
        	if(secondEntry == null) {
        		firstEntry = null;
        	}
    	}
    	// result depends on what phase we're in
    	else {
	    	// old entered properly, prompt for new
	    	if(firstEntry != null && secondEntry == null) {
	    		// After the history query on the old passcode, "Off" is taken to mean that it
	    		// matched.
	    		String state = readState();
	    		if(state != null && state.equals("Off")) {
	    			grabber.messageText.setText(R.string.grab_passcode_new);
	    		}
	    		else {
	    			// Show error dialog and start over
	    			md = MessageDialogFragment.create(grabber.getResources().getString(R.string.grab_passcode_no_match));
	    			md.show(grabber.getSupportFragmentManager(), tag);
	    			firstEntry = null;
	    			secondEntry = null;
	    			grabber.messageText.setText(R.string.grab_passcode_old);
	    			grabber.clearInputs();
	    			grabber.statusText.setText("");
	    		}
	    	}
	    	else if(firstEntry != null && secondEntry != null) {
	    		// made it through two entries, done
	    		done = true;
	    	}
    	}
    	
    	if(done) {
        	grabber.removeAction(this);
    		grabber.finish();
        }
    }
	
	@Override
	public void submitPasscode(String p) {
    	
    	// Only the old passcode and the confirmed new one reach the service. The first new entry
    	// is held locally.
    	if(firstEntry == null) {
	    	// old passcode entry
	    	firstEntry = p;
	    	grabber.clearInputs();
	    	grabber.showBusyDialog();
	    	requestId = service.clearPasscode(p);
    	}
    	else if(secondEntry == null) {
    		secondEntry = p;
    		grabber.clearInputs();
    		grabber.messageText.setText(R.string.grab_passcode_confirm_new);
    	}
    	else {
    		// A mismatch restarts from the old-passcode step, not just from confirmation.
    		if(secondEntry.equals(p)) {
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
				secondEntry = null;
				grabber.messageText.setText(R.string.grab_passcode_old);
				grabber.clearInputs();
				grabber.statusText.setText("");
    	    }
    	}
    }

}
