/*
 * Request for one page of works under a theme that is still collecting entries. The theme is given
 * by its string id, and the theme id, the page number and the message code are all fixed in the
 * constructor.
 */
package com.torlaria.gs.message;

/**
 * 正在征集的主题下的作品列表
 */
public class LevyingMessage extends BaseMessage {

	public LevyingMessage(String themeid, int pageNum) {
		setMsgCode("3039");
		this.themeid = themeid;
		this.pageNum = pageNum;
	}

	/** 征集主题id */
	private String themeid;

	public String getThemeid() {
		return themeid;
	}

	public void setThemeid(String themeid) {
		this.themeid = themeid;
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
