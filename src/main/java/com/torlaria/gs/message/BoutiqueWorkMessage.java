/*
 * All three constructor values are required. pageSize starts at 6, and a setter can override it.
 */
package com.torlaria.gs.message;

/**
 * 精选作品（游客浏览）
 */
public class BoutiqueWorkMessage extends BaseMessage {

	public BoutiqueWorkMessage(int type, boolean flag, int pageNum) {
		setMsgCode("3021");
		this.type = type;
		this.flag = flag;
		this.pageNum = pageNum;
	}

	/** 类型 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 是否滑到底部自动加载 */
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** 页码，从1开始 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/** 每页数量，不足一页即为最后一页 */
	private int pageSize = 6;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
