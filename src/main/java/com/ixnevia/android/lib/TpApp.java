package com.ixnevia.android.lib;

import android.app.Application;

public class TpApp extends Application {
	private ConnectionState controller = null;

	public TpApp() {
		// One ConnectionState per process, created before onCreate runs and shared through
		// getController.
		controller = new ConnectionState();
	}

	public ConnectionState getController() {
		return this.controller;
	}

}
