/*
 * Request for one page of the users who liked a work. The work id is an int here, unlike the
 * string work id in the report request, so a caller holding a string id must parse it first.
 */
package com.torlaria.gs.message;

/**
 * 作品的点赞用户列表
 */
public class LikeListMessage extends BaseMessage {

	public LikeListMessage(int workid, int pageNum) {
		setMsgCode("3010");
		this.workid = workid;
		this.pageNum = pageNum;
	}

	/** 作品id */
	private int workid;

	public int getWorkid() {
		return workid;
	}

	public void setWorkid(int workid) {
		this.workid = workid;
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
