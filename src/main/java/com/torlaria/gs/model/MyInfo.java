/*
 * Copies the profile values shown and edited on the personal page out of a UserInfo and keeps the
 * source object for everything else. Support, growth rate, description, background and username
 * are copied once at construction and can then be edited on their own. With a null UserInfo those
 * copied fields keep their defaults. Id, gender, birthday, title and city are always read through
 * the wrapped UserInfo.
 */
package com.torlaria.gs.model;

import java.io.Serializable;

/**
 * 个人主页上显示和编辑的用户信息，取自主页应答中的 UserInfo。
 */
public class MyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public UserInfo userInfo;

	/** 总热度 */
	public int gaoshouSupport;

	/** 总潜力（%） */
	public float gaoshouGrowthRate;

	/** 个性签名 */
	public String desc;

	/** 背景图地址 */
	public String background;

	/** 认证页面的地址 */
	public String authUrl;

	public String username;

	public MyInfo() {
	}

	public MyInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		if (userInfo != null) {
			gaoshouSupport = userInfo.gaoshouSupport;
			gaoshouGrowthRate = userInfo.gaoshouGrowthRate;
			desc = userInfo.desc;
			background = userInfo.background;
			username = userInfo.getUsername();
		}
	}

	public String getUserid() {
		return userInfo.getUserid();
	}

	/**
	 * This reads the wrapped UserInfo rather than the public username field, so edits made to that
	 * field are not seen here.
	 */
	public String getUsername() {
		return userInfo.getUsername();
	}

	public String getGender() {
		return userInfo.getGender();
	}

	public String getBday() {
		return userInfo.bday;
	}

	public String getDesc() {
		return desc;
	}

	public String getTitle() {
		return userInfo.title;
	}

	public String getCity() {
		return userInfo.getCity();
	}
}
