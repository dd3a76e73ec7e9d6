/*
 * A paged request for one work's comments. The page and size stay 0 until they are set.
 */
package com.torlaria.gs.message;

/**
 * 作品的评论列表
 */
public class GetWorkCommentListMessage extends BaseMessage {

	public GetWorkCommentListMessage() {
		setMsgCode("3007");
	}

	/** 作品id */
	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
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

	/** 每页数量 */
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
