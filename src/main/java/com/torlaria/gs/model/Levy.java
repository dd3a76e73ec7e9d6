/*
 * Holds one collection theme as shown in a list: its id, title, theme tag and picture location,
 * each exposed through a plain getter and setter pair.
 */
package com.torlaria.gs.model;

/**
 * 征集主题
 */
public class Levy {

	/** 主题id */
	private String themeid;

	public String getThemeid() {
		return themeid;
	}

	public void setThemeid(String themeid) {
		this.themeid = themeid;
	}

	/** 标题 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 主题标签 */
	private String themetag;

	public String getThemetag() {
		return themetag;
	}

	public void setThemetag(String themetag) {
		this.themetag = themetag;
	}

	/** 图片地址 */
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
