/*
 * Acts as the content provider for the media store's authority and keeps image rows in a list in
 * memory. photo writes a real 64x48 orange JPEG under DCIM/<bucket> on external storage and
 * inserts its row through the ContentResolver. That insert reaches insert here only after install
 * has registered the provider, so install must run first. query returns the rows newest first,
 * with just the columns asked for.
 */
package com.torlaria.gs.create;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's photos for the album screens: JPEG files on the SD card and their rows in the media store, which a
 * plain content provider under the media store's authority keeps (the device's media scanner would have made them).
 */
final class DeviceMedia extends ContentProvider {

	/**
	 * Rows in insertion order; each row's _ID is its position plus one.
	 */
	private final List<ContentValues> images = new ArrayList<ContentValues>();

	/** Sets up the media store of the device. */
	static DeviceMedia install() throws Exception {
		return Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
	}

	/** Writes a JPEG photo into the folder (bucket) on the SD card and adds its media-store row; returns its path. */
	static String photo(String bucket, String name, long modifiedSeconds) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket);
		// mkdirs makes the folder if it is missing and does nothing if it exists.
		dir.mkdirs();
		File file = new File(dir, name);
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 64, 48);
		ImageIO.write(image, "jpg", file);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		// The bucket id is the hash of the folder path, so all photos of one folder share it.
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getPath().hashCode()));
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		// Seconds; query sorts on this value, newest first.
		row.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getPath();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// Only the external images URI is kept; any other insert stores nothing and returns null.
		if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			return null;
		}
		ContentValues row = new ContentValues(values);
		// Ids run 1, 2, 3 in insertion order, and the returned URI ends with the same id.
		row.put(MediaStore.Images.Media._ID, images.size() + 1);
		images.add(row);
		return Uri.withAppendedPath(uri, String.valueOf(images.size()));
	}

	/** Images newest first (the only order the app asks for); no thumbnails were made. */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Any other URI gets an empty cursor with the requested columns.
		if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			return cursor;
		}
		// Sort a copy so the stored insertion order, and with it the ids, stay unchanged.
		List<ContentValues> rows = new ArrayList<ContentValues>(images);
		// Negating the time sorts newest first; Collections.sort is stable, so photos with equal
		// times keep their insertion order.
		Collections.sort(rows, Comparator.comparingLong((ContentValues r) -> -r.getAsLong(MediaStore.Images.Media.DATE_MODIFIED)));
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// A requested column the row lacks comes back as null.
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
