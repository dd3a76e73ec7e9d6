/*
 * Carries only the message code and the base fields; it has no parameters of its own.
 */
package com.torlaria.gs.message;

/**
 * 学徒作品列表
 */
public class GetApprenticeListmessage extends BaseMessage {

	public GetApprenticeListmessage() {
		setMsgCode("3045");
	}

}
