package com.ixnevia.android.tpapp.update;

import android.app.Activity;
import android.view.View;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.UpdateQueries;

class UploadResetListener implements View.OnClickListener {
	final Upload upload;
	
	UploadResetListener(Upload activity) {
		this.upload = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The state is read before the upload is stopped. The upload counters are then zeroed so the
		// restarted update begins from nothing.
		ConnectionState state = upload.getAppState();
		upload.controller.cancelTasks();		
		UpdateQueries.startUpdate(upload, state.serial, state.ssid, 0);
		state.stage = 0;
		state.uploadOk = false;
		state.uploadPkgProgress = 0;
		Upload.endWithResult(upload, Activity.RESULT_CANCELED);
	}


}
