/*
 * Response with one page of a private conversation: the messages, whether the conversation is
 * masked, and the page number the response covers. state defaults to 0, so a response without it
 * reads as not masked.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.PrivateMessageListInfo;
import java.util.List;

/**
 * 私信列表
 */
public class PrivateMessageListResult extends BaseRespMessage {

	/** 私信，按时间先后 */
	private List<PrivateMessageListInfo> messagelist;

	public List<PrivateMessageListInfo> getMessagelist() {
		return messagelist;
	}

	public void setMessagelist(List<PrivateMessageListInfo> messagelist) {
		this.messagelist = messagelist;
	}

	/** 屏蔽状态 0 未屏蔽，1 已屏蔽 */
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** 页码 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
