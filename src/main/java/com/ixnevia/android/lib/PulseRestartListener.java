/*
 * Link in a ScalePulseAnimator pulse: when the shrink ends, it starts the fade the owner currently
 * holds, read from the field at that moment.
 */
package com.ixnevia.android.lib;

import android.view.animation.Animation;

class PulseRestartListener implements Animation.AnimationListener {
	final ScalePulseAnimator owner;
	PulseRestartListener(ScalePulseAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.target.startAnimation(
				owner.fadeAnimation
				);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (owner.instant) {
		}
	}
}
