/*
 * Callback base for anything notified by NotifyTask, receiving the timestamp, event type and
 * shared state.
 */
package com.ixnevia.android.lib;

public abstract class StateObserver {
   	public abstract ConnectionState onStateChanged(long timestamp, int type, ConnectionState connectionState);
}
