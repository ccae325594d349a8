package com.ixnevia.android.tpapp.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.WindowManager;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.OnDialogButtonListener;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.ScopeLabel;
import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.lib.WifiIndicator;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.update.Download;
import com.ixnevia.android.tpapp.update.Info;
import com.ixnevia.android.tpapp.update.UpToDate;
import com.ixnevia.android.tpapp.update.Upload;

import java.io.File;

/**
 * This session provides the main screen for the dashboard
 * 
 */
public class Main extends ScopeDialog implements OnDialogButtonListener {
	private static final String TAG = Main.class.getSimpleName();

	/**
	 * These three flags keep stages 3, 4 and 6 from opening their screen again on every state
	 * event. resetState clears all three.
	 */
	private boolean downloadStarted = false;
	private boolean infoShown = false;
	private boolean uploadStarted = false;

	/**
	 * Zero means no modal request is outstanding. Stage 2 compares the event time with the token
	 * from getCloudVersion, so the token also serves as the expected event time.
	 */
	private long modalToken = 0;

	/**
	 * A background task to run periodic polling queries
	 */
	Handler handler = null;
	/**
	 * Posted in onCreate with a 15 second first delay. It reposts itself while handler is
	 * non-null.
	 */
	private  final Runnable pollTask = new PollRunnable(Main.this);

	/**
	 * Respond to a change in connection state
	 * 
	 * Display dialogs, and initiate user-interactions related to updates
	 * 
	 * @param time Time of the event
	 * @param id Observer ID
	 * @param state Current connection state
	 */
	void handleState(long time, int id, ConnectionState state) {
		// Stages with no case here, such as 0 and 7, do nothing. UpdateCallback never forwards
		// stage 0.
		switch(state.stage) {
		case 1: {
			// 1. Check for connection -- if already OFF-LINE, go to stage 2
			if (state.scopeOffline) {
				// request a modal state
				this.modalToken = 0;
				// Cleared so that stage 3 waits for a fresh cloud version before it compares
				// versions.
				state.cloudVersion = null;
				dismissDialog();
				// Only a positive result moves on to stage 2. Otherwise the stage stays 1 and the
				// dialog stays dismissed.
				if (UpdateQueries.startUpdate(this, state.serial, state.ssid, 2) > 0) {
					this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					state.stage = 2;
					showBusyDialog();
					// Runs again right away so that stage 2 sends the modal request without
					// waiting for the next event.
					handleState(time, id, state);
				}
			} else {
				dismissDialog();
				// show the connection dialog
				this.showWifiDialog(this);
			}
			break;
		}
		case 2: {
			// 2. Wait for OFF-LINE state and the modal request
			if (state.scopeOffline && this.controller != null) {
				if (this.modalToken == 0) {
					// The first pass only requests the modal session. The update mode is chosen on
					// a later event whose time equals the returned token.
					this.modalToken = controller.getCloudVersion(state.serial, state.filename);
				} else if (time == this.modalToken) {
					String version = UpdateQueries.getCloudFilename(this, state.serial);
					Log.v(TAG, "doModalUpdate(): pkgname='" + version + "'");
					// A package that is already in storage skips the download and goes straight to
					// the Info screen at stage 4.
					if (new File(StorageConfig.storagePath + '/' + version).exists()) {
						dismissDialog();
						UpdateQueries.startUpdate(this, state.serial, state.ssid, 4);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						state.stage = 4;
					} else {
						// START THE DOWNLOAD
						dismissDialog();
						UpdateQueries.startUpdate(this, state.serial, state.ssid, 3);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						state.stage = 3;
					}
				}
			} else {
				// present a dialog to the user
				dismissDialog();
				// show the connection dialog
				this.showWifiDialog(this);
			}
			break;
		}
		case 3: {
			// 3. Handle download -- if fail, go to stage 0. If pass, go to stage 4
			if (state.scopeOffline) {
				// Once startDownload sets downloadStarted, stage 3 events are ignored until
				// request 1 returns in onActivityResult.
				if (!this.downloadStarted) {
					if (this.modalToken == 0 && controller != null) {
						dismissDialog();
						state.cloudVersion = null;
						this.modalToken = controller.getCloudVersion(state.serial, state.filename);
					} else if (state.cloudVersion != null) {
						// If either version is null nothing happens, and a later event tries
						// again.
						final String version = UpdateQueries.getScopeVersion(this, state.serial);
						if (version != null) {
							// When the versions match, the update ends here with the up-to-date
							// screen.
							if (version.equals(state.cloudVersion)) {
								// reset the state, display "this scope is up to date" message
								resetState(state);
								dismissDialog();
								Intent i = new Intent(Main.this, UpToDate.class);
								startActivity(i);
							} else {
								// display Download progress dialog
								dismissDialog();
								startDownload(state);
							}
						}
					}
				}
			} else {
				// set update mode back to 1
				UpdateQueries.startUpdate(this, state.serial, state.ssid, 1);
				// Losing the offline state sets the stored mode back to 1 and shows the connection
				// dialog again. state.stage is not changed here.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				dismissDialog();
				this.showWifiDialog(this);
			}
			break;
		}
		case 4: {
			// 4. Show "Info" message -- pass/Next goes to stage 5, cancel goes to stage 0
			if (!this.infoShown) {
				// Set before the launch so that repeated stage 4 events open Info only once. It is
				// cleared on approval or by resetState.
				this.infoShown = true;
				Intent i = new Intent(this, Info.class);
				String info = UpdateQueries.getVersionInfoFile(this, state.serial);
				i.putExtra("info", info);
				i.putExtra("serial", state.serial);
				dismissDialog();
				// onActivityResult handles request 2: cancel resets, and any other result moves to
				// stage 5.
				startActivityForResult(i, 2);
			}
			break;
		}
		case 5: {
			// 5. Wait for the scope connection and a matching scope
			if (state.scopeConnected) {
				// The flow continues only when the connected scope's serial equals state.serial.
				// Otherwise the connect prompt names state.ssid.
				if (state.serial.equals(state.scope.getSerial())) {
					showBusyDialog();
					UpdateQueries.startUpdate(this, state.serial, state.ssid, 6);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					state.stage = 6;
					// Runs again so that stage 6 starts the upload in this same call.
					handleState(time, id, state);
				} else {
					dismissDialog();
					// ask the user to connect to the scope
					this.showWifiScopeDialog(state.ssid, this);
				}
			} else {
				dismissDialog();
				this.showWifiScopeDialog(state.ssid, this);
			}
			break;
		}
		case 6: {
			// 6. Queue upload and await completion
			if (!this.uploadStarted) {
				dismissDialog();
				startUpload(state);
			}
			break;
		}
		case 8: {
			// 8. Upload finished -- reset state and display the up-to-date screen
			dismissDialog();
			// resetState sets the stage to 0, so this case runs once per finished upload.
			resetState(state);
			Intent i = new Intent(this, UpToDate.class);
			startActivity(i);
			break;
		}
		case 9: {
			// 9. Reset state
			dismissDialog();
			resetState(state);
			break;
		}
		case 10: {
			// 10. Dismiss the dialog and reset state
			dismissDialog();
			resetState(state);
			break;
		}
		}
	}

