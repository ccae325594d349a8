/*
 * Gives a view an enable/disable cue. An animated change plays a short grow, a shrink back and a
 * fade, chained by three listeners that each start the next animation on the target. Other changes
 * just set the enabled state and the background alpha. The listeners read the package-private
 * fields, so those fields must hold the current animations before the chain starts.
 */
package com.ixnevia.android.lib;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScalePulseAnimator {
	  private ScaleAnimation growAnimation = null;
	  ScaleAnimation shrinkAnimation = null;
	  AlphaAnimation fadeAnimation = null;
	  View target = null;
	  boolean enabled = false;
	  boolean instant = false;
	  private boolean animate = false;
	  
	private final Animation.AnimationListener fadeListener = new PulseAlphaListener(this);
	private final Animation.AnimationListener shrinkListener = new PulseRestartListener(this);
	private final Animation.AnimationListener growListener = new PulseScaleListener(this);
	   
	public ScalePulseAnimator(View v) {
		this.target = v;
	}

	public void applyState(boolean bEnable, boolean bAnimate, boolean bInstant)
	{
		animate = bAnimate;
		instant = bInstant;
		enabled = bEnable;

		// Running animations are cancelled before the fields are replaced, because the listeners
		// start whatever animation a field holds when they fire.
		if (animate) {
			if(growAnimation != null)
				growAnimation.cancel();
			if(shrinkAnimation != null)
				shrinkAnimation.cancel();
			if(fadeAnimation != null)
				fadeAnimation.cancel();

			// Pivots are half the current size, so a 200 by 80 view scales about (100, 40). The
			// width grows by 2.5% and the height by 5%.
			float centerx = (float) (target.getWidth() / 2.0);
			float centery = (float) (target.getHeight() / 2.0);

			// Fading from 0.5 to 1.0 when enabling matches the 0x80 and 0xFF background alphas set
			// when the fade ends.
			if (bEnable)
				fadeAnimation = new AlphaAnimation(0.5f, 1.0f);
			else
				fadeAnimation = new AlphaAnimation(1.0f, 0.5f);

			fadeAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
			fadeAnimation.setDuration(800);
			fadeAnimation.setFillAfter(true);
			fadeAnimation.setAnimationListener(fadeListener);

			shrinkAnimation = new ScaleAnimation(
					1.025f, 1.0f, 1.05f, 1.0f, centerx, centery);
			shrinkAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
			shrinkAnimation.setDuration(200);
			shrinkAnimation.setAnimationListener(shrinkListener);

			growAnimation = new ScaleAnimation(
					1.0f, 1.025f, 1.0f, 1.05f, centerx, centery);
			growAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
			growAnimation.setDuration(200);
			growAnimation.setAnimationListener(growListener);

					target.setEnabled(bEnable);
					target.startAnimation(
							growAnimation
							);
		} else if (instant) {
			// do it all instantly
			target.setEnabled(bEnable);
			// A fade kept from an earlier animated change would hold the view at its old opacity.
			target.clearAnimation();
			target.getBackground().setAlpha((bEnable) ? 0xFF : 0x80);
		} else {
			target.setEnabled(bEnable);
			target.clearAnimation();
			target.getBackground().setAlpha((bEnable) ? 0xFF : 0x80);
		}
	}
}
