/*
 * A process-wide singleton whose directory is chosen once, at the first getInstance, from the
 * storage state at that moment; mounting or removing the card later does not move it.
 */
package com.torlaria.android.cache;

import android.content.Context;
import android.os.Environment;

import com.torlaria.gs.util.FileUtils;

import java.io.File;

/**
 * 文件缓存目录：有 SD 卡时为 SD 卡上的 gaoshou/cache，否则为应用的缓存目录。
 */
public class FileCache {

	private static FileCache instance;

	private final File cacheDir;

	private FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(FileUtils.SDCARD + "/gaoshou/cache");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) {
			instance = new FileCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * url 对应的缓存文件（以 url 的哈希值命名），文件不一定存在。
	 */
	public File getFile(String url) {
		// The name is the decimal String hashCode, which can be negative, e.g. "-123456".
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * 删除所有缓存文件。
	 */
	public void clear() {
		// listFiles returns null when the directory is missing or unreadable; only the entries are
		// deleted, never the directory itself.
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
