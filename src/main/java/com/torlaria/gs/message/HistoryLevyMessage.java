/*
 * Request for one page of the past levy list. The page number is fixed when the message is built,
 * and it can still be changed through the setter before the message is sent.
 */
package com.torlaria.gs.message;

/**
 * 历史征集令
 */
public class HistoryLevyMessage extends BaseMessage {

	public HistoryLevyMessage(int pageNum) {
		setMsgCode("3040");
		this.pageNum = pageNum;
	}

	/** 页码，从1开始 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
