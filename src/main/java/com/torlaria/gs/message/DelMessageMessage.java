/*
 * Selects the messages to delete by type, msgtype and a list of message ids.
 */
package com.torlaria.gs.message;

/**
 * 删除系统消息
 */
public class DelMessageMessage extends BaseMessage {

	public DelMessageMessage() {
		setMsgCode("3005");
	}

	/** 类型 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 消息类型 */
	private int msgtype;

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	/** 要删除的消息id，多个以","隔开 */
	private String msgidlist;

	public String getMsgidlist() {
		return msgidlist;
	}

	/**
	 * Several ids are joined by commas in one string, for example "12,15".
	 */
	public void setMsgidlist(String msgidlist) {
		this.msgidlist = msgidlist;
	}

}
