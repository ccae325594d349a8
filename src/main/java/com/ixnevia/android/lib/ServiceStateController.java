/*
 * Turns service and wifi events into edits of the activity's shared ConnectionState and fans each
 * change out to registered StateObservers. Every state-changing handler takes the activity's
 * monitor, edits the state from getAppState, and calls dispatch while still holding it. dispatch
 * shows any pending dialog at once and posts a NotifyTask, so observers run later on the handler's
 * thread and see whatever the state holds by then. The constructor registers a wifi receiver that
 * unregister must remove, and several events are accepted but change nothing.
 */
package com.ixnevia.android.lib;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.ixnevia.android.tpapp.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ServiceStateController implements ConnectionListener {
	private static final String TAG = ServiceStateController.class.getSimpleName();
    private final int sequence = 0;
    /**
     * Observers added by addListener. Because this is a HashSet, adding the same observer twice
     * keeps one entry, and the order of notification is not fixed.
     */
    final Set listeners = Collections.synchronizedSet(new HashSet());
    /**
     * Registered in the constructor and removed only by unregister, so each controller must be
     * unregistered before its activity goes away.
     */
    private final BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);
    final ScopeDialog activity;
    /**
     * Its looper decides the thread on which observers are notified.
     */
    private final Handler handler;
    /**
     * Refresh target for both refresh and refreshAll; when null, both do nothing.
     */
    private Refreshable callback = null;

    public ServiceStateController(ScopeDialog activity, Handler handler, Refreshable callback) {
        this.handler = handler;
        this.callback = callback;
        this.activity = activity;
        // Registering here means wifi state broadcasts start dispatching as soon as the controller
        // exists, even before any observer is added.
        this.activity.registerReceiver(this.wifiReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
    }

    /**
     * Runs on the caller's thread. The dialog UI is updated immediately, and observers are
     * updated later through the handler.
     */
    void dispatch(long timestamp, int type, ConnectionState connectionState) {
        // Both dialog fields are cleared after showing, so one message produces one dialog even
        // though later events dispatch the same state again.
        if(connectionState.dialogMessage != null) {
            if(this.activity.soundEnabled) {
                // The sound manager is initialized with the activity before each play, not once
                // per controller.
                SoundManager.init(this.activity);
                SoundManager.playSound(3);
            }

            MessageDialogFragment df = MessageDialogFragment.createWithTitle(connectionState.dialogMessage, connectionState.dialogTitle);
            df.show(this.activity.getSupportFragmentManager(), "tag1");
            connectionState.dialogTitle = null;
            connectionState.dialogMessage = null;
        }

        // observers are notified on the handler's thread
        this.handler.post(new NotifyTask(this, timestamp, type, connectionState));
    }

    @Override
    public void refresh() {
        if(this.callback != null) {
            this.callback.refresh();
        }
    }

    @Override
    public void onInstallProgress(long timestamp, int count) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.installPkgProgress = count;
            if(state.installPkgProgress == 100) {
                Log.v(TAG, "onBootProgress():  installPkgProgress=100");
            }

            // Any value below 100 marks a refresh as needed, while 100 only logs and leaves
            // refreshNeeded as it was. For example, 40 sets refreshNeeded true, and a later 100
            // does not clear it.
            if(count < 100) {
                state.refreshNeeded = true;
            }

            this.dispatch(timestamp, 0, state);
        }
   }

    @Override
    public void onMediaResult(long timestamp, int level) {
    }

    @Override
    public void onMediaInfo(long timestamp, int fileCount, long totalBytes) {
    }

    @Override
    public void onLocation(long timestamp, Location loc) {
    }

    @Override
    public void onScope(long timestamp, Scope scope) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.scope = scope;
            this.dispatch(timestamp, 0, state);
        }
    }

    @Override
    public void onDialog(long timestamp, String msg) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            // An arriving dialog ends the download indicator. dispatch then shows the message with
            // whatever dialogTitle holds, which is null unless something set it after the last
            // dialog.
            state.downloadPkgActive = false;
            state.dialogMessage = msg;
            this.dispatch(timestamp, 0, state);
        }
    }

    /**
     * count selects which indicator is switched off: 0 delete, 1 all media, 2 shots, 3 tags. Other
     * values change nothing but still dispatch. onScopeUpdate reconnects only when all four are
     * off.
     */
    @Override
    public void onFlagCleared(long timestamp, String tag, int count) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();

            switch(count) {
                case 0:
                    state.deleteActive = false;
                    break;
                case 1:
                    state.allMediaActive = false;
                    break;
                case 2:
                    state.shotsActive = false;
                    break;
                case 3:
                    state.tagsActive = false;
            }

            this.dispatch(timestamp, 0, state);
        }
    }

    @Override
    public void onVersionsRefreshed(long timestamp, boolean flag) {
    }

    @Override
    public void onScopeSet(Scope scope) {
        // The scope is reset before it appears in the shared state. A null scope is stored as null
        // but keeps the previous filename.
        if(scope != null) {
            scope.reset();
        }

        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.scope = scope;
            if(scope != null) {
                state.filename = scope.getFilename();
            }

            this.dispatch(0L, 0, state);
        }
    }

    @Override
    public void onScopeUpdate(Scope scope, boolean connectRequested) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.scope = scope;
            state.connectRequested = connectRequested;
            // Completes a pending reconnect only when a connection is requested, pendingReconnect
            // is set, and no delete, all-media, shots or tags work is active. For example, with
            // shotsActive true the update stores the scope and connectRequested but keeps
            // pendingReconnect, so a later update after onFlagCleared with 2 can finish it. When
            // the reconnect finishes, connectRequested is turned back off and a refresh is
            // requested.
            if(state.connectRequested && state.pendingReconnect && !state.deleteActive && !state.allMediaActive && !state.shotsActive && !state.tagsActive) {
                state.refreshNeeded = true;
                state.uploadPkgActive = false;
                state.downloadPkgActive = false;
                state.pendingReconnect = false;
                state.connectRequested = false;
                state.scopeReady = false;
            }

            this.dispatch(0L, 0, state);
        }
    }

    /**
     * Locks the controller, not the activity monitor used for state edits.
     */
    public synchronized void addListener(StateObserver listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onSsidScope(String ssid, Scope scope) {
        String savedSerial;
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.scope = scope;
            state.ssid = ssid;
            // A non-null scope means connected; a null one means offline under the given SSID.
            // scopeCount counts only non-null arrivals.
            if(scope != null) {
                state.scopeConnected = true;
                state.scopeOffline = false;
                state.scopeCount++;
            } else {
                state.scopeConnected = false;
                state.scopeOffline = true;
            }

            if(scope != null) {
                state.labelEnabled = false;
                state.statusText = ssid;
                savedSerial = UpdateQueries.getSerial(this.activity);
                String serialNo = scope.getSerial();

                // Since scopeCount was just incremented, a missing saved serial counts as a new
                // scope; otherwise the saved and current serials must differ. For example, saved A
                // with current B gives true, saved A with current A gives false, and saved A with
                // a null current serial gives true.
                boolean newScopeFound = (state.scopeCount != 0 && savedSerial == null) || (savedSerial != null && savedSerial.equals(serialNo) == false);

                if(newScopeFound) {
                    String newScopeName = scope.getSsid();
                    // The prior SSID is read before setCurrentSerial stores the new serial, SSID
                    // and connect time, so the message can name the previous scope.
                    String priorSsid = UpdateQueries.getSsid(this.activity);
                    UpdateQueries.setCurrentSerial(this.activity, serialNo, scope.getSsid(), scope.getConnectTime());
                    state.dialogTitle = this.activity.getResources().getString(R.string.scope_changed_01);
                    state.dialogMessage = this.activity.getResources().getString(R.string.scope_changed_02);
                    state.dialogMessage = state.dialogMessage + " " + newScopeName + ".  ";
                    // The sentence naming the previous scope is added only when a serial had been
                    // saved before; on a first-ever connection the message names only the new
                    // scope.
                    if(savedSerial != null) {
                        state.dialogMessage = state.dialogMessage + this.activity.getResources().getString(R.string.scope_changed_03);
                        state.dialogMessage = state.dialogMessage + " " + priorSsid + ".";
                    }
                }

                boolean locked = false;
                // Only the exact string "Locked" locks the scope. A null passcode state counts as
                // unlocked.
                String passcode = scope.getPasscode();
                if(passcode != null) {
                    if(passcode.equals("Locked")) {
                        locked = true;
                    } else {
                        locked = false;
                    }
                }

                // A locked scope opens the passcode screen and skips the update check entirely.
                if(locked) {
                	Intent intent = new Intent("com.ixnevia.android.intent.PASSCODE_BLOCK");
                    intent.putExtra("serial", scope.getSerial());
                    this.activity.startActivity(intent);
                } else {
                    // A non-null info file for this serial opens the update screen with the
                    // serial, SSID, file and version, and the stored file for that serial is set
                    // to null before the activity starts.
                    String infoFile = UpdateQueries.getScopeVersionInfoFile(this.activity, scope.getSerial());
                    if(infoFile != null) {
                    	Intent intent = new Intent("com.ixnevia.android.intent.UPDATE03");
                        intent.putExtra("serial", scope.getSerial());
                        intent.putExtra("ssid", scope.getSsid());
                        intent.putExtra("infoFile", infoFile);
                        intent.putExtra("version", scope.getVersion());
                        UpdateQueries.setVersionInfoFile(this.activity, scope.getSerial(), null);
                        this.activity.startActivity(intent);
                    }
                }
            } else {
                // Repeats the offline flags set above and also drops scopeReady, so the lost scope
                // is no longer marked ready.
                state.scopeOffline = true;
                state.scopeConnected = false;
                state.scopeReady = false;
                state.statusText = ssid;
            }

            // If a new scope was found, this dispatch shows the scope-changed dialog built above.
            this.dispatch(0L, 0, state);
        }
    }

    @Override
    public void onLabel(String text, boolean show) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.labelEnabled = show;
            state.labelText = text;
            this.dispatch(0L, 0, state);
        }
    }

    @Override
    public void onScopeToggled(Scope scope, boolean checked) {
    }

    @Override
    public void refreshAll() {
        if(this.callback != null) {
            this.callback.refresh();
        }
    }

    @Override
    public void onDownloadProgress(long timestamp, int mode) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            // Despite its name, the parameter is the download progress. Every call also marks the
            // download as active, and onDialog clears that.
            state.downloadPkgProgress = mode;
            state.downloadPkgActive = true;
            this.dispatch(timestamp, 0, state);
       }
    }

    @Override
    public void onPulse(long timestamp, String text) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            // Changes nothing but re-dispatches the current state, so observers redraw with type
            // 0.
            this.dispatch(timestamp, 0, state);
        }
    }

    @Override
    public void onLocationSent(long timestamp, boolean state) {
    }

    @Override
    public void onScopeRemoved(Scope scope) {
    }

    @Override
    public void reset() {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            // Returns to the disconnected look: no scope, neither connected nor offline, and all
            // activity indicators and upload progress cleared. Download progress, ssid, scopeReady
            // and wifiEnabled keep their values.
            state.scopeOffline = false;
            state.scopeConnected = false;
            state.scope = null;
            state.allMediaActive = false;
            state.allMediaProgress = 0;
            state.shotsActive = false;
            state.shotsProgress = 0;
            state.tagsActive = false;
            state.tagsProgress = 0;
            state.deleteActive = false;
            state.deleteProgress = 0;
            state.uploadPkgActive = false;
            state.uploadPkgProgress = 0;
            state.statusText = this.activity.getResources().getString(R.string.disconnected);
            dispatch(0L, 0, state);
        }
    }

    @Override
    public void onStringEvent(long timestamp, String method) {
    }

    @Override
    public void onScopeReady(Scope scope, boolean ready) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.scope = scope;
            state.scopeReady = ready;
            this.dispatch(0L, 0, state);
        }
    }

    public void unregister() {
        // Must run exactly once per controller; Android throws IllegalArgumentException when asked
        // to unregister a receiver that is not registered.
        this.activity.unregisterReceiver(this.wifiReceiver);
    }

    @Override
    public void onUploadProgress(long timestamp, int level) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.uploadPkgProgress = level;
            // The upload stays active until reset or a completed reconnect in onScopeUpdate clears
            // it.
            state.uploadPkgActive = true;
            this.dispatch(timestamp, 0, state);
        }
    }

    @Override
    public void onPackageFilename(long timestamp, String method) {
    }

    @Override
    public void onAllMediaProgress(long timestamp, int val) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.allMediaProgress = val;
            state.allMediaActive = true;
            this.dispatch(timestamp, 0, state);
        }
    }

    @Override
    public void onConfig(long timestamp, String text) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.config = text;
            this.dispatch(timestamp, 0, state);
        }
    }

    @Override
    public void onCloudVersion(long timestamp, String text) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.cloudVersion = text;
            // A null cloud version is signalled to observers with type 500 instead of 0; the null
            // is stored either way.
            this.dispatch(timestamp, text == null?500:0, state);
        }
     }

    @Override
    public void onTagsProgress(long timestamp, int rate) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.tagsProgress = rate;
            state.tagsActive = true;
            this.dispatch(timestamp, 0, state);
        }
    }

    @Override
    public void onShotsProgress(long timestamp, int val) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.shotsProgress = val;
            state.shotsActive = true;
            this.dispatch(timestamp, 0, state);
        }
    }

    @Override
    public void onDeleteProgress(long timestamp, int level) {
        synchronized(this.activity) {
            ConnectionState state = this.activity.getAppState();
            state.deleteProgress = level;
            state.deleteActive = true;
            this.dispatch(timestamp, 0, state);
        }
    }

    /**
     * onPasscodeResult, onFactoryDefaultsResult, onDownloadResult and onUploadFailure leave the
     * state untouched. Their value reaches observers only as the type argument, where all other
     * events pass 0.
     */
    @Override
    public void onPasscodeResult(long timestamp, int rate) {
        synchronized(this.activity) {
            this.dispatch(timestamp, rate, this.activity.getAppState());
        }
    }

    @Override
    public void onFactoryDefaultsResult(long timestamp, int index) {
        synchronized(this.activity) {
            this.dispatch(timestamp, index, this.activity.getAppState());
        }
    }

    @Override
    public void onDownloadResult(long timestamp, int code) {
        synchronized(this.activity) {
            this.dispatch(timestamp, code, this.activity.getAppState());
        }
    }

    @Override
    public void onUploadFailure(long timestamp, int phase) {
        synchronized(this.activity) {
            this.dispatch(timestamp, phase, this.activity.getAppState());
        }
    }
}
