/*
 * Request for one page of search results over users, works or tags. key chooses what is searched
 * and tag holds the query text. key defaults to 0, so a message whose key is never set searches
 * users, and pageNum stays 0 until it is set.
 */
package com.torlaria.gs.message;

/**
 * 搜索用户、作品或标签
 */
public class SearchMessage extends BaseMessage {

	public SearchMessage() {
		setMsgCode("3020");
	}

	/** 0 用户，1 作品，2 标签 */
	private int key;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	/** 搜索的文字 */
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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
