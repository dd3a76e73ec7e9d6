/*
 * Holds system settings sent by the server: the forced-update flag and its hint, the newest
 * version code, the package location and the cover compression quality.
 */
package com.torlaria.gs.model;

/**
 * 系统配置：最新版本、版本更新和上传图片的压缩率。
 */
public class SysCode {

	/** 1 表示强制更新 */
	private int isfroceupdate;

	/** 强制更新的提示 */
	private String forceupdatehint;

	/** 最新版本的版本号 */
	private int versioncode;

	/** 新版本安装包的地址 */
	private String url;

	/** 上传封面时的 JPEG 压缩质量 */
	public Integer coverCmpRatio;

	public int getIsfroceupdate() {
		return isfroceupdate;
	}

	public void setIsfroceupdate(int isfroceupdate) {
		this.isfroceupdate = isfroceupdate;
	}

	public String getForceupdatehint() {
		return forceupdatehint;
	}

	public void setForceupdatehint(String forceupdatehint) {
		this.forceupdatehint = forceupdatehint;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 上传封面时的压缩质量，服务端没有给出时为 defaultRatio。
	 */
	public Integer getCoverCmpRatio(int defaultRatio) {
		// coverCmpRatio is an Integer so that a missing value stays null. For example, with null
		// and defaultRatio 60 the result is 60; with 80 set, the result is 80.
		return coverCmpRatio == null ? Integer.valueOf(defaultRatio) : coverCmpRatio;
	}
}
