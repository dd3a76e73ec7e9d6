/*
 * Request for one page of system messages, filtered by type and tagged with the app version. Only
 * the message code is set at construction. Page number, page size and type all default to 0 and
 * version defaults to null, so a fresh message asks for page 0 with a page size of 0.
 */
package com.torlaria.gs.message;

/**
 * 系统消息列表
 */
public class MessageListMessage extends BaseMessage {

	public MessageListMessage() {
		setMsgCode("3004");
	}

	/** 页码，从0开始 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/** 每页数量 */
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 应用的版本号 */
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** 消息类型 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
