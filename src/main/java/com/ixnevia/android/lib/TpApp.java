package com.ixnevia.android.lib;

import android.app.Application;

public class TpApp extends Application {
	private ConnectionState state = null;

	public TpApp() {
		// One ConnectionState per process, created before onCreate runs and shared through
		// getState.
		state = new ConnectionState();
	}

	public ConnectionState getState() {
		return this.state;
	}

}
