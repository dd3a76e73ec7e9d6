/*
 * One user in the search results, with id, name, title, avatar, user type and follow relation.
 * getSearchCategory always returns the user category, which lets a mixed result list tell this
 * entry apart from a work.
 */
package com.torlaria.gs.model;

/**
 * 搜索到的用户
 */
public class SearchUserInfo extends SearchBaseInfo {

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

	/** 头像地址 */
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** 1 认证用户 */
	private int usertype;

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	/** 0 未关注，1 已关注，2 互相关注 */
	private int relation;

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	@Override
	public SearchCategory getSearchCategory() {
		// The value is constant per class, so callers can switch on it instead of using
		// instanceof.
		return SearchCategory.eCategoryUser;
	}

}
