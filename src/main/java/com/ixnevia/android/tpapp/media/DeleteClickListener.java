package com.ixnevia.android.tpapp.media;

import android.view.View;

class DeleteClickListener implements View.OnClickListener  {
	final DeletePanel owner;
	DeleteClickListener(DeletePanel owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// While disconnected, a click connects instead of starting. Otherwise deleteActive is set
		// under the activity lock before deleteMedia is called.
		if (!owner.connected) {
			owner.activity.showDefaultWifiScopeDialog();
		} else {
			synchronized (owner.activity) {
				owner.activity.getAppState().deleteActive = true;
			}
			owner.activity.controller.deleteMedia();
		}
	}
}
