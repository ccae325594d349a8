package com.ixnevia.android.tpapp.main;

import android.os.Looper;

/**
 * Sent to the background handler to cause the background thread to die
 * 
 */
class QuitLooperTask implements Runnable {
	final Main activity;
	
	QuitLooperTask(Main activity) {
		this.activity = activity;
	}
	
	@Override public void run() {
		// Quits the looper of the thread that runs it, which is the background thread.
		Looper.myLooper().quit();
	}
}
