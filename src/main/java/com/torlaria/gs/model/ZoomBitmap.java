/*
 * Pairs a bitmap with its reduction factor zoomSize and an extra scale ratio that starts at 1.
 */
package com.torlaria.gs.model;

import android.graphics.Bitmap;

/**
 * 节省内存缩小图片，有可能缩放多次还是有一点点大，那么要用这个呢。
 */
public class ZoomBitmap {
	
	public final int zoomSize;
	
	public Bitmap bitmap;
	
	private float ratio = 1;
	
	public ZoomBitmap(Bitmap bitmap, int zoomSize) {
		this.zoomSize = zoomSize;
		this.bitmap = bitmap;
	}
	
	/**
	 * True when zoomSize exceeds 1 or ratio is below 1; zoomSize 1 with ratio 1 gives false.
	 */
	public boolean isSave() {
		return zoomSize > 1  || getRatio() < 1;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}
