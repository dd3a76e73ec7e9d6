/*
 * Loads images for views through a file cache. getBitmapFromSdCard looks up the cache file for a
 * URL, and getBitmapFromNet downloads into such a file. Both decode through decodeFile, which
 * downsamples so the longer side fits a size limit. BitmapDisplayer then hands the result to the
 * view, or to a callback when no view is given, and updates a view only while its URL tag still
 * matches the load. ImageViewWapper carries a request's URL, size limit and download flag, and
 * holds the view and callback weakly.
 */
package com.torlaria.gs.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.torlaria.android.cache.FileCache;
import com.torlaria.gs.R;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;

/**
 * 加载图片类
 */
public class BaseImageLoader {

	private static final Log log = LogFactory.getLog(BaseImageLoader.class);

	/**
	 * Never assigned in this class; getBitmapFromSdCard dereferences it, so a subclass must set it
	 * before any lookup.
	 */
	protected FileCache fileCache;

	
	/**
	 * The caller must tell the result apart by type. It is a decoded Bitmap when the cache file
	 * exists and decodes, and the File itself when the file is missing (created empty here) or
	 * fails to decode. It is null when creating the file throws.
	 */
	public Object getBitmapFromSdCard(ImageViewWapper wapper) {
		Object res;
		File f = fileCache.getFile(wapper.url);
		if (!f.exists())
			try {
				// The empty file is created so the returned File can be written to directly, as
				// getBitmapFromNet does.
				f.createNewFile();
				res = f;
			} catch (IOException e) {
				log.error("从sd卡中存在本地缓存文件异常", e);
				res = null;
			}
		else {
			Bitmap b = decodeFile(wapper.maxSize, f);
			if (b != null)
				res = b;
			else
				res = f;
		}
		return res;
	}

	/**
	 * 从网络下载图片并写入文件 f,然后解码该文件.
	 * 
	 * @return 解码后的图片,出错时返回 null.
	 */
	
