/*
 * Links TextFadeAnimator's fade-in to its dim: when the 600 ms fade-in ends, the owner's dim
 * animation starts on the same text view.
 */
package com.ixnevia.android.lib;

import android.view.animation.Animation;

class TextFadeInListener implements Animation.AnimationListener {
	final TextFadeAnimator owner;
	TextFadeInListener(TextFadeAnimator owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Dim text after we fade it in
		owner.textView.startAnimation(owner.dimAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
