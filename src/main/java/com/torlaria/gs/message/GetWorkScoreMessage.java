/*
 * Carries only the message code and the base fields; it has no parameters of its own.
 */
package com.torlaria.gs.message;

/**
 * 获取作品的打分
 */
public class GetWorkScoreMessage extends BaseMessage {

	public GetWorkScoreMessage() {
		setMsgCode("3047");
	}

}
