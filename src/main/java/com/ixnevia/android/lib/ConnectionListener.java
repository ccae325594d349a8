package com.ixnevia.android.lib;

import android.location.Location;

/**
 * Receives connection events. Methods without a timestamp describe scope changes, and
 * implementations of those dispatch with timestamp 0.
 */
public interface ConnectionListener {
	void onFlagCleared(long timestamp, String tag, int count);
	void onScopeSet(Scope scope);
	void onScopeUpdate(Scope scope, boolean connected);
	void onSsidScope(String ssid, Scope scope);
	void onLabel(String text, boolean everConnected);
	void onScopeRemoved(Scope scope);
	void onScopeToggled(Scope scope, boolean connected);
	/**
	 * ServiceStateController handles refresh() and refreshAll() the same way, both forwarding to
	 * its Refreshable.
	 */
	void refresh();
	void refreshAll();
	void reset();
	
	/**
	 * From here on, every event carries its time as the first argument.
	 */
	void onIntEvent(long timestamp, int value);
	void onIntLongEvent(long timestamp, int value, long extra);
	void onLocation(long timestamp, Location location);
	void onScope(long timestamp, Scope scope);
	void onStringEvent(long timestamp, String text);
	void onFlagEvent(long timestamp, boolean flag);
	void onCount(long timestamp, int count);
	
	public void onCode(long timestamp, int code);
	public void onRate(long timestamp, int rate);
	public void onPhase(long timestamp, int phase);
	public void onIndex(long timestamp, int index);
	public void onLevel(long timestamp, int level);
	public void onClearIntEvent(long timestamp, int val);
	public void onClearStringEvent(long timestamp, String method);
	public void onDialog(long timestamp, String diag);
	public void onMode(long timestamp, int type);
	public void onPulse(long timestamp, String hb);
	public void onResetIntEvent(long timestamp, int val);
	public void onResetStringEvent(long timestamp, String method);
	public void onSetIntEvent(long timestamp, int val);
	public void onSetStringEvent(long timestamp, String method);
	public void onSetFlagEvent(long timestamp, boolean b);
	public void onScopeEnabled(Scope scope, boolean b);
	public void onState(long timestamp, int state);
}
