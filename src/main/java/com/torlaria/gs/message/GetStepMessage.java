/*
 * Paged request for the steps of one work; the constructor sets the message code, work id, page
 * number and a fixed page size in one go.
 */
package com.torlaria.gs.message;

/**
 * 获取步骤
 */
public class GetStepMessage extends BaseMessage {
	public GetStepMessage(int page,String workid) {
		setMsgCode("3018");
		setWorkid(workid);
		setPageNum(page);
		// Page size is fixed at 50 here, so callers choose only which page to fetch; a later
		// setPageSize call can still change it.
		setPageSize(50);
	}

	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}
	
	
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	
}
