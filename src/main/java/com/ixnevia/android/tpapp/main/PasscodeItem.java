package com.ixnevia.android.tpapp.main;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.ProgressPanel;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.tpapp.R;

/**
 * Scope passcode
 * 
 *
 */
public class PasscodeItem extends ProgressPanel {
	private static final String TAG = PasscodeItem.class.getSimpleName();

	/**
	 * PasscodeClickListener reads this to choose between the passcode screen and the connect
	 * prompt.
	 */
	boolean connected = false;
	private boolean enabled = true;
	/**
	 * Starts empty, so a connected scope with an unrecognised value shows nothing and causes no
	 * redraw.
	 */
	private String currentText = "";
	private String unlockedLabel = null;
	private String offLabel = null;
	private String disconnectedLabel = null;

	/**
	 * Create the passcode button item
	 * 
	 * @param activity
	 *            The activity
	 * @param buttonId
	 *            ID of the button view associated with this element
	 * @param progressId
	 *            ID of the progress bar associated with this element
	 * @param statusId
	 *            ID of the status text view associated with this element
	 */

	public PasscodeItem(
			ScopeDialog activity,
			int buttonId,
			int progressId,
			int statusId) {
		super(activity, buttonId, progressId, statusId);
		button.setOnClickListener(new PasscodeClickListener(PasscodeItem.this));
		button.setEnabled(enabled);
		unlockedLabel = activity.getResources().getString(R.string.passcode_is_unlocked);
		offLabel = activity.getResources().getString(R.string.passcode_is_off);
		disconnectedLabel = activity.getResources().getString(R.string.scope_not_connected);
	}

	/**
	 * Respond to a change in the state of the connection. Subclasses may
	 * override this method to apply updates to the progress bar.
	 * 
	 * @param time
	 *            The time of the event
	 * @param id
	 *            The ID of this callback in the observers list
	 * @param state
	 *            ConnectionState object referring to the current state
	 */
	@Override
	public ConnectionState onStateChanged(
			long time,
			int id,
			ConnectionState state) {
		connected = state.scopeConnected;
		String status = "";
		// A null scope or a value other than "Off" or "Unlocked" leaves the status empty even when
		// connected.
		if (connected && state.scope != null) {
			String passcode = state.scope.getPasscode();
			if (passcode != null) {
				if (passcode.equals("Off")) {
					status = this.offLabel;
				} else if (passcode.equals("Unlocked")) {
					status = this.unlockedLabel;
				}
			}
		} else {
			status = this.disconnectedLabel;
		}
		// The status view is redrawn only when the text changes.
		if (!currentText.equals(status)) {
			currentText = status;
			statusHelper.setText(currentText, activity.visualEnabled, activity.soundEnabled);
		}
		return state;
	}
}
