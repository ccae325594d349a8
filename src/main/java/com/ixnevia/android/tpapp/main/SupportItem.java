package com.ixnevia.android.tpapp.main;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.ProgressPanel;
import com.ixnevia.android.lib.ScopeDialog;

/**
 * Scope support
 * 
 * 
 */
public class SupportItem extends ProgressPanel {
	@SuppressWarnings("unused")
	private static final String TAG = SupportItem.class.getSimpleName();

	/**
	 * Stays true. Support needs no connection, so nothing here reacts to the state.
	 */
	private boolean enabled = true;

	/**
	 * Create a button item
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

	public SupportItem(
			ScopeDialog activity,
			int buttonId,
			int progressId,
			int statusId) {
		super(activity, buttonId, progressId, statusId);
		button.setOnClickListener(new SupportClickListener(SupportItem.this));
		button.setEnabled(enabled);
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
		// Ignores every event and returns the state unchanged.
		return state;
	}
}
