/*
 * A paged request for one activity's user or work list. The constructor fixes the message code,
 * and the caller sets the other fields, which fastjson writes as JSON keys through their getters.
 */
package com.torlaria.gs.message;

/**
 * 活动下的用户或作品列表
 */
public class ActivityListPageMessage extends BaseMessage {

	public ActivityListPageMessage() {
		setMsgCode("3013");
	}

	/** 每页数量 */
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 页码，从1开始 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/** 活动id */
	private String activityid;

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	/** 0 用户列表，1 作品列表 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