	protected Bitmap getBitmapFromNet(ImageViewWapper wapper, File f) {

		Bitmap b;
		try {
			URL image = new URL(wapper.url);
			HttpURLConnection conn = (HttpURLConnection) image.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setInstanceFollowRedirects(true);
			try {
				InputStream is = conn.getInputStream();

				// Both streams and the connection are closed whether or not the copy succeeds.
				try {
					OutputStream os = new FileOutputStream(f);
					try {
						Utils.CopyStream(is, os);
					} finally {
						os.close();
					}
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
			// Decoding starts only after both streams are closed and the connection is dropped, so
			// the whole download is on disk first.
			b = decodeFile(wapper.maxSize, f);
		} catch (Throwable ex) {
			// Throwable is caught, so an OutOfMemoryError during decode ends in a null result just
			// like a network or file failure; a partly written file stays in place.
			log.error("网络加载图片: " + wapper.url + " 异常", ex);
			if (ex instanceof OutOfMemoryError) {
			}
			b = null;
		} // end try
		return b;
	}

	// decode这个图片并且按比例缩放以减少内存消耗，虚拟机对每张图片的缓存大小也是有限制的
	protected Bitmap decodeFile(int IMAGE_MAX_SIZE, File f) {
		FileInputStream in2 = null, in = null;
		Bitmap bitmap = null;
		if (log.isDebugEnabled()) {
			log.debug(" decode file size is : " + f.length());
		}

		try {
			// decode image size
			try {
				in = new FileInputStream(f);

				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				// This bounds-only pass fills outWidth and outHeight without allocating pixels,
				// but it consumes this stream, which is why a second stream is opened for the real
				// decode.
				BitmapFactory.decodeStream(in, null, o);
				int scale = 0;
				int width = 0;
				int height = 0;
				double s;
				// Only the longer side is compared with the limit, and the quotient is int
				// division before it is stored in s. For example, 1000x600 with limit 400 gives s
				// = 2, height 300 and inSampleSize 3 below. With a limit of 0 and a non-empty
				// image, an ArithmeticException is thrown here, caught below, and the result is
				// null.
				if (o.outWidth > o.outHeight) {
					if (o.outWidth > IMAGE_MAX_SIZE) {
						s = o.outWidth / IMAGE_MAX_SIZE;
						width = IMAGE_MAX_SIZE;
						height = (int) (o.outHeight / s);
						scale = (int) s;
					}
				} else if (o.outHeight > IMAGE_MAX_SIZE) {
					s = o.outHeight / IMAGE_MAX_SIZE;
					height = IMAGE_MAX_SIZE;
					width = (int) (o.outHeight / s);
					scale = (int) s;
				}
				// decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// Adding 1 keeps the sample size at least 1 when no scaling was chosen (scale 0),
				// so an image within the limit decodes at full size.
				o2.inSampleSize = scale + 1;
				o2.inJustDecodeBounds = false;

				o2.outHeight = height;
				o2.outWidth = width;
				// 颜色空间
				o2.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// 允许系统在内存不足时回收像素数据
				o2.inPurgeable = true;
				o2.inInputShareable = true;
				in2 = new FileInputStream(f);

				bitmap = BitmapFactory.decodeStream(in2, null, o2);
			} catch (Exception e) {
				// Any decode failure is printed and leaves bitmap null, which callers receive as
				// the result.
				e.printStackTrace();
			}
		} finally {
			// Each stream is closed on its own and close errors are ignored, so one failing close
			// never skips the other.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (in2 != null)
				try {
					in2.close();
				} catch (Exception e) {
				}

		}
		return bitmap;
	}

	
	/**
	 * 图片设置到 ImageView 之后调用,子类可覆盖.
	 */
	protected void doAfterSetImageBitmap(String url, Bitmap bitmap){};

	// 用于在UI线程中更新界面
	class BitmapDisplayer implements Runnable {
		/**
		 * Set only by the first constructor; when it is null, run falls through to the callback.
		 */
		private ImageView imageView;
		private String loadUrl;
		private Bitmap bitmap;
		/**
		 * Set only by the second constructor and used only when no ImageView is held.
		 */
		private ImageLoaderCallBack callBack;

		public BitmapDisplayer(Bitmap b, ImageView imageView, String loadUrl) {
			this.bitmap = b;
			this.imageView = imageView;
			this.loadUrl = loadUrl;
		}

		public BitmapDisplayer(Bitmap b, ImageLoaderCallBack callBack,
				String loadUrl) {
			this.bitmap = b;
			this.callBack = callBack;
			this.loadUrl = loadUrl;
		}

		@Override
		public void run() {
			// The view's tag_url tag must still equal loadUrl; a view reused for another URL since
			// the load began is left untouched.
			if (imageView != null) {
				// 防止更新位置
				String url = (String) imageView.getTag(R.id.tag_url);
				// 是否是上次的线程?,是就执行
				if (loadUrl.equals(url)) {
					// When the tag matches but the bitmap is null, the view's image is cleared
					// instead of keeping the old one.
					if (bitmap != null) {
						// The drawing cache is switched on only to fetch and recycle its bitmap,
						// then switched off before the new image is set.
						imageView.setDrawingCacheEnabled(true);
						Bitmap bb = imageView.getDrawingCache();
						if (bb != null && !bb.isRecycled())
							bb.recycle();
						imageView.setDrawingCacheEnabled(false);
						imageView.setImageBitmap(bitmap);
						if (log.isDebugEnabled())
							log.debug(" bitmap to set width： " + bitmap.getWidth()
									+ " and hight : " + bitmap.getHeight());
						// This subclass hook runs only after a non-null bitmap has actually been
						// set on the view.
						doAfterSetImageBitmap(url, bitmap);
					}
					else
						imageView.setImageDrawable(null);
				}
			} else if (callBack != null) {
				// The callback receives the bitmap even when it is null.
				callBack.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Describes one load request. The view is held through a WeakReference so that a pending load
	 * does not keep it reachable, and the callback constructor always sets downLoad to true.
	 */
	class ImageViewWapper {
		public final WeakReference<ImageView> imReference;
		public final String url;
		public final int maxSize;
		public final boolean downLoad;

		public ImageViewWapper(ImageView v, String url, int maxSize,
				boolean downLoad) {
			this.imReference = new WeakReference<ImageView>(v);
			this.url = url;
			this.maxSize = maxSize;
			this.downLoad = downLoad;
		}

		public ImageViewWapper(ImageView v, String url, int maxSize,
				ImageLoaderCallBack back) {
			this.imReference = new WeakReference<ImageView>(v);
			this.url = url;
			this.maxSize = maxSize;
			this.downLoad = true;
			this.back = new WeakReference<ImageLoaderCallBack>(back);

		}

		private WeakReference<ImageLoaderCallBack> back;

		/**
		 * Returns null when the view-only constructor was used or once the callback has been
		 * garbage collected.
		 */
		public ImageLoaderCallBack getBack() {
			return (back == null) ? null : back.get();
		}

	}

}
