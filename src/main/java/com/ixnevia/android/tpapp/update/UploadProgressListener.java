/*
 * Reacts to connection-state callbacks during a package upload by updating the Upload screen's
 * progress bar, percentage and time estimate. While the screen is not cancelled, the allowRetry
 * flag is set true only while upload progress is below 100, and each change is pushed to the
 * button helper. Losing the connected scope or the controller cancels the screen and shows a Wi-Fi
 * scope dialog. A non-zero result for the screen's own task marks the upload failed and shows an
 * error. When install progress reaches 100 in any other callback, both counters are zeroed and the
 * screen ends with RESULT_OK.
 */
package com.ixnevia.android.tpapp.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.OnDialogButtonListener;
import com.ixnevia.android.lib.StateObserver;
import com.ixnevia.android.tpapp.R;

class UploadProgressListener extends StateObserver implements OnDialogButtonListener {
	final Upload upload;
	
	UploadProgressListener(Upload activity) {
		this.upload = activity;
	}

	@Override
	public ConnectionState onStateChanged(long taskId, int taskResult, ConnectionState state) {
		// Starting from the current setting means a callback that arrives after cancellation
		// leaves the retry state unchanged.
		boolean allows = upload.allowRetry;
		synchronized (this) {
			if (!upload.cancelled) {
				allows = state.uploadPkgProgress < 100;		
				if (!state.scopeConnected || upload.controller == null) {
					upload.cancelled = true;
					upload.showWifiScopeDialog(upload.ssid, this);
				} else if (state.uploadPkgProgress <= 100) {
					Log.d(Upload.logTag,
							"MyContraption.update(): state.uploadPkgProgress="
									+ state.uploadPkgProgress);
					// overall progress is the mean of the upload and the completion stage
					int overall = (state.uploadPkgProgress + state.installPkgProgress) / 2;
					if (overall != upload.progress) {
						upload.progress = overall;
						upload.progressBar.setProgress(upload.progress);
						if (overall > 0 ) {
							// Example: 60000 ms elapsed at overall 40 gives 60000*60/40/1000 = 90
							// s. With install at 20, the fixed install allowance adds 205*80/100 =
							// 164 s, so 254 s is shown as 4 minutes 14 seconds.
							upload.seconds = (int) ((System.currentTimeMillis() - state.uploadStartTime) * (100 - overall)
								/ overall / 1000);
							upload.seconds += (200 + 5) * (100 - state.installPkgProgress) / 100;
							if (upload.seconds >= 60) {
								upload.minutes = upload.seconds / 60;
								upload.seconds = upload.seconds % 60;
								upload.estimateView.setText(upload.timeText + " " + upload.minutes + " " + upload.minutesText + " "
										+ upload.seconds + " " + upload.secondsText);
							} else {
								upload.minutes = 0;
								upload.estimateView.setText(upload.timeText + " " + upload.seconds + " " + upload.secondsText);
							}
							upload.percentView.setText(overall + "%");
						}
					}
				}
				if (taskId != 0 && taskId == upload.taskId) {
					if (taskResult != 0) {
						state.uploadOk = false;
						upload.showMessageDialog(R.string.error_uploading, upload);
					}
				} else if (state.installPkgProgress == 100) {
					upload.cancelled = true;
					upload.estimateView.setText("");		
					state.installPkgProgress = 0;
					state.uploadPkgProgress = 0;
					Upload.endWithResult(upload, Activity.RESULT_OK);
				}
			}
		}
		// The helper is updated outside the lock, and only when the allowed state has actually
		// changed.
		if (upload.allowRetry != allows) {
			upload.allowRetry = allows;
			upload.buttonHelper.applyState(upload.allowRetry, upload.visualEnabled, upload.soundEnabled);
		}
		return state;
	}

	@Override
	public void onButtonClick(AlertDialog dialog, int whichButton) {
		Log.w(Upload.logTag, "onDismiss(" + whichButton + ")");
		if (whichButton == 2) {
			upload.cancelled = true;
			Upload.endWithResult(upload, Activity.RESULT_CANCELED);
		}
	}
}
