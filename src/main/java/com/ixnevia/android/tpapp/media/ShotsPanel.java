package com.ixnevia.android.tpapp.media;

import android.content.res.Resources;
import android.view.View;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.ProgressPanel;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.tpapp.R;

/**
 * Panel for the shots. Mirrors the shared state into its button, progress bar and count label.
 */
public class ShotsPanel extends ProgressPanel {
	private static final String logTag = ShotsPanel.class.getSimpleName();
	private int itemCount = 0;
	private int progress = 0;
	private boolean enabled = true;
	private boolean active = false;
	private String label = " ";
	boolean connected = false;
	public ShotsPanel(final ScopeDialog activity, int buttonID, int progressID, int statusID) {
		super(activity, buttonID, progressID, statusID);
		this.button.setOnClickListener(new ShotsClickListener(this));
		this.button.setEnabled(enabled);
		progressBar.setVisibility(View.INVISIBLE);  // we really only need to do this once
	}
	
	/**
	 * Cached fields mean views are touched only on change. The returned state may have shotsActive
	 * and shotsProgress reset.
	 */
	@Override
	public ConnectionState onStateChanged(long timeStamp, int type, ConnectionState state) {
		connected = state.scopeConnected;
		if (active != state.shotsActive) {
			active = state.shotsActive;   // remember new state
			progressHelper.show(active, activity.visualEnabled, activity.soundEnabled);  // change color
		}
		// Disabled while panel three or four runs. In mode 0 at least one item is also needed;
		// other modes ignore the count.
		boolean newEnabledStatus = (!state.allMediaActive) && (!state.deleteActive);
		int newItemCount = 0;
		if ((state.scope != null) && state.scopeConnected) {
			newItemCount = state.scope.getShotCount();
			if (state.mode == 0) {
				newEnabledStatus = (newItemCount > 0) && (!state.allMediaActive) && (!state.deleteActive);
			}
		}
		if (enabled != newEnabledStatus) {  // if there was a change
			enabled = newEnabledStatus;   // remember new state
			buttonHelper.applyState(enabled, activity.visualEnabled, activity.soundEnabled);
		}
		String statusLabel = " "; // may have been connecting or something.
		// Disconnected or zero items gives " ". One item gives " 1 item", three give " 3 items".
		if (newItemCount > 0) {   // if there are any items
			itemCount = newItemCount;
			Resources res = activity.getResources();
			if (itemCount > 0) {
				statusLabel = " "+itemCount+" "+((itemCount == 1) ?res.getString(R.string.item) : res.getString(R.string.items));
			}
		}
		if (!label.equals(statusLabel)) {  // if there is a cahnge in status
			label = statusLabel;  // save new status
			statusHelper.setText(label, activity.visualEnabled, activity.soundEnabled);  // and apply it.
		}
		if (state.shotsActive) {
			if (state.shotsProgress != progress) {		
				progress = state.shotsProgress;
				progressBar.setProgress(progress);
			}
			// At 100 or more the run is marked finished in the shared state. The next call then
			// sees shotsActive false and switches back to idle color.
			if (state.shotsProgress >= 100) {
				state.shotsActive = false;
				state.shotsProgress = 0;
				progressBar.setProgress(0);
			}
		}
		return state;
	}
}
