package com.ixnevia.android.lib;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.settings.Settings;

/**
 * This abstract class is the base for application activities that are
 * aware of the state of the service and of the connection to the scope.
 * It also controls the dialogs that are displayed in response to changes
 * in device and/or system state.
 */
public abstract class ScopeDialog extends FragmentActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Refreshable {

	/**
	 * Null after onDestroy, and also between onPause and onResume when background mode is enabled.
	 */
	public TpServiceConnection controller = null;
	public boolean visualEnabled = true;
	public boolean soundEnabled = true;
	public boolean backgroundEnabled = false;
	/**
	 * Gates every dialog show. It is set at the end of onCreate and in onResume, and cleared in
	 * onPause.
	 */
	public boolean resumed = false;
	protected SharedPreferences prefs = null;
	public ServiceStateController serviceObserver = null;
	/**
	 * The WifiDialog is displayed when the user presses buttons that require
	 * a wireless connection.  If OK is pressed, the user is taken
	 * to the Android Wi-Fi network picker.  Otherwise, if the user presses
	 * Cancel, this dialog is simply dismissed.  There is no automatic
	 * reuse of the dialog.  Its existence must be managed by the
	 * containing Activity.  In particular, AlertDialog.show() operates 
	 * asynchronously, so it cannot be assumed that the result of a show request 
	 * will be immediate.  
	   */
	AlertDialog wifiDialog = null;
	/**
	 * The WifiDialogShowing flag is used in conjunction with the
	 * WifiDialog object to provide synchronous, simple management.
	 * It is initially false, and is set false by the WifiDialog's 
	 * DialogListener when the dialog is dismissed.  Any request to 
	 * show the dialog is permitted only if the flag is false. 
	 */
	boolean wifiDialogShowing = false;
	/**
	 * The ScopeDialog is displayed when the user presses buttons that 
	 * require a connection to a scope. If OK is pressed, the user is 
	 * taken to the Android Wi-Fi network picker.  Otherwise, if 
	 * the user presses Cancel, this dialog is simply dismissed.  
	 * There is no automatic reuse of the dialog.  Its existence 
	 * must be managed by the containing Activity.  In particular, 
	 * AlertDialog.show() operates asynchronously, so it cannot be 
	 * assumed that the result of a show request will be immediate.  
	 */
	AlertDialog scopeDialog = null;
	/**
	 * The ScopeDialogShowing flag is used in conjunction with the
	 * ScopeDialog object to provide synchronous, simple management.
	 * It is initially false, and is set false by the ScopeDialog's 
	 * DialogListener when the dialog is dismissed.  Any request to 
	 * show the dialog is permitted only if the flag is false. 
	 */
	boolean scopeDialogShowing = false;
	/**
	 * The BusyDialog is displayed while a time-consuming interaction
	 * is in progress.
	 */
	private AlertDialog busyDialog = null;
	/**
	 * The busyDialogShowing flag is used in conjunction with the
	 * BusyDialog object to provide synchronous, simple management.
	 * It is initially false, and is set when the dialog is shown.  Any request to 
	 * show the dialog is permitted only if the flag is false. 
	 */
	boolean busyDialogShowing = false;
	private AlertDialog spareDialog = null;
	private boolean spareFlag = false;
	/**
	 * The MessageDialog is displayed when the user presses buttons that 
	 * generate a message.  It offers OK and Cancel buttons, both of which
	 * are reported to the caller's callback.  There is no 
	 * automatic reuse of the dialog.  Its existence must be managed by the
	 * containing Activity.  In particular, AlertDialog.show() operates 
	 * asynchronously, so it cannot be assumed that the result of a show request 
	 * will be immediate.  
	  */
	AlertDialog messageDialog = null;
	/**
	 * The MessageDialogShowing flag is used in conjunction with the
	 * MessageDialog object to provide synchronous, simple management.
	 * It is initially false, and is set false by the MessageDialog's 
	 * listeners when a button is pressed or the dialog is dismissed.  Any request to 
	 * show the dialog is permitted only if the flag is false. 
	 */
	boolean messageDialogShowing = false;

