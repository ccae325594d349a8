package com.ixnevia.android.tpapp.main;

import android.content.Intent;
import android.view.View;

/**
 * Start the media screen, if connected. If not connected, display the connect
 * prompt.
 * 
 */
class MediaClickListener implements View.OnClickListener {
    final MediaItem owner;

    MediaClickListener(MediaItem owner) {
	    this.owner = owner;
    }

    @Override
    public void onClick(View button) {
	    // Uses the connected flag from the last state event. When it is false, the connect prompt
	    // opens instead of the media screen.
	    if (!owner.connected) {
		    owner.activity.showDefaultWifiScopeDialog();
	    } else {
		    final Intent i = new Intent("com.ixnevia.android.intent.MEDIA");
		    owner.activity.startActivity(i);
	    }
    }
}
