/*
 * Callback for asynchronous image loads; BitmapDisplayer calls setImageBitmap when it holds no
 * ImageView.
 */
package com.torlaria.gs.loader;

import android.graphics.Bitmap;

/**
 * 图片加载异步结束后回调.
 * 
 */
public interface ImageLoaderCallBack {
	public void setImageBitmap(Bitmap bitmap);

	public void getBitmap(Bitmap bitmap, String key, String localPath, String netPath);

}
