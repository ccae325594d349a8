/*
 * Quits the message loop of the thread that runs this task.
 */
package com.ixnevia.android.tpapp.media;

import android.os.Looper;

class LooperQuitter implements Runnable {
	final Media owner;
	LooperQuitter(Media owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		Looper.myLooper().quit();
	}
}
