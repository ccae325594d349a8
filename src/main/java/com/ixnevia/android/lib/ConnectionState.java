/*
 * Holds the connection, progress, dialog and wifi fields that ServiceStateController and
 * WifiStateReceiver write and that StateObservers read when notified. Observers receive the object
 * itself, so they see the values current when their notification runs, not the values at the time
 * it was posted.
 */
package com.ixnevia.android.lib;

/**
 * A single mutable instance per activity, reached through getAppState() and edited under the
 * activity's monitor.
 */
public class ConnectionState {
	public String ssid = null;
	public Scope scope = null;
	/**
	 * onSsidScope sets scopeConnected and scopeOffline as a pair; both false means no scope link,
	 * which ScopeLabel shows as disconnected.
	 */
	public boolean scopeConnected = false;
	public boolean scopeOffline = false;
	public boolean scopeReady = false;
	public boolean labelEnabled = false;
	public String labelText = "";
	public int statusCode = 0;
	public int statusLevel = 0;
	public String statusText = "";
	public boolean uploadPkgActive = false;
	public int uploadPkgProgress = 0;
	public boolean downloadPkgActive = false;
	public int downloadPkgProgress = 0;
	public boolean connectRequested = false;
	public boolean refreshNeeded = false;
	public int installPkgProgress = 0;
	public boolean refreshing = false;
	public boolean pendingReconnect = false;
	public boolean wifiEnabled = false;
	
	/**
	 * A non-null dialogMessage makes the next dispatch show a dialog and then set both dialog
	 * fields back to null.
	 */
	public String dialogMessage = null;
	public String dialogTitle = null;
	
    /**
     * Each of the four Active flags here is set by its progress event and cleared by onFlagCleared
     * or reset; onScopeUpdate completes a pending reconnect only while all four are false.
     */
    public boolean allMediaActive = false;
    public int allMediaProgress = 0;
    public boolean shotsActive = false;
    public int shotsProgress = 0;
    public boolean tagsActive = false;
    public int tagsProgress = 0;
    public boolean deleteActive = false;
    public int deleteProgress = 0;
    public String config = null;
    public int scopeCount = 0;
	public String tagText = null;
	public String hintText = null;
	public long stampTime = 0L;
	public String cloudVersion = null;
	public String filename = null;
	public long connectStamp = 0L;
	public long updateStamp = 0L;
	public int stage = 0;
	public String serial = null;
	public int mode = 0;
	public boolean finished = false;
	public int errorCode = 0;
	public int attempts = 0;
	public String updateSsid = null;
	public String updateScopePlatform = null;
	public long updateStartTime = 0L;
	public boolean downloading = false;
	public long downloadStartTime = 0L;
	public boolean downloadSuccess = false;
	public long uploadStartTime = 0L;
	public long uploadOffset = 0L;
	public boolean uploadOk = false;
}
