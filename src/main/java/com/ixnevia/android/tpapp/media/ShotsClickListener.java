package com.ixnevia.android.tpapp.media;

import android.view.View;

class ShotsClickListener implements View.OnClickListener  {
	final ShotsPanel owner;
	ShotsClickListener(ShotsPanel owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// While disconnected, a click connects instead of starting. Otherwise shotsActive is set
		// under the activity lock before downloadShots is called.
		if (!owner.connected) {
			owner.activity.showDefaultWifiScopeDialog();
		} else {
			synchronized (owner.activity) {
				owner.activity.getAppState().shotsActive = true;
			}
			owner.activity.controller.downloadShots();
		}
	}
}
