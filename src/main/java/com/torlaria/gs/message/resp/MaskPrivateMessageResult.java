/*
 * Result of masking or unmasking private messages. state is 1 on success and 0 when the response
 * leaves it unset.
 */
package com.torlaria.gs.message.resp;

/**
 * 屏蔽或取消屏蔽私信
 */
public class MaskPrivateMessageResult extends BaseRespMessage {

	/** 1 操作成功 */
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
