/*
 * First link of a ScalePulseAnimator pulse: when the grow animation ends, it starts the owner's
 * current shrink animation on the same target view.
 */
package com.ixnevia.android.lib;

import android.view.animation.Animation;

class PulseScaleListener implements Animation.AnimationListener {
	final ScalePulseAnimator owner;
	PulseScaleListener(ScalePulseAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.target.startAnimation(
				owner.shrinkAnimation
				);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
