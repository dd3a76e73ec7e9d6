/*
 * getInstanceFromSp returns null until obtainInfoAndSaveToSp has stored values, so the two pair as
 * a read with a fallback. Only the screen values are persisted, so sdcard stays false on both
 * paths until setSdcard is called.
 */
package com.torlaria.android.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * 设备信息：屏幕宽高（像素）和屏幕密度（dpi）。第一次启动时从 DisplayMetrics 读取并保存到
 * SharedPreferences，以后从中读取。是否有 SD 卡在每次启动时设置，不保存。
 */
public class DeviceInfo {

	private static final String KEY_SCREEN_WIDTH = "device_screen_width";
	private static final String KEY_SCREEN_HEIGHT = "device_screen_height";
	private static final String KEY_DPI = "device_dpi";

	private int screenWidth;
	private int screenHeight;
	private int dpi;
	private boolean sdcard;

	/**
	 * 从 sp 中读取保存过的设备信息，没有保存过时返回 null。
	 */
	public static DeviceInfo getInstanceFromSp(SharedPreferences sp) {
		// The width key stands for all three, since obtainInfoAndSaveToSp writes them in one
		// commit.
		if (!sp.contains(KEY_SCREEN_WIDTH)) {
			return null;
		}
		DeviceInfo info = new DeviceInfo();
		info.screenWidth = sp.getInt(KEY_SCREEN_WIDTH, 0);
		info.screenHeight = sp.getInt(KEY_SCREEN_HEIGHT, 0);
		info.dpi = sp.getInt(KEY_DPI, 0);
		return info;
	}

	/**
	 * 读取当前设备的屏幕信息并保存到 sp 中。
	 */
	public static DeviceInfo obtainInfoAndSaveToSp(Context ctx, SharedPreferences sp) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		DeviceInfo info = new DeviceInfo();
		info.screenWidth = dm.widthPixels;
		info.screenHeight = dm.heightPixels;
		info.dpi = dm.densityDpi;
		// commit writes synchronously, so the values are stored before the info is returned.
		sp.edit().putInt(KEY_SCREEN_WIDTH, info.screenWidth)
				.putInt(KEY_SCREEN_HEIGHT, info.screenHeight)
				.putInt(KEY_DPI, info.dpi)
				.commit();
		return info;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getDpi() {
		return dpi;
	}

	public boolean isSdcard() {
		return sdcard;
	}

	public void setSdcard(boolean sdcard) {
		this.sdcard = sdcard;
	}
}
