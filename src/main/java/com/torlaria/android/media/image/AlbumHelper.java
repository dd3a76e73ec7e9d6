/*
 * Builds a cached list of image directories from the media store in two queries: first a map from
 * image id to thumbnail path, then all images newest first, grouped by bucket id. A LinkedHashMap
 * keeps buckets in the order their newest image appears, so the most recently modified directory
 * comes first. The result is held in a singleton and reused until a refreshing call replaces it,
 * and the method is synchronized so two callers never build it at the same time.
 */
package com.torlaria.android.media.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torlaria.android.bean.ImageBucket;
import com.torlaria.android.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册查询助手：从媒体库读出所有图片，按目录分组。查询在调用线程上进行，应在后台线程调用。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * 所有图片目录，目录和目录中的图片都按修改时间从新到旧排列。
	 * 
	 * @param refresh false 时如果已经查询过就直接返回上次的结果
	 */
	public synchronized List<ImageBucket> getImagesBucketList(Context context, boolean refresh) {
		if (!refresh && bucketList != null) {
			return bucketList;
		}
		ContentResolver cr = context.getContentResolver();
		// Thumbnails are loaded first, so each image row costs a map lookup instead of a query;
		// images without a thumbnail get null.
		Map<String, String> thumbnails = getThumbnails(cr);

		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					// Rows without a file path are skipped and are not counted.
					if (path == null) {
						continue;
					}
					String bucketId = cursor.getString(bucketIdIndex);
					// Grouping uses the bucket id, not the name, so two directories with the same
					// display name stay separate.
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(bucketNameIndex);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(idIndex);
					item.imagePath = path;
					item.thumbnailPath = thumbnails.get(item.imageId);
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				cursor.close();
			}
		}
		// A new list replaces the cached one instead of being edited, so a list handed out earlier
		// keeps its old contents.
		bucketList = new ArrayList<ImageBucket>(buckets.values());
		return bucketList;
	}

	/**
	 * 图片 id 到缩略图路径的对应表。
	 */
	@SuppressWarnings("deprecation")
	private Map<String, String> getThumbnails(ContentResolver cr) {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor != null) {
			try {
				int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				while (cursor.moveToNext()) {
					// If several thumbnails share one image id, the last row read wins.
					thumbnails.put(cursor.getString(imageIdIndex), cursor.getString(dataIndex));
				}
			} finally {
				cursor.close();
			}
		}
		return thumbnails;
	}
}
