/*
 * Carries only the message code and the base fields; it has no parameters of its own.
 */
package com.torlaria.gs.message;

/**
 * 课程状态
 */
public class CourseStatusMessage extends BaseMessage {

	public CourseStatusMessage() {
		setMsgCode("3044");
	}

}
