/*
 * Midpoint of a TextFadeAnimator change: when the fade-out ends, it shows the owner's pending
 * text, read at that moment so the latest call wins, then starts the fade-in.
 */
package com.ixnevia.android.lib;

import android.view.animation.Animation;

class TextSwapListener implements Animation.AnimationListener {
	final TextFadeAnimator owner;
	TextSwapListener(TextFadeAnimator owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.textView.setText(owner.pendingText);
		owner.textView.startAnimation(owner.fadeInAnimation);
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
