package com.ixnevia.android.tpapp.media;

import android.view.View;

class TagsClickListener implements View.OnClickListener  {
	final TagsPanel owner;
	TagsClickListener(TagsPanel owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// While disconnected, a click connects instead of starting. Otherwise tagsActive is set
		// under the activity lock before downloadTags is called.
		if (!owner.connected) {
			owner.activity.showDefaultWifiScopeDialog();
		} else {
			synchronized (owner.activity) {
				owner.activity.getAppState().tagsActive = true;
			}
			owner.activity.controller.downloadTags();
		}
	}
}
