/*
 * Sets the bitmap right away and then runs an alpha animation on the wrapped view. The duration is
 * kept in its own field and used for that animation.
 */
package com.torlaria.gs.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Fade-in displayer like UIL's FadeInBitmapDisplayer, with an accelerating instead of a
 * decelerating fade.
 */
public class FadeInAccerateBitmapDisplayer extends FadeInBitmapDisplayer {

	private final int durationMillis;

	public FadeInAccerateBitmapDisplayer(int durationMillis) {
		super(durationMillis);
		this.durationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The bitmap is set before the animation starts, so the view fades its new content in from
		// fully transparent.
		imageAware.setImageBitmap(bitmap);
		View view = imageAware.getWrappedView();
		// When there is no wrapped view, the bitmap is set without any fade.
		if (view != null) {
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(durationMillis);
			// With the default factor, alpha follows t squared. At half the duration the view is
			// only 25% opaque, and it reaches full opacity at the end.
			fadeImage.setInterpolator(new AccelerateInterpolator());
			view.startAnimation(fadeImage);
		}
	}
}
