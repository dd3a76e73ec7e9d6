/*
 * Holds one banner page's image view together with its title text, both fixed at construction.
 */
package com.torlaria.gs.view;

import android.widget.ImageView;

/**
 * One page of the LoopViewFlipper banner: the image shown and its title.
 */
public class FlipperChild {

	private ImageView imageView;
	private String text;

	public FlipperChild(ImageView imageView, String text) {
		this.imageView = imageView;
		this.text = text;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getText() {
		return text;
	}
}
