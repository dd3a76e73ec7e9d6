/*
 * The constructor takes the page number. iscontain stays 0, meaning no top recommendations, unless
 * setIscontain(1) is called.
 */
package com.torlaria.gs.message;

/**
 * 发现页的活动列表
 */
public class ActivityMessage extends BaseMessage {

	public ActivityMessage(int pageNum) {
		setMsgCode("3012");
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

	/** 是否包含顶部推荐 0 不包含，1 包含 */
	private int iscontain;

	public int getIscontain() {
		return iscontain;
	}

	public void setIscontain(int iscontain) {
		this.iscontain = iscontain;
	}

}
