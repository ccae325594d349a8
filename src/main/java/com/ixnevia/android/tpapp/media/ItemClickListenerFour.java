package com.ixnevia.android.tpapp.media;

import android.view.View;

class ItemClickListenerFour implements View.OnClickListener  {
	final ItemPanelFour owner;
	ItemClickListenerFour(ItemPanelFour owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// While disconnected, a click connects instead of starting. Otherwise activeFour is set
		// under the activity lock before startFour is called.
		if (!owner.connected) {
			owner.activity.connect();
		} else {
			synchronized (owner.activity) {
				owner.activity.getState().activeFour = true;
			}
			owner.activity.controller.startFour();
		}
	}
}
