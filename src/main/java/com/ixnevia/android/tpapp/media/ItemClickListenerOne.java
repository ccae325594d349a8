package com.ixnevia.android.tpapp.media;

import android.view.View;

class ItemClickListenerOne implements View.OnClickListener  {
	final ItemPanelOne owner;
	ItemClickListenerOne(ItemPanelOne owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// While disconnected, a click connects instead of starting. Otherwise activeOne is set
		// under the activity lock before startOne is called.
		if (!owner.connected) {
			owner.activity.connect();
		} else {
			synchronized (owner.activity) {
				owner.activity.getState().activeOne = true;
			}
			owner.activity.controller.startOne();
		}
	}
}