	/**
	 * Both OK and Cancel buttons are used; the callback receives 1 for OK,
	 * 2 for Cancel and 3 on dismissal.
	 */
	public AlertDialog showMessageDialog (int msg, OnDialogButtonListener cb){
		AlertDialog.Builder builder;
		
		// The flag is set before show() because show() is asynchronous. This way a second request
		// arriving before the dialog appears is refused.
		if (!this.isFinishing() && !messageDialogShowing && this.resumed) {
			messageDialogShowing = true;
			if (this.soundEnabled) {
				SoundManager.init(this);
				SoundManager.playSound(3);
			}
			builder = new AlertDialog.Builder(ScopeDialog.this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View msgview = inflater.inflate(R.layout.dialog_message, null);
			TextView tv = (TextView)msgview.findViewById(R.id.msgDialogText);
			tv.setText(msg);
			builder.setView(msgview)
			.setPositiveButton(R.string.ok, new MessageOkClickListener(this, cb))
			.setNegativeButton(R.string.cancel, new MessageCancelClickListener(this, cb));
			messageDialog = builder.create();
			// Buttons dismiss an AlertDialog by default, so this listener also runs after OK or
			// Cancel. The callback then gets 1 or 2, followed by 3.
			messageDialog.setOnDismissListener(new MessageDismissListener(this, cb));
			messageDialog.show();
		}
		// When the guard refuses the request, this returns the previously built dialog, or null if
		// none was ever built.
		return messageDialog;
	}
	
	public void onLoadState (Bundle b) {}

	/**
	 * Called once the service connection is up; screens that start work there override it.
	 */
	public void onReady() {}

	public void goHome() {}

	/**
	 * Reached through the controller's refreshAll() when the service connection is up.
	 */
	@Override
	public void refresh() {onReady();}
	
	/**
	 * The WifiDialog is visible whenever a user attempts an action that
	 * requires a wireless internet connection.  The dialog is explanatory
	 * and asks the user to either go to the system's Wi-Fi network picker
	 * or simply cancel.  In the former case the user is affirming that it is
	 * OK to enable the device's wireless interface.  In the latter case the
	 * interaction is terminated.
	 * 
	 */
	public void showWifiDialog (OnDialogButtonListener cb) {

		AlertDialog.Builder builder;
		
		if (!this.isFinishing() && !wifiDialogShowing && this.resumed) {
			wifiDialogShowing = true;
			if (this.soundEnabled) {
				SoundManager.init(this);
				SoundManager.playSound(3);
			}
			builder = new AlertDialog.Builder(ScopeDialog.this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View msgview = inflater.inflate(R.layout.dialog_wifi, null);
			TextView tv = (TextView)msgview.findViewById(R.id.wifiDialogText);
			tv.setText(R.string.wifi_cloud_msg);
			builder.setView(msgview)
			.setPositiveButton(R.string.wifi_ok, new WifiOkClickListener(this, cb))
			.setNegativeButton(R.string.cancel, new WifiCancelClickListener(this, cb));
			wifiDialog = builder.create();
			wifiDialog.setOnDismissListener(new WifiDismissListener(this, cb));
			// If the window is not active, the dialog is built but not shown. wifiDialogShowing
			// stays true until dismissWifiDialog() clears it.
			if (this.getWindow().isActive() && !this.isFinishing()) {
				wifiDialog.show();
			}
		}
		
	}
	
	/**
	 * The WifiScopeDialog is visible at some point if the normal workflow requires a scope network connection.
	 * The dialog is explanatory and asks the user to either go to the system's Wi-Fi network picker
	 * or simply cancel.  In the former case the user is affirming that it is OK
	 * to enable the device's wireless interface.  In the latter case the interaction is terminated.
	 */
	public void showWifiScopeDialog (String ssid, final OnDialogButtonListener cb) {

		AlertDialog.Builder builder;
		
		if (!this.isFinishing() && !scopeDialogShowing && this.resumed) {
			scopeDialogShowing = true;
			if (this.soundEnabled) {
				SoundManager.init(this);
				SoundManager.playSound(3);
			}
			builder = new AlertDialog.Builder(ScopeDialog.this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View msgview = inflater.inflate(R.layout.dialog_wifi, null);
			TextView tv = (TextView)msgview.findViewById(R.id.wifiDialogText);
			// A null ssid gives the default message. Otherwise the text is the connected or
			// not-connected message plus " ", the ssid and ".", e.g. "<msg2> Scope1."
			if (ssid == null) {
				tv.setText(R.string.wifi_scope_msg);
			} else {
				if (this.getAppState().scopeConnected) {
					tv.setText(this.getResources().getString(R.string.wifi_scope_msg3) + " " + ssid + ".");
				} else {
					tv.setText(this.getResources().getString(R.string.wifi_scope_msg2) + " " + ssid + ".");
				}
			}
			builder.setView(msgview)
			.setPositiveButton(R.string.wifi_ok, new ScopeOkClickListener(this, cb))
			.setNegativeButton(R.string.cancel, new ScopeCancelClickListener(this, cb));
			scopeDialog = builder.create();
			scopeDialog.setOnDismissListener(new ScopeDismissListener(this, cb));
			scopeDialog.show();
		}
	}
	
	/**
	 * Requires the application object to be a TpApp; any other type fails the cast.
	 */
	public synchronized ConnectionState getAppState() {return ((TpApp)this.getApplicationContext()).getState();}
	
	/**
	 * The dismissWifiDialog() method is used to dismiss the Wifi Dialog in the event that
	 * it could be seen by the user.  If the dialog is not showing no action is taken.
	 * The next time it is shown it will be freshly constructed.
	 */
	public void dismissWifiDialog () {
		if (wifiDialogShowing) {
			// The dialog is dismissed even while paused, so the fresh dialog that the next show
			// request builds is the only one. The dismiss listener also reports 3.
			wifiDialog.dismiss();
			wifiDialogShowing = false;
		}
	}
	
	/**
	 * Shows the scope Wi-Fi dialog with its default message and no callback.
	 */
	public void showDefaultWifiScopeDialog() {
		// Passing a null ssid selects the default message; a null callback means no button is
		// reported.
		this.showWifiScopeDialog(null, null);
	}

	/**
	 * The dismissWifiScopeDialog() method is used to dismiss the ScopeDialog in the event that
	 * it could be seen by the user.  If the dialog is not showing no action is taken.
	 * The next time it is shown it will be freshly constructed.
	 */
	public void dismissWifiScopeDialog() {
		if (scopeDialogShowing) {
			scopeDialog.dismiss();
			scopeDialogShowing = false;
		}
	}


	/**
	 * The showBusyDialog() method is called to show the Busy dialog, unless
	 * it is already showing.
	 */
	public void showBusyDialog() {
		AlertDialog.Builder builder;

		// Only show the dialog while the activity is resumed and not finishing.
		if (!this.isFinishing() && !busyDialogShowing && this.resumed) {
			busyDialogShowing = true;
			builder = new AlertDialog.Builder(ScopeDialog.this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View msgview = inflater.inflate(R.layout.dialog_busy, null);
			builder.setView(msgview);
			busyDialog = builder.create();
			busyDialog.setOnDismissListener(new DialogDismissListener(this));
			busyDialog.show();
		}
	}

	/**
	 * Same rule as the other dismiss methods: dismiss() is called and the flag cleared, whether or
	 * not the activity is resumed.
	 */
	public void dismissBusyDialog() {
		if (busyDialogShowing) {
			busyDialog.dismiss();
			busyDialogShowing = false;
		}
	}

	/**
	 * The dismissMessageDialog() method is used to dismiss the MessageDialog in the event that
	 * it could be seen by the user.  If the dialog is not showing no action is taken.
	 * The next time it is shown it will be freshly constructed.
	 */
	public void dismissMessageDialog() {
		if (messageDialogShowing) {
			messageDialog.dismiss();
			messageDialogShowing = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The observer must exist before the connection below, which is given it.
		this.serviceObserver = new ServiceStateController(this, new Handler(), this);
		SoundManager.init(this);
		prefs = getSharedPreferences("com.ixnevia.android.preferences", StorageConfig.storageMode);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// A null name loads all flags and broadcasts every service preference. This happens before
		// the controller connects.
		onSharedPreferenceChanged(prefs, null);
		controller = new TpServiceConnection(this, serviceObserver);
		controller.connect(this.getClass().getCanonicalName());
		// Without an update record, the shared connection state is left unchanged.
		UpdateRecord upd = UpdateQueries.getUpdateRecord(this);
		if (upd != null) {
			ConnectionState appstate = this.getAppState();
			appstate.stage = upd.updateMode;
			appstate.serial = upd.serial;
			appstate.updateSsid = upd.ssid;
			appstate.updateScopePlatform = upd.scopePlatform;
			appstate.updateStartTime = upd.updateStartTime;
		}
		// Set last, so no dialog can be requested while creation is still in progress.
		this.resumed = true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every dialog still up goes with the activity, so no window outlives it.
		this.dismissBusyDialog();
		this.dismissMessageDialog();
		this.dismissWifiDialog();
		this.dismissWifiScopeDialog();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		if (this.serviceObserver != null) {this.serviceObserver.unregister();}
		if (controller != null) {
			controller.disconnect();
			// Nulled so that onResume and later checks see the connection as gone.
			controller = null;
		}
		// Pairs with the init in onCreate; the show methods call init again before playing.
		SoundManager.release();

	}

	@Override
	protected void onNewIntent (Intent i) {
		super.onNewIntent(i);
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_settings:
	        	i = new Intent(this, Settings.class);
	        	startActivity(i);
	        	break;
	        default:
	    }
	    // Returns true for every item, including ones not handled here.
	    return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared before any disconnect, so dialogs are refused from this point on. Without
		// background mode, the connection is kept until onDestroy.
		resumed = false;
		if (backgroundEnabled && controller != null) {
			controller.disconnect();
			controller = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reconnects only when onPause dropped the connection in background mode.
		if (backgroundEnabled && controller == null) {
			controller = new TpServiceConnection(this, serviceObserver);
			controller.connect(this.getClass().getCanonicalName());
		}
		resumed = true;
	}

	@Override
	public void onSaveInstanceState (Bundle b) {
		super.onSaveInstanceState(b);
	}

/**
 * Updates the sound, visual and background flags from the preferences and
 * sends a broadcast for the service describing the changed preference
 * (or all of them when name is null).
 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String name) {
		// The synchronized block guards only the flag updates; the broadcast is built and sent
		// outside it.
		synchronized (this) {
			if (name != null) {
				if (name.equals("com.ixnevia.android.soundPref")) {
					// A single changed key takes the same default as the full load below.
					soundEnabled = prefs.getBoolean(name, false);
				} else if (name.equals("com.ixnevia.android.visualPref")) {
					visualEnabled = prefs.getBoolean(name, true);
				} else if (name.equals("com.ixnevia.android.backgroundPref")) {
					backgroundEnabled = prefs.getBoolean(name, false);
				}
			} else {
				soundEnabled = prefs.getBoolean("com.ixnevia.android.soundPref", false);
				visualEnabled = prefs.getBoolean("com.ixnevia.android.visualPref", true);
				backgroundEnabled = prefs.getBoolean("com.ixnevia.android.backgroundPref", false);
			}
		}
		Intent i = new Intent("com.ixnevia.android.intent.PREFS");
		if (name != null) {
			if (name.equals("com.ixnevia.android.downloadMediaPref")) {
				// The preference is stored as a string. parseInt throws NumberFormatException if
				// it does not hold an integer.
				i.putExtra("com.ixnevia.android.downloadMediaPref", Integer.parseInt(prefs.getString(name, "0")));
			} else if (name.equals("com.ixnevia.android.backgroundPref")) {
				// This defaults to false, as in the full load below.
				i.putExtra("com.ixnevia.android.backgroundPref", prefs.getBoolean(name, false));
			}
		} else {
			// send all preferences
			i.putExtra("com.ixnevia.android.backgroundPref", prefs.getBoolean("com.ixnevia.android.backgroundPref", false));
			i.putExtra("com.ixnevia.android.downloadMediaPref", Integer.parseInt(prefs.getString("com.ixnevia.android.downloadMediaPref", "0")));
		}
		// Sent for every change, including sound and visual keys, in which case the intent carries
		// no extras.
		this.sendBroadcast(i);
	}

}
