package com.torlaria.gs.loader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 图片的内存缓存
 * 
 */
public class MemoryCacher {

	private static final String TAG = "MemoryCacher";
	
	/**
	 * Static, so every MemoryCacher instance shares one cache and one budget.
	 */
	private static final LruCache<String, Bitmap> memoryCache;
	/**
	 * Never acquired in this class; LruCache methods synchronise internally.
	 */
	public static final ReentrantLock lock = new ReentrantLock();

	
	static {
		// 缓存大小为最大可用内存的1/8
		final int mCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
		Log.e(TAG, "mCacheSize :  " + mCacheSize / (1024 * 1024) + " M");
		
		memoryCache = new LruCache<String, Bitmap>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Must be in the same unit as the max size passed to the constructor.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// Runs on eviction and replacement, so a bitmap still shown in a view is recycled
				// too; a bitmap returned by remove, or put again under its own key, is kept.
				if ((evicted || newValue != null) && oldValue != newValue) {
					oldValue.recycle();
				}
			}
		};
	}

	
	public Bitmap get(String id) {
		return memoryCache.get(id);
	}

	
	/**
	 * Returns the argument, not the previous value; the replaced bitmap is recycled.
	 */
	public Bitmap put(String id, Bitmap bitmap) {
		memoryCache.put(id, bitmap);
		return bitmap;
	}

	
	public Bitmap remove(String id) {
		return memoryCache.remove(id);
	}

	
	public int getSnapshotSize() {
		return memoryCache.snapshot().size();
	}

	
	public void release(){
		memoryCache.evictAll();
	}
}
