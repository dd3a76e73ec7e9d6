/*
 * Carries one work id; with no constructor declared, its message code is whatever BaseMessage
 * gives it.
 */
package com.torlaria.gs.message;

/**
 * 获取作品的课程列表
 */
public class CourseListMessage extends BaseMessage {

	public String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}
}