	/**
	 * Uses request code 1. downloadStarted is set first so that stage 3 events during the download
	 * cannot start a second one.
	 */
	private void startDownload(ConnectionState state) {
		this.downloadStarted = true;
		final Intent i = new Intent(this, Download.class);
		final String pkg = UpdateQueries.getCloudFilename(this, state.serial);
		final String sha = UpdateQueries.getCloudChecksum(this, state.serial);
		final String txt = UpdateQueries.getVersionInfoFile(this, state.serial);
		i.putExtra("pkg", pkg);
		i.putExtra("checksum", sha);
		i.putExtra("info", txt);
		i.putExtra("serial", state.serial);
		startActivityForResult(i, 1);
	}

	/**
	 * Uses request code 3. uploadStarted keeps stage 6 from starting a second upload.
	 */
	private void startUpload(ConnectionState state) {
		this.uploadStarted = true;
		final Intent i = new Intent(this, Upload.class);
		i.putExtra("pkg", UpdateQueries.getCloudFilename(this, state.serial));
		i.putExtra("serial", state.serial);
		i.putExtra("ssid", state.ssid);
		dismissDialog();
		startActivityForResult(i, 3);
	}

	/**
	 * Return state to 0
	 * @param state The connection state
	 * @return true if the state was not already 0
	 */
	private boolean resetState(ConnectionState state) {
		boolean busy = false;
		// The stored mode and the screen-on flag change only when a stage is active. The flags and
		// counters below are cleared either way.
		if (state.stage != 0) {
			busy = true;
			UpdateQueries.startUpdate(this, state.serial, state.ssid, 0);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			state.stage = 0;
		}
		// clear the download and upload flags
		UpdateQueries.setUpdateDownloadFlag(this, state.serial, false);
		UpdateQueries.setUpdateUploadFlag(this, state.serial, false);
		state.finished = false;
		state.installPkgProgress = 0;
		state.errorCode = 0;
		this.infoShown = false;
		this.downloadStarted = false;
		this.uploadStarted = false;
		if (this.controller != null) {
			this.controller.resendEvents();
		}
		return busy;
	}

