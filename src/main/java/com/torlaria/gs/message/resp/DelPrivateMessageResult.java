/*
 * Result of deleting a private message; besides the base result fields it carries only a state
 * code.
 */
package com.torlaria.gs.message.resp;

/**
 * 删除私信
 */
public class DelPrivateMessageResult extends BaseRespMessage {

	/** 状态 */
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
