package com.ixnevia.android.tpapp.media;

import android.view.View;

class ItemClickListenerThree implements View.OnClickListener  {
	final ItemPanelThree owner;
	ItemClickListenerThree(ItemPanelThree owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// While disconnected, a click connects instead of starting. Otherwise activeThree is set
		// under the activity lock before startThree is called.
		if (!owner.connected) {
			owner.activity.connect();
		} else {
			synchronized (owner.activity) {
				owner.activity.getState().activeThree = true;
			}
			owner.activity.controller.startThree();
		}
	}
}
