/*
 * Request with no fields of its own; the constructor only sets the message code.
 */
package com.torlaria.gs.message;

/**
 * 未评论的消息列表
 */
public class UnCommentListMessage extends BaseMessage {

	public UnCommentListMessage() {
		setMsgCode("3041");
	}

}
