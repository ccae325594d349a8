/*
 * Polls the controller for the current scope every 15 seconds on the activity's background
 * handler.
 */
package com.ixnevia.android.tpapp.main;

/**
 * Periodically poll the connection
 *
 */
class PollRunnable implements Runnable {
	final Main activity;
	
	PollRunnable(Main activity) {
		this.activity = activity;
	}
	
	@Override public void run() {
		if (activity.controller != null) {
			activity.controller.getCurrentScope();
		}
		// Stops rescheduling once onDestroy sets the handler to null.
		if (activity.handler != null) {
			activity.handler.postDelayed(this, 15000L);
		}
	}
}
