/*
 * Self-reposting animation step that shows one WifiIndicator frame and schedules the next on the
 * indicator's handler; WifiIndicator stops it by removing its callbacks.
 */
package com.ixnevia.android.lib;

class WifiAnimator implements Runnable {

		final WifiIndicator indicator;
		
		private int frame = 1;
		
		WifiAnimator (WifiIndicator indicator) { 
			this.indicator = indicator;
		}
		
		public void reset () { this.frame = 1; }

	    // cycles through the frames 1..4 once per second
	    public void run () {
	       	indicator.icon.setBackgroundDrawable(indicator.icons[frame]);
	       	int len = 4;
	       	// From frame 4, (4 % 4) + 1 gives 1; from frame 1 it gives 2.
	       	frame = (frame%len) + 1;
	       	indicator.handler.postDelayed(this, 1000);
	    }
	}
