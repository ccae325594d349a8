/*
 * Reacts to connection-state callbacks during a package download by updating the Download screen's
 * progress bar, percentage and remaining-time text, and ends that screen with a result. Every
 * callback does nothing once the screen's cancelled flag is set. Leaving the offline scope or
 * losing the controller sets that flag and shows a Wi-Fi dialog, whose button callback is also
 * handled here. A non-zero result for the screen's own task clears the update download flag and
 * shows an error, and progress reaching 100 ends the screen with RESULT_OK.
 */
package com.ixnevia.android.tpapp.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.OnDialogButtonListener;
import com.ixnevia.android.lib.StateObserver;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;

class DownloadProgressListener extends StateObserver implements OnDialogButtonListener {
	final Download download;
	
	DownloadProgressListener(Download activity) {
		download = activity;
	}

	@Override
	public ConnectionState onStateChanged(long taskId, int taskResult, ConnectionState state) {
		Log.w(Download.logTag, "Download.update(" + taskId +
			") done=" + download.cancelled +
			", req=" + taskId +
			", reply=" + taskResult +
			"state.downloadPkgProgress=" + state.downloadPkgProgress
			);
		// Serializes overlapping state callbacks on this listener, so the cancelled check and the
		// field updates run as one step.
		synchronized (this) {
			if (!download.cancelled) {
				if (!state.scopeOffline || download.controller == null) {
					download.cancelled = true;
					download.showWifiDialog(this);
				} else {
					if (state.downloadPkgProgress > 0 && state.downloadPkgProgress != download.progress) {
						download.progress = state.downloadPkgProgress;
						download.progressBar.setProgress(download.progress);
						// Remaining time scales the elapsed time by the share still left: 30000 ms
						// elapsed at 20% gives 30000*80/20/1000 = 120 s, which the branch below
						// shows as 2 minutes 0 seconds. The progress > 0 guard keeps the division
						// defined.
						download.seconds = (int) ((System.currentTimeMillis() - state.downloadStartTime) * (100 - state.downloadPkgProgress)
								/ state.downloadPkgProgress / 1000);
						if (download.seconds >= 60) {
							download.minutes = download.seconds / 60;
							download.seconds = download.seconds % 60;
							download.estimateView.setText(download.timeText + " " + download.minutes  + " "
									+ download.minutesText + " " + download.seconds + " " + download.secondsText);
						} else {
							download.minutes = 0;
							download.estimateView.setText(download.timeText + " " + download.seconds + " " + download.secondsText);
						}
						download.percentView.setText(download.progress + "%");
					}

				}
				if (taskId != 0 && taskId == download.taskId) {
					if (taskResult != 0) {
						state.downloadSuccess = false;
						UpdateQueries.setUpdateDownloadFlag(download, download.serial, false);
						download.showMessageDialog(R.string.error_downloading, download);
					}
				}
				if (state.downloadPkgProgress == 100) {					
					download.cancelled = true;
					download.estimateView.setText("");
					Download.endWithResult(download, Activity.RESULT_OK);
				}
			}
			return state;
		}			
	}

	@Override
	public void onButtonClick(AlertDialog dialog, int whichButton) {
		Log.w(Download.logTag, "onDismiss(" + whichButton + ")");
		// Only button 2 ends the screen as cancelled; any other button leaves it open.
		if (whichButton == 2) {
			download.cancelled = true;
			Download.endWithResult(download, Activity.RESULT_CANCELED);
		}
	}


}
