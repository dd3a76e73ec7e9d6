/*
 * Holds one entry of a user list: id, name, title, linked Weibo nickname, follow relation, user
 * type and avatar location. The relation field uses the three values documented on it, and 0 is
 * also its default when nothing has been set.
 */
package com.torlaria.gs.model;

/**
 * 用户列表项
 */
public class PersonListInfo {

	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 头衔 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 微博昵称 */
	private String weiboName;

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	/** 0 未关注，1 已关注，2 互相关注 */
	private int relation;

	public int getRelation() {
		return relation;
	}

	/**
	 * Values outside 0 to 2 are stored as given; nothing here checks the range.
	 */
	public void setRelation(int relation) {
		this.relation = relation;
	}

	/** 用户类型 */
	private int usertype;

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	/** 头像地址 */
	private String usericon;

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

}
