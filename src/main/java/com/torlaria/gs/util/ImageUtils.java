/*
 * Loads local picture files into bitmaps no larger than a job needs and either returns them or
 * writes them as JPEG files under fixed folders on external storage. Every path runs decodeSampled
 * for a power-of-two subsample first, then scaleDownToFit or a centre crop, then rotateByExif.
 * Each step recycles the bitmap it replaces, so only the final one stays alive. Callers own the
 * bitmaps returned to them, while saveScaled recycles its own once the file is written.
 */
package com.torlaria.gs.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;

/**
 * Decoding, scaling and re-compressing of local pictures for steps, covers and uploads. Pictures
 * are turned upright by their EXIF orientation.
 */
public class ImageUtils {

	private static final Log log = LogFactory.getLog(ImageUtils.class);

	/** 封面的最大边长 */
	private static final int COVER_MAX_SIDE = 640;

	/** 上传压缩前的最大边长 */
	private static final int UPLOAD_MAX_SIDE = 1280;

	/**
	 * Covers are written here; getCoverImage checks this prefix so that a cover is never copied a
	 * second time.
	 */
	private static final String COVER_DIR = FileUtils.SDCARD + "/gaoshou/cover";

	private static final String COMPRESS_DIR = FileUtils.SDCARD + "/gaoshou/compress";

	/**
	 * Bitmap of a step picture for editing, scaled down to about the screen size. picType is 1 for
	 * a camera shot and 0 for a gallery picture; both are turned upright the same way.
	 */
	public static Bitmap getBimapToCreateStep(String path, int picType) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// decodeSampled keeps both sides at least the screen size, so the bitmap may still be
		// larger; the next line trims its longer side to the screen's longer side.
		Bitmap bitmap = decodeSampled(path, dm.widthPixels, dm.heightPixels);
		if (bitmap == null) {
			return null;
		}
		bitmap = scaleDownToFit(bitmap, Math.max(dm.widthPixels, dm.heightPixels));
		// Rotation comes last so that it turns the already reduced bitmap.
		return rotateByExif(path, bitmap);
	}

	/**
	 * Writes a cover-sized JPEG copy of the picture and returns its path. A path that is already
	 * such a cover is returned as is; if the copy fails the source path is returned.
	 */
	public static String getCoverImage(String srcPath) {
		if (StringUtils.isEmpty(srcPath)) {
			return srcPath;
		}
		// The trailing slash keeps a sibling folder whose name starts with "cover" from matching.
		if (srcPath.startsWith(COVER_DIR + "/")) {
			return srcPath;
		}
		// Longer side at most COVER_MAX_SIDE, JPEG quality 90.
		String target = saveScaled(srcPath, COVER_MAX_SIDE, 90, COVER_DIR, "cover_");
		return target == null ? srcPath : target;
	}

	/**
	 * Thumbnail of exactly w x h pixels: the picture scaled to cover that size and cut to it
	 * around its centre. Null when the file cannot be decoded.
	 */
	public static Bitmap compressWihtSide(String path, int w, int h) {
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = decodeSampled(path, w, h);
		if (bitmap == null) {
			return null;
		}
		bitmap = rotateByExif(path, bitmap);
		// Takes the larger ratio so that both sides cover the target, e.g. 400x300 to 100x100
		// gives scale 0.333, so 133x100, and the crop starts at x = 16, y = 0.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// Math.max stops rounding from leaving a side one pixel short, which would put the crop
		// region outside the bitmap.
		int scaledW = Math.max(w, Math.round(bitmap.getWidth() * scale));
		int scaledH = Math.max(h, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
		// createScaledBitmap can hand back the same object when the size is unchanged, and
		// recycling it then would break the bitmap still in use.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		Bitmap result = Bitmap.createBitmap(scaled, (scaledW - w) / 2, (scaledH - h) / 2, w, h);
		if (result != scaled) {
			scaled.recycle();
		}
		return result;
	}

	/**
	 * Re-compresses the picture as a JPEG of the given quality (0-100) into a new file and returns
	 * its path; if that fails the source path is returned.
	 */
	public static String comprssAndSaveImage(String path, int quality) {
		// Besides the quality change, the picture is scaled so that its longer side is at most
		// UPLOAD_MAX_SIDE.
		String target = saveScaled(path, UPLOAD_MAX_SIDE, quality, COMPRESS_DIR, "compress_");
		return target == null ? path : target;
	}

	/**
	 * Decodes srcPath with its longer side at most maxSide, upright, and saves it as a JPEG in dir.
	 * Returns the new path or null.
	 */
	private static String saveScaled(String srcPath, int maxSide, int quality, String dir, String prefix) {
		Bitmap bitmap = decodeSampled(srcPath, maxSide, maxSide);
		if (bitmap == null) {
			return null;
		}
		bitmap = rotateByExif(srcPath, scaleDownToFit(bitmap, maxSide));
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The millisecond time plus a random 0-999 keeps names apart when several files are saved
		// at once.
		File file = new File(folder, prefix + System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A false result counts as failure, so the public callers fall back to the source
			// path.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			log.error("保存图片失败：" + file.getAbsolutePath(), e);
			return null;
		} finally {
			// Recycled on every outcome, success included, because the bitmap only served to write
			// the file.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					log.error("关闭文件失败", e);
				}
			}
		}
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at least
	 * reqW x reqH. Null when the file is missing or no picture.
	 */
	private static Bitmap decodeSampled(String path, int reqW, int reqH) {
		if (StringUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass: reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded leaves a non-positive size here.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles while the next halving still meets both minimums, e.g. 4000x3000 with 640x640
		// gives sample 4 and a 1000x750 bitmap.
		while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Scales the bitmap down so that its longer side is at most maxSide. */
	private static Bitmap scaleDownToFit(Bitmap bitmap, int maxSide) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSide) {
			return bitmap;
		}
		float scale = (float) maxSide / longer;
		// Math.max(1, ...) keeps a very thin picture at least one pixel wide or high.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** Turns the bitmap by the EXIF orientation of the file it was decoded from. */
	private static Bitmap rotateByExif(String path, Bitmap bitmap) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Orientation values other than the three rotations, including flipped ones, leave
			// degree at 0 and the bitmap unchanged.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			log.error("读取图片方向失败：" + path, e);
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
