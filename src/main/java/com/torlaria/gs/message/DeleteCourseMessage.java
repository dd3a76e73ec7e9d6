/*
 * Carries the id of one course to delete; no constructor is declared, so the message code is left
 * to BaseMessage.
 */
package com.torlaria.gs.message;

/**
 * 删除课程
 */
public class DeleteCourseMessage extends BaseMessage {

	public String courseid;

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

}
