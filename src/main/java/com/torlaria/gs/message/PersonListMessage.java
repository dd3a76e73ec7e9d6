/*
 * Request for one page of a user's following or follower list. The same class serves both lists,
 * and which one is returned depends only on the message code the caller passes to the constructor.
 */
package com.torlaria.gs.message;

/**
 * 关注列表（3028）或粉丝列表（3029）
 */
public class PersonListMessage extends BaseMessage {

	public PersonListMessage(String userid, String msgCode, int pageNum) {
		setMsgCode(msgCode);
		this.userid = userid;
		this.pageNum = pageNum;
	}

	/** 用户id */
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/** 页码，从1开始 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
