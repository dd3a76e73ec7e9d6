/*
 * Request with no fields of its own; the constructor only sets its message code.
 */
package com.torlaria.gs.message;

/**
 * 给作品打分
 */
public class GradeWorkMessage extends BaseMessage {

	public GradeWorkMessage() {
		setMsgCode("3046");
	}

}
