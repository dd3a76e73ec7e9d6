/*
 * Holds one user recommended for following: the app profile fields and follow relation, plus the
 * linked Weibo account's id, nickname and avatar. Because it extends End, a recommendation list
 * can end with a marker item. The type and check fields are set only on the client and start at 0
 * and false.
 */
package com.torlaria.gs.model;

/**
 * 推荐关注的用户
 */
public class Recommender extends End {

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

	/** 头像地址 */
	private String usericon;

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	/** 头衔 */
	private String usertitle;

	public String getUsertitle() {
		return usertitle;
	}

	public void setUsertitle(String usertitle) {
		this.usertitle = usertitle;
	}

	/** 用户类型 */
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

	/** 微博用户id */
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/** 微博昵称 */
	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** 微博头像地址 */
	private String profileicon;

	public String getProfileicon() {
		return profileicon;
	}

	public void setProfileicon(String profileicon) {
		this.profileicon = profileicon;
	}

	/** 推荐类型（客户端） */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 是否选中（客户端） */
	private boolean check;

	public boolean isCheck() {
		return check;
	}

	/**
	 * Changing the selection only changes this flag; nothing here updates relation.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}

}
