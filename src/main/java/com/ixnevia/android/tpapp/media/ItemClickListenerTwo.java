package com.ixnevia.android.tpapp.media;

import android.view.View;

class ItemClickListenerTwo implements View.OnClickListener  {
	final ItemPanelTwo owner;
	ItemClickListenerTwo(ItemPanelTwo owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// While disconnected, a click connects instead of starting. Otherwise activeTwo is set
		// under the activity lock before startTwo is called.
		if (!owner.connected) {
			owner.activity.connect();
		} else {
			synchronized (owner.activity) {
				owner.activity.getState().activeTwo = true;
			}
			owner.activity.controller.startTwo();
		}
	}
}
