/*
 * Holds one album directory and builds a cover bitmap from its first image on demand. The cover is
 * kept with the size it was made for, and it is rebuilt when a different size is asked for or the
 * kept bitmap has been recycled.
 */
package com.torlaria.android.bean;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.util.List;

/**
 * 相册中的一个目录（图片集）。
 */
public class ImageBucket {

	/** 目录名称。 */
	public String bucketName;
	/** 目录中的图片，第一张为封面。 */
	public List<ImageItem> imageList;
	/** 图片数量。 */
	public int count;

	private Bitmap cover;
	private int coverWidth;
	private int coverHeight;

	/**
	 * 封面图：第一张图片（有缩略图时用缩略图）缩放并裁剪为 width x height。没有图片或无法解码时返回 null。
	 * 同一尺寸只解码一次。
	 */
	public Bitmap getCoverPath(ContentResolver cr, int width, int height) {
		if (cover != null && !cover.isRecycled() && coverWidth == width && coverHeight == height) {
			return cover;
		}
		if (imageList == null || imageList.isEmpty()) {
			return null;
		}
		ImageItem item = imageList.get(0);
		Bitmap bitmap = null;
		if (item.thumbnailPath != null && item.thumbnailPath.length() > 0) {
			bitmap = decode(item.thumbnailPath, width, height);
		}
		if (bitmap == null) {
			bitmap = decode(item.imagePath, width, height);
		}
		if (bitmap == null) {
			return null;
		}
		// OPTIONS_RECYCLE_INPUT recycles the decoded source, so only the centre-cropped cover is
		// kept.
		cover = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		coverWidth = width;
		coverHeight = height;
		return cover;
	}

	private static Bitmap decode(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Picks the largest power-of-two sample that keeps both sides at or above the target, e.g.
		// 4000x3000 for 200x200 goes 1, 2, 4, 8 and stops at 8, because 4000/16=250 but
		// 3000/16=187 is below 200.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
