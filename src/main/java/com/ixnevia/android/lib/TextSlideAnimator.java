/*
 * Changes a TextView's text by sliding the old text out to the right across the view's width. The
 * slide-out's listener receives this object and the pending text, and calls without animation set
 * the text at once. Both translations are built from the width at the time they are made.
 */
package com.ixnevia.android.lib;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class TextSlideAnimator {

	private TranslateAnimation slideOutAnimation = null;
	TranslateAnimation slideInAnimation = null;
	TextView textView = null;
	/**
	 * Held for the slide-out's listener; every setText call overwrites it, whether animated or
	 * not.
	 */
	String pendingText = "";
	boolean instant = false;
	private boolean animate = false;

	// Listener attached to the slide-out animation
	private final Animation.AnimationListener listener = new TextAnimationListener(this);

	public TextSlideAnimator(TextView view) {
		textView = view;

		// The width read here is whatever the view reports when the constructor runs. A view not
		// yet laid out reports 0, which gives a zero-length slide; setText rebuilds both
		// animations from the width at call time.
		slideInAnimation = new TranslateAnimation(
				textView.getWidth(), 0.0f,
				0.0f, 0.0f
				);
		slideInAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
		slideInAnimation.setDuration(700);

		slideOutAnimation = new TranslateAnimation(
				0.0f, textView.getWidth(),
				0.0f, 0.0f
				);
		slideOutAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
		slideOutAnimation.setDuration(400);
		slideOutAnimation.setAnimationListener(listener);
	}

	public void setText(String newText, boolean bAnimate, boolean bInstant) {
		this.pendingText = newText;
		this.animate = bAnimate;
		this.instant = bInstant;

		if (this.animate) {
			slideOutAnimation.cancel();
			slideInAnimation.cancel();

			// rebuild with the current width
			slideInAnimation = new TranslateAnimation(
					textView.getWidth(), 0.0f,
					0.0f, 0.0f
					);
			slideInAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
			slideInAnimation.setDuration(700);

			slideOutAnimation = new TranslateAnimation(
					0.0f, textView.getWidth(),
					0.0f, 0.0f
					);
			slideOutAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
			slideOutAnimation.setDuration(400);
			slideOutAnimation.setAnimationListener(listener);

			// animate to new text
			textView.startAnimation(slideOutAnimation);
		} else if (bInstant) {
			// show instantly
			textView.setText(newText);
		} else {
			// do it all instantly
			textView.setText(newText);
		}
	}
}
