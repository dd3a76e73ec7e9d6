package com.torlaria.gs.upvrersion;

/**
 * State shared by the version check and the update download.
 */
public class Global {

	/** 新版本安装包的下载地址，UpdateService 从这里下载 */
	public static String updateApkPath;

	/** 为 true 时(手动检查更新)，已是最新版本也提示用户 */
	public static boolean isTip = false;
}
