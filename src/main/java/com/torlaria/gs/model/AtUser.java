/*
 * A user mentioned with @ in a comment, held as an id and a display name. Both values are null
 * until they are set.
 */
package com.torlaria.gs.model;

/**
 * 评论中被@的用户
 */
public class AtUser {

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

}
