package com.ixnevia.android.tpapp.main;

import android.app.AlertDialog;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.OnDialogButtonListener;
import com.ixnevia.android.lib.ProgressPanel;
import com.ixnevia.android.lib.Scope;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;

/*
 * Check for scope updates
 * 
 */
public class UpdateItem extends ProgressPanel implements OnDialogButtonListener {
	private boolean enabled = true;
	boolean connected = false;
	/**
	 * Holds the last scope seen by onStateChanged and may be null. UpdateClickListener reads it
	 * together with connected.
	 */
	Scope scope = null;

	/**
	 * Create the update button item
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

	public UpdateItem(
			ScopeDialog activity,
			int buttonId,
			int progressId,
			int statusId) {
		super(activity, buttonId, progressId, statusId);
		this.button.setOnClickListener(new UpdateClickListener(UpdateItem.this));
		this.button.setEnabled(this.enabled);
		activity.controller.getCurrentScope();
		activity.getResources().getString(R.string.update_available);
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
		this.connected = state.scopeConnected;
		this.scope = state.scope;
		return state;
	}

	/**
	 * Cancel the upgrade
	 */
	@Override
	public void onButtonClick(AlertDialog dialog, int button) {
		// Button 2 cancels: the stored mode and state.stage both return to 0, and the stage is
		// written under the state's lock.
		if (button == 2) {
			final ConnectionState state = this.activity.getAppState();
			UpdateQueries.startUpdate(this.activity, state.serial, state.ssid, 0);
			synchronized (state) {
				state.stage = 0;
			}
		}
	}

}
