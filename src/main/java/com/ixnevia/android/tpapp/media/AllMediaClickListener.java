package com.ixnevia.android.tpapp.media;

import android.view.View;

class AllMediaClickListener implements View.OnClickListener  {
	final AllMediaPanel owner;
	AllMediaClickListener(AllMediaPanel owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// While disconnected, a click connects instead of starting. Otherwise allMediaActive is set
		// under the activity lock before downloadAllMedia is called.
		if (!owner.connected) {
			owner.activity.showDefaultWifiScopeDialog();
		} else {
			synchronized (owner.activity) {
				owner.activity.getAppState().allMediaActive = true;
			}
			owner.activity.controller.downloadAllMedia();
		}
	}
}
