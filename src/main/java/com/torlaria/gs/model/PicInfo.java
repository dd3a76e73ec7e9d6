/*
 * One user on a ranking list. Because it extends End, the same list can also hold an end-marker
 * item. The magick number means likes, growth rate or distance, depending on which ranking the
 * list shows.
 */
package com.torlaria.gs.model;

/**
 * 排行榜上的用户
 */
public class PicInfo extends End {

	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 头衔 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 头像地址 */
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** 热门：点赞数；潜力：成长率（%）；附近：距离（米） */
	private int magick;

	public int getMagick() {
		return magick;
	}

	public void setMagick(int magick) {
		this.magick = magick;
	}

}
