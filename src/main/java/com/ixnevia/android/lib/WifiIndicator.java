/*
 * Drives a wifi icon from the shared state. While a scope is connected or offline, it runs
 * WifiAnimator through frames 1 to 4. Otherwise it shows the steady icon when wifi is enabled, or
 * hides the icon when it is not. wifiConnected remembers whether the animation is running, so
 * repeated dispatches do not restart it.
 */
package com.ixnevia.android.lib;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixnevia.android.tpapp.R;

public class WifiIndicator extends StateObserver {

	private ScopeDialog activity = null;
	Handler handler = null;
	private boolean wifiConnected = false;
	private boolean wifiOn = false;
	ImageView icon = null;
	/**
	 * Index 0 is the steady wifi-on image; indexes 1 to 4 are the animation frames that
	 * WifiAnimator cycles.
	 */
	Drawable[] icons = new Drawable[5];
	
	private final WifiAnimator animator = new WifiAnimator(this);
	
	public WifiIndicator(ScopeDialog activity, int id) {
		this.activity = activity;
		// Bound to the main looper so that frame changes run on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
		this.icon = (ImageView)this.activity.findViewById(id);
		this.icons[0] = this.activity.getResources().getDrawable(R.drawable.wifion);
		this.icons[1] = this.activity.getResources().getDrawable(R.drawable.wifi1);
		this.icons[2] = this.activity.getResources().getDrawable(R.drawable.wifi2);
		this.icons[3] = this.activity.getResources().getDrawable(R.drawable.wifi3);
		this.icons[4] = this.activity.getResources().getDrawable(R.drawable.wifi4);
	}
	
	@Override
	public ConnectionState onStateChanged(long timestamp, int type, ConnectionState connectionState) {
		ConnectionState state = (ConnectionState)connectionState;
		boolean connect = false;
		if(state.scopeConnected || state.scopeOffline) {
			connect = true;
		}

		this.wifiOn = state.wifiEnabled;
		if(connect) {
			// Only the change from no link to link restarts the animation at frame 1; later
			// dispatches while linked leave it running.
			if(this.wifiConnected != connect) {
				icon.setVisibility(View.VISIBLE);
				this.wifiConnected = connect;
				handler.removeCallbacks(animator);
				animator.reset();
				handler.post(animator);
			}
		} else {
			if(wifiOn) {
				handler.removeCallbacks(animator);
				icon.setVisibility(View.VISIBLE);
				icon.setBackgroundDrawable(icons[0]);
				this.wifiConnected = false;
			} else {
				handler.removeCallbacks(animator);
				icon.setVisibility(View.INVISIBLE);
				this.wifiConnected = false;
			}
		}
		
		return connectionState;
	}
}
