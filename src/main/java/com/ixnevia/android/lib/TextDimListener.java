/*
 * Last step of a TextFadeAnimator change: when the dim ends, the text view's background, if it has
 * one, is set to alpha 192, about 75% of 255.
 */
package com.ixnevia.android.lib;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

class TextDimListener implements Animation.AnimationListener {
	final TextFadeAnimator owner;
	TextDimListener(TextFadeAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Drawable drawable = owner.textView.getBackground();
		if(drawable != null){
			drawable.setAlpha(192);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
