package com.ixnevia.android.tpapp.main;

import android.content.res.Resources;
import android.view.View;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.ProgressPanel;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.tpapp.R;

/**
 * The on-screen button associated with the media gallery item
 * 
 */
public class MediaItem extends ProgressPanel {
	private static final String TAG = MediaItem.class.getSimpleName();
		
	boolean connected = false;
	private boolean enabled = true;
	/**
	 * Starts as a single space so that the first computed status normally differs from it and gets
	 * applied.
	 */
	private String currentText = " ";
	private String itemLabel = null;
	private String itemsLabel = null;
	private String noItemsLabel = null;
	private String notConnectedLabel = null;

    /**
     * Create the media button. The activity cannot be null
     * 
     * @param activity The activity
     * @param buttonId ID of the button view associated with this element
	 * @param progressId ID of the progress bar associated with this element
	 * @param statusId ID of the status text view associated with this element
   */
    public MediaItem(ScopeDialog activity, int buttonId, int progressId, int statusId) {
	    super(activity, buttonId, progressId, statusId);
		this.button.setOnClickListener(new MediaClickListener(MediaItem.this));
		this.button.setEnabled(this.enabled);
		progressBar.setVisibility(View.INVISIBLE);
		Resources res = activity.getResources();
		itemLabel = res.getString(R.string.item);
		itemsLabel = res.getString(R.string.items);
		noItemsLabel = res.getString(R.string.no_items);
		notConnectedLabel = res.getString(R.string.scope_not_connected);
		if (activity.controller != null) {
			activity.controller.resendEvents();
			activity.controller.getCurrentScope();
		}
		// initialize the button
		this.onStateChanged(0, 0, activity.getAppState());
	}

	/**
	 * Respond to a change in the state of the connection. Subclasses may
	 * override this method to apply updates to the progress bar.
	 * 
	 * @param time The time of the event
	 * @param id The ID of this callback in the observers list
	 * @param state ConnectionState object referring to the current state
	 */
	@Override public ConnectionState onStateChanged(long time, int id, ConnectionState state) {
		connected = state.scopeConnected;
		final boolean stageZero = state.stage == 0;
		// The button is enabled only at stage 0, when no update is running. It is restyled only
		// when that changes.
		if (enabled != stageZero) {
			enabled = stageZero;
			buttonHelper.applyState(enabled, activity.visualEnabled, activity.soundEnabled);
		}
		String status = "";
		if (state.scopeConnected) {
			int count = 0;
			if (state.scope != null && state.scopeConnected) {
				// The count is getShotCount() plus getTagCount(). For example, 1 shows "1 item", 3
				// shows "3 items", and 0 or less shows the no-items label.
				count = state.scope.getShotCount() + state.scope.getTagCount();
			}
			if (count > 0) {
				status = "" + count + " " + (count == 1 ? itemLabel : itemsLabel);
			} else {
				status = noItemsLabel;
			}
		} else {
			status = notConnectedLabel;
		}
		if (!currentText.equals(status)) {
			currentText = status;
			statusHelper.setText(currentText, activity.visualEnabled, activity.soundEnabled);
		} else {
			// Unchanged text is still written back to the view.
			statusText.setText(currentText);
		}
		return state;
	}
}
