/*
 * Replaces the splash screen with the main screen and finishes the splash activity.
 */
package com.ixnevia.android.tpapp.main;

import android.content.Intent;

import com.ixnevia.android.tpapp.R;

/**
 * Switch screens after a suitable opening delay
 * 
 *
 */
class SplashToMain implements Runnable {
	final Splash activity;
	
	SplashToMain(Splash activity) {
		this.activity = activity;
	}
	
	@Override public void run() {
		Intent i = new Intent(activity, Main.class);
		activity.startActivity(i);
		activity.finish();
		// Called right after startActivity and finish so the fade animations replace the default
		// transition.
		activity.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}
}
