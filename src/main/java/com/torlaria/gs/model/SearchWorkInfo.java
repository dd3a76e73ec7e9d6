/*
 * One work in the search results, with id, name, cover and author name. getSearchCategory always
 * reports the work category, so a mixed list can tell this entry apart from a user.
 */
package com.torlaria.gs.model;

/**
 * 搜索到的作品
 */
public class SearchWorkInfo extends SearchBaseInfo {

	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	private String workname;

	public String getWorkname() {
		return workname;
	}

	public void setWorkname(String workname) {
		this.workname = workname;
	}

	/** 作品封面地址 */
	private String workicon;

	public String getWorkicon() {
		return workicon;
	}

	public void setWorkicon(String workicon) {
		this.workicon = workicon;
	}

	/** 作者 */
	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public SearchCategory getSearchCategory() {
		return SearchCategory.eCategoryWork;
	}

}
