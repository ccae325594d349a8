/*
 * Closes the UpdateEnd screen, by calling finish on it, whenever the view this listener is
 * attached to is clicked.
 */
package com.ixnevia.android.tpapp.update;

import android.view.View;

class UpdateEndCloseListener implements View.OnClickListener {
	final UpdateEnd updateEnd;
	
	UpdateEndCloseListener(UpdateEnd activity) {
		this.updateEnd = activity;
	}
	
	@Override
	public void onClick(View v) {
		updateEnd.finish();
	}

}
