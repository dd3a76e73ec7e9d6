/*
 * The constructor takes the action, so one message class covers both applying for and cancelling
 * authentication.
 */
package com.torlaria.gs.message;

/**
 * 申请或取消认证
 */
public class AuthenticationMessage extends BaseMessage {

	public AuthenticationMessage(int action) {
		setMsgCode("3026");
		this.action = action;
	}

	/** 0 取消认证，1 申请认证 */
	private int action;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

}
