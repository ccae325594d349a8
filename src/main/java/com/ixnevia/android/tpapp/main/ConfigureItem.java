package com.ixnevia.android.tpapp.main;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.ProgressPanel;
import com.ixnevia.android.lib.ScopeDialog;

/**
 * Configure menu item on the main menu
 * 
 *
 */
public class ConfigureItem extends ProgressPanel {
	@SuppressWarnings("unused")
	private static final String TAG = ConfigureItem.class.getSimpleName();

	private boolean enabled = true;
	/**
	 * Updated on every state event and read by ConfigureClickListener. The button itself always
	 * stays enabled.
	 */
	boolean connected = false;

	/**
	 * Create the configure button item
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

	public ConfigureItem(
			ScopeDialog activity,
			int buttonId,
			int progressId,
			int statusId) {
		super(activity, buttonId, progressId, statusId);
		button.setOnClickListener(new ConfigureClickListener(ConfigureItem.this));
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
		// Only the connection flag is tracked, and the state is returned unchanged.
		connected = state.scopeConnected;
		return state;
	}
}
