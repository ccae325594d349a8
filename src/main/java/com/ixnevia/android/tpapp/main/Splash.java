package com.ixnevia.android.tpapp.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher screen. SplashToMain opens the dashboard after the opening delay.
 * 
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler().postDelayed(new SplashToMain(Splash.this), 2000L);
	}
}
