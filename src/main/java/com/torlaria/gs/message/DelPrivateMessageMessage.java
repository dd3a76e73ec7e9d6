/*
 * Carries the one private-message id to delete.
 */
package com.torlaria.gs.message;

/**
 * 删除私信
 */
public class DelPrivateMessageMessage extends BaseMessage {

	public DelPrivateMessageMessage() {
		setMsgCode("3033");
	}

	/** 私信id */
	private String messageid;

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

}
