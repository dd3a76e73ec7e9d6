/*
 * Clips its drawing to a circle that is rebuilt whenever the view's size changes, so any picture
 * the ImageView draws shows as round.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图像裁成圆形显示（头像）。
 */
public class CircularImage extends ImageView {

	private Path clipPath = new Path();

	public CircularImage(Context context) {
		super(context);
		// Built in code (VerifyCircleImage) with no layout attributes: the picture fills the circle.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The circle fills the shorter side and sits in the middle of the view.
		clipPath.reset();
		// E.g. a 100x60 view gets a circle of radius 30 centred at (50, 30).
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving and restoring by count removes the clip after drawing, so it does not affect
		// whatever the canvas draws next.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
