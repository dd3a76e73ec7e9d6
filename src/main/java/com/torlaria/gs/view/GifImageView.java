/*
 * A plain ImageView subclass with only the layout constructor, so it can be used solely from XML.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image cell of the discover list. Its images come through the image loader as decoded bitmaps,
 * so it shows them as a plain ImageView does (an animated GIF shows its first frame).
 */
public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