	/**
	 * Closes the busy and Wi-Fi dialogs that the stages open.
	 */
	private void dismissDialog() {
		dismissBusyDialog();
		dismissWifiDialog();
		dismissWifiScopeDialog();
	}

	public void onDialogDismissed() {
		// do nothing
	}

	@Override
	public void onButtonClick(AlertDialog dialog, int button) {
		// button 2 cancels the update
		if (button == 2) {
			resetState(this.getAppState());
		}
	}

	/**
	 * Handle the results of the Download, Info and Upload screens
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		switch(request) {
		case 2: {
			/*
			 * result from the Info Screen -- RESULT_OK = upgrade approved,
			 * RESULT_CANCELED = user cancel
			 */
			showBusyDialog();
			ConnectionState state = getAppState();
			// Any result other than RESULT_CANCELED counts as approval, not only RESULT_OK.
			if (result == RESULT_CANCELED) {
				dismissDialog();
				resetState(state);
				downloadStarted = false;
			} else {
				UpdateQueries.startUpdate(this, state.serial, state.ssid, 5);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				state.stage = 5;
				this.infoShown = false;
				state.installPkgProgress = 0;
			}
			break;
		}
		case 1: {
			ConnectionState state = getAppState();
			// Mode 10 is checked first and resets everything. Otherwise a set download flag starts
			// the download screen again.
			boolean canceled = UpdateQueries.isDownloadFlagSet(this, state.serial);
			int mode = UpdateQueries.getUpdateMode(this, state.serial);
			if (mode == 10) {
				resetState(state);
				downloadStarted = false;
			} else if (!canceled) {
				UpdateQueries.startUpdate(this, state.serial, state.ssid, 4);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				state.stage = 4;
				this.downloadStarted = false;
			} else {
				startDownload(state);
			}
			break;
		}
		case 3: {
			dismissDialog();
			ConnectionState state = getAppState();
			// resetState runs first and stores stage 0. The mode and stage are then set to 8, so
			// the next event shows the up-to-date screen.
			if (result == RESULT_OK) {
				resetState(state);
				UpdateQueries.startUpdate(this, state.serial, state.ssid, 8);
				uploadStarted = false;
				// uploading is done, now handle the response
				state.stage = 8;
			} else {
				resetState(state);
				UpdateQueries.startUpdate(this, state.serial, state.ssid, 0);
				uploadStarted = false;
				state.stage = 0;
			}
			break;
		}
		}
	}

	/*
	 * ACTIVITY LIFECYCLE METHODS.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "onCreate()");
		this.setContentView(R.layout.main);
		this.setTitle("");
		// request components of the observers list
		serviceObserver.addListener(new WifiIndicator(this, R.id.wifiView));
		serviceObserver.addListener(new ScopeLabel(this, R.id.statusText));
		serviceObserver.addListener(new MediaItem(this, R.id.button1,
				R.id.progressBar1, R.id.infoText1));
		serviceObserver.addListener(new ConfigureItem(this, R.id.button2, 0, 0));
		serviceObserver.addListener(new PasscodeItem(this, R.id.button5, 0,
				R.id.infoText5));
		serviceObserver.addListener(new UpdateItem(this, R.id.button4, 0, R.id.infoText4));
		serviceObserver.addListener(new SupportItem(this, R.id.button3, 0, 0));
		serviceObserver.addListener(new UpdateCallback(this));
		// restore the update state, if any (should be 0 at startup)
		if (savedInstanceState != null) {
			super.onLoadState(savedInstanceState);
		}
		// Polling runs on its own looper thread, off the UI thread.
		HandlerThread thread = new HandlerThread(TAG + ".background");
		thread.start();
		this.handler = new Handler(thread.getLooper());
		// The first poll comes after 15 seconds, and each poll schedules the next.
		this.handler.postDelayed(pollTask, 15000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.handler != null) {
			// Posted at the front so the looper quits before any pending poll runs. A null handler
			// also stops PollRunnable from reposting.
			this.handler.postAtFrontOfQueue(new QuitLooperTask(Main.this));
			this.handler = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.controller != null) {
			this.controller.resendEvents();
		}
	}

	/**
	 * Called to retrieve per-instance state from an activity before being
	 * killed so that the state can be restored in onCreate(Bundle) or
	 * onRestoreInstanceState(Bundle) (the Bundle populated by this method will
	 * be passed to both).
	 * 
	 * @param bundle
	 *            Bundle in which to store instance-specific state.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}
}
