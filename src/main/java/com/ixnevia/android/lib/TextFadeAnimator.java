package com.ixnevia.android.lib;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class TextFadeAnimator {
	private Animation fadeOutAnimation = null;
	Animation fadeInAnimation = null;
	Animation dimAnimation = null;
	TextView textView = null;
	String pendingText = "";
	boolean instant = false;
	private boolean animate = false;

	private final Animation.AnimationListener textSwapListener = new TextSwapListener(this);
	private final Animation.AnimationListener fadeInListener = new TextFadeInListener(this);
	private final Animation.AnimationListener dimListener = new TextDimListener(this);

	/**
	 * Animation chain: fade out from 0.75 (800 ms), swap text, fade in (600 ms), then dim to 0.75
	 * (100 ms). The fade-out starts at the dimmed alpha, so there is no jump.
	 */
	public TextFadeAnimator(TextView view) {	
		textView = view;

		dimAnimation = new AlphaAnimation(1.0f, 0.75f);
		dimAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
		dimAnimation.setDuration(100);
		dimAnimation.setFillAfter(true);
		dimAnimation.setAnimationListener(dimListener);
		
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
		fadeInAnimation.setDuration(600);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setAnimationListener(fadeInListener);

		fadeOutAnimation = new AlphaAnimation(0.75f, 0.0f);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		fadeOutAnimation.setDuration(800);
		fadeOutAnimation.setAnimationListener(textSwapListener);
	}
	
	public void setText(String newText, boolean bAnimate, boolean bInstant) {
		animate = bAnimate;
		instant = bInstant;
		// The text is held until the fade-out ends. Cancelling a running fade-out ends it first
		// with the text it held; a call without animation also becomes the held text, so a running
		// fade-out ends on the last text.
		if (animate) {
			// animate to new text
			if (fadeOutAnimation != null) 
				fadeOutAnimation.cancel();
			if (fadeInAnimation != null) 
				fadeInAnimation.cancel();
			if (dimAnimation != null) 
				dimAnimation.cancel();
			pendingText = newText;
			textView.startAnimation(fadeOutAnimation);
		} else if (instant) {
			// show instantly
			pendingText = newText;
			textView.setText(newText);
		} else {
			// do it all instantly
			pendingText = newText;
			textView.setText(newText);
		}
	}
}
