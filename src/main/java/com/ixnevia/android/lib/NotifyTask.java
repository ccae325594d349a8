/*
 * Runnable posted by ServiceStateController.dispatch that, on the handler's thread, passes one
 * event's timestamp, type and shared state to every observer registered at the time it runs.
 */
package com.ixnevia.android.lib;

import java.util.Iterator;

class NotifyTask implements Runnable {
	final ServiceStateController controller;
	final long timestamp;
	final int type;
	final ConnectionState state;

	NotifyTask(ServiceStateController controller, long timestamp, int type, ConnectionState state) {
		this.controller = controller;
		this.timestamp = timestamp;
		this.type = type;
		this.state = state;
	}

	public void run() {
		Iterator iterator = this.controller.listeners.iterator();

		while(iterator.hasNext()) {
			StateObserver observer = (StateObserver)iterator.next();
			observer.onStateChanged(this.timestamp, this.type, this.state);
		}

	}
}
