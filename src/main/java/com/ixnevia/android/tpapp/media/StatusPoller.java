/*
 * When a controller exists, asks it to resend events, then reschedules itself five seconds later.
 */
package com.ixnevia.android.tpapp.media;

class StatusPoller implements Runnable {
	final Media owner;
	StatusPoller(Media owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		if ((owner.controller != null)) {
			owner.controller.resendEvents();
		}
		owner.handler.postDelayed(this, 5000L);
	}
}
