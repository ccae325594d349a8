package com.ixnevia.android.lib;

import android.view.animation.Animation;

/**
 * Listens to the owner's outgoing animation. The new text is applied only when that animation
 * ends, so the old text stays visible while it slides out.
 */
class TextAnimationListener implements Animation.AnimationListener {

	final TextSlideAnimator owner;
	
	TextAnimationListener (TextSlideAnimator o) {
		owner = o;
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	  * onAnimationEnd is the part of the animation that
	  * actually sets the text view's new text
	 */
	@Override
	public void onAnimationEnd(Animation anim) {
		owner.textView.setText(owner.pendingText);
		owner.textView.startAnimation(owner.slideInAnimation);
		// Sounds play only when the owner's instant flag is set.
		if (owner.instant) {SoundManager.playSound(2);}
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation anim) {
		if (owner.instant) {SoundManager.playSound(1);}
	}

}
