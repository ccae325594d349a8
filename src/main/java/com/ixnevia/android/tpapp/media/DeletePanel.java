package com.ixnevia.android.tpapp.media;

import android.content.res.Resources;
import android.view.View;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.ProgressPanel;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.tpapp.R;

/**
 * Panel working on both item counts. It has no count field and builds its label from the sum.
 */
public class DeletePanel extends ProgressPanel {
	private static final String logTag = TagsPanel.class.getSimpleName();
	private int progress = 0;
	private boolean enabled = true;
	private boolean active = false;
	private String label = " ";
	boolean connected = false;
	public DeletePanel(final ScopeDialog activity, int buttonID, int progressID, int statusID) {
		super(activity, buttonID, progressID, statusID);
		this.button.setOnClickListener(new DeleteClickListener(this));
		this.button.setEnabled(enabled);
		progressBar.setVisibility(View.INVISIBLE);  // we really only need to do this once
	}
	
	/**
	 * Cached fields mean views are touched only on change. The returned state may have deleteActive
	 * and deleteProgress reset.
	 */
	@Override
	public ConnectionState onStateChanged(long timeStamp, int type, ConnectionState state) {
		connected = state.scopeConnected;
		if (active != state.deleteActive) {
			active = state.deleteActive;   // remember new state
			progressHelper.show(active, activity.visualEnabled, activity.soundEnabled);  // change color
		}
		// Disabled while panel one, two or three runs. In mode 0 only the combined count must be
		// above zero, so 0 + 2 enables it.
		boolean newEnabledStatus = (!state.shotsActive) && (!state.allMediaActive) && (!state.tagsActive);
		int shotCount = 0;
		int tagCount = 0;
		if ((state.scope != null) && state.scopeConnected) {
			shotCount = state.scope.getShotCount();
			tagCount = state.scope.getTagCount();
			if (state.mode == 0) {
				newEnabledStatus = ((shotCount + tagCount) > 0) && (!state.shotsActive) && (!state.allMediaActive) && (!state.tagsActive);
			}
		}
		if (enabled != newEnabledStatus) {  // if there was a change
			enabled = newEnabledStatus;   // remember new state
			buttonHelper.applyState(enabled, activity.visualEnabled, activity.soundEnabled);
		}
		String statusLabel = " "; // may have been connecting or something.
		// The label shows the sum whether or not the button is enabled. For example 1 + 0 gives "1
		// item"; disconnected gives " ".
		int sum = shotCount+tagCount;
		if (sum > 0) {   // if there are any items
			Resources res = activity.getResources();
			if (sum > 0) {
				statusLabel = sum+" "+((sum == 1) ?res.getString(R.string.item) : res.getString(R.string.items));
			}
		}
		if (!label.equals(statusLabel)) {  // if there is a cahnge in status
			label = statusLabel;  // save new status
			statusHelper.setText(label, activity.visualEnabled, activity.soundEnabled);  // and apply it.
		}
		if (state.deleteActive) {
			if (state.deleteProgress != progress) {		
				progress = state.deleteProgress;
				progressBar.setProgress(progress);
			}
			// At 100 or more the run is marked finished in the shared state. The next call then
			// sees deleteActive false and switches back to idle color.
			if (state.deleteProgress >= 100) {
				state.deleteActive = false;
				state.deleteProgress = 0;
				progressBar.setProgress(0);
			}
		}
		return state;
	}
}
