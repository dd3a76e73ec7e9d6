/*
 * Holds the content of one push message: the text to show, a numeric type saying what the message
 * is about, and the user and work ids it may refer to.
 */
package com.torlaria.gs.model;

/**
 * 推送消息的内容
 */
public class PayLoad {

	/** 提示文字 */
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** 1 新粉丝，2 私信，3 作品，6 点赞列表 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 用户id */
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/** 作品id */
	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

}
