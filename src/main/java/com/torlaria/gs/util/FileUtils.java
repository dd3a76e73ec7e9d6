package com.torlaria.gs.util;

import android.os.Environment;

/**
 * File locations of the app.
 */
public class FileUtils {

	/** 外部存储根目录(末尾不带"/") */
	public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
}
