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
		// The state is read before the dialog closes. The upload counters are then zeroed so the
		// restarted update begins from nothing.
		ConnectionState state = upload.getConnectionState();
		upload.dialog.close();		
		UpdateQueries.startUpdate(upload, state.cloudFilename, state.cloudVersion, 0);
		state.uploadState = 0;
		state.uploadOk = false;
		state.uploadProgress = 0;
		Upload.finishWithResult(upload, Activity.RESULT_CANCELED);
	}


}
