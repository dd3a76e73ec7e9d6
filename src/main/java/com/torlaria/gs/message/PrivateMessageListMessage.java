/*
 * Request for one page of the private conversation with one other user. The constructor only sets
 * the message code, so userid, page size and page number must be set afterwards. If they are not
 * set, both numbers are 0.
 */
package com.torlaria.gs.message;

/**
 * 与某个用户的私信列表
 */
public class PrivateMessageListMessage extends BaseMessage {

	public PrivateMessageListMessage() {
		setMsgCode("3032");
	}

	/** 对方用户id */
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/** 每页数量 */
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 页码，从1开始，1 为最新一页 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
