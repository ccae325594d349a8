/*
 * Last step of a ScalePulseAnimator pulse: when the fade ends, the target's background is fixed at
 * full alpha if enabled, or half (0x80) if disabled.
 */
package com.ixnevia.android.lib;

import android.view.animation.Animation;

class PulseAlphaListener implements Animation.AnimationListener {
	final ScalePulseAnimator owner;
	PulseAlphaListener(ScalePulseAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.target.getBackground().setAlpha((owner.enabled) ? 0xFF : 0x80);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
