/*
 * Declares every event ServiceStateController reacts to: connection changes for a scope (set,
 * update, ready, removed, toggled, SSID), label and flag changes, refresh requests, and
 * timestamped service events such as progress, results and string payloads. CallbackForwarder
 * feeds most of the timestamped ones from the service callbacks.
 */
package com.ixnevia.android.lib;

import android.location.Location;

public interface ConnectionListener {
	void onFlagCleared(long timestamp, String tag, int count);
	void onScopeSet(Scope scope);
	void onScopeUpdate(Scope scope, boolean connected);
	void onSsidScope(String ssid, Scope scope);
	void onLabel(String text, boolean everConnected);
	void onScopeRemoved(Scope scope);
	void onScopeToggled(Scope scope, boolean connected);
	/**
	 * In ServiceStateController, refresh and refreshAll both call the same Refreshable callback.
	 */
	void refresh();
	void refreshAll();
	void reset();
	
	void onMediaResult(long timestamp, int value);
	void onMediaInfo(long timestamp, int value, long extra);
	void onLocation(long timestamp, Location location);
	void onScope(long timestamp, Scope scope);
	void onStringEvent(long timestamp, String text);
	void onVersionsRefreshed(long timestamp, boolean flag);
	/**
	 * ServiceStateController treats values below 100 here as incomplete and flags a refresh.
	 */
	void onInstallProgress(long timestamp, int count);
	
	public void onDownloadResult(long timestamp, int code);
	public void onPasscodeResult(long timestamp, int rate);
	public void onUploadFailure(long timestamp, int phase);
	public void onFactoryDefaultsResult(long timestamp, int index);
	public void onDeleteProgress(long timestamp, int level);
	public void onTagsProgress(long timestamp, int val);
	public void onCloudVersion(long timestamp, String method);
	public void onDialog(long timestamp, String diag);
	public void onDownloadProgress(long timestamp, int type);
	public void onPulse(long timestamp, String hb);
	public void onShotsProgress(long timestamp, int val);
	public void onConfig(long timestamp, String method);
	public void onAllMediaProgress(long timestamp, int val);
	public void onPackageFilename(long timestamp, String method);
	public void onLocationSent(long timestamp, boolean b);
	public void onScopeReady(Scope scope, boolean ready);
	public void onUploadProgress(long timestamp, int state);
}
