/*
 * Builds the media screen and keeps it refreshed. On create it registers six listeners with the
 * service observer, four of them progress panels tied to numbered buttons, bars and labels. It
 * then starts a background handler thread that runs the status poller. On destroy, a quit task
 * stops that thread.
 */
package com.ixnevia.android.tpapp.media;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.ScopeLabel;
import com.ixnevia.android.lib.WifiIndicator;
import com.ixnevia.android.tpapp.R;

public class Media extends ScopeDialog {
	private static final String logTag = Media.class.getSimpleName();

	Handler handler = null;
	
	@Override
	public void onReady() {
	}
	
	/**
	 * The poller reposts itself through handler, so handler must exist before the first post.
	 */
	private Runnable pollTask = new StatusPoller(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(logTag, "onCreate()");
		Configuration cfg = getResources().getConfiguration();
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setContentView(R.layout.media);
		} else {
			this.setContentView(R.layout.media);
			
		}
		
		serviceObserver.addListener(new WifiIndicator(this, R.id.mediaWifiView));
		serviceObserver.addListener(new ScopeLabel(this, R.id.mediaStatusText));
		serviceObserver.addListener(new ShotsPanel(this, R.id.mediaButton1, R.id.mediaBar1, R.id.mediaInfoText1));
		serviceObserver.addListener(new TagsPanel(this, R.id.mediaButton2, R.id.mediaBar2, R.id.mediaInfoText2));
		serviceObserver.addListener(new AllMediaPanel(this, R.id.mediaButton3, R.id.mediaBar3, R.id.mediaInfoText3));
		serviceObserver.addListener(new DeletePanel(this, R.id.mediaButton4, R.id.mediaBar4, R.id.mediaInfoText4));
		
		// Saved state is restored only after every listener has been registered.
		if (savedInstanceState != null) {
			super.onLoadState(savedInstanceState);
		}
		// The poller runs on this dedicated thread, so resendEvents calls stay off the main
		// thread.
		HandlerThread handlerThread = new HandlerThread(logTag+".MediaHandler");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		handler.post(pollTask);
	}
	
	@Override
	protected void onDestroy () {
		super.onDestroy();
		if (handler != null) {
			// Posting at the front makes the quit run before any pending poll, and quit drops the
			// messages still queued.
			handler.postAtFrontOfQueue(new LooperQuitter(this));
		}
	}
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

}
