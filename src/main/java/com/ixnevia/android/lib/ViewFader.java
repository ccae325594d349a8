/*
 * Shows or hides a view, either with an 800 ms alpha fade or by switching its visibility at once.
 */
package com.ixnevia.android.lib;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewFader {

	private Animation showAnimation = null;
	private Animation hideAnimation = null;
	private boolean instant = false;
	private boolean animate = false;
	private View view = null;

	public ViewFader(View v) {
		view = v;
		showAnimation = new AlphaAnimation(0.0f, 1.0f);
		showAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
		showAnimation.setDuration(800);
		// Fill-after keeps the end alpha once the fade is over, so an animated hide leaves the
		// view transparent but still VISIBLE and taking layout space.
		showAnimation.setFillAfter(true);

		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
		hideAnimation.setDuration(800);
		hideAnimation.setFillAfter(true);
	}

	public void show(boolean bShow, boolean bAnimate, boolean bInstant) {
		animate = bAnimate;
		instant = bInstant;
		if (animate) {
			hideAnimation.cancel();
			showAnimation.cancel();
			// A fade-in is seen only on a visible view; ProgressPanel starts its bar INVISIBLE.
			if (bShow) {
				view.setVisibility(View.VISIBLE);
			}
			view.startAnimation((bShow) ? showAnimation : hideAnimation);
		} else if (instant) {
			// Hiding without animation uses GONE, so, unlike the animated path, the view also
			// gives up its layout space.
			view.setVisibility((bShow) ? View.VISIBLE : View.GONE);
		} else {
			view.setVisibility((bShow) ? View.VISIBLE : View.GONE);
		}
	}
}
