/*
 * A single paged request that both follows the chosen categories and returns the feed of followed
 * works.
 */
package com.torlaria.gs.message;

/**
 * 按选中的分类关注作品，并获取关注动态
 */
public class GetAttentionWorkListBySortMessage extends BaseMessage {

	public GetAttentionWorkListBySortMessage() {
		setMsgCode("3023");
	}

	/** 页码，从1开始 */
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

	/** 选中的分类名称，多个以","隔开 */
	private String sortnames;

	public String getSortnames() {
		return sortnames;
	}

	/**
	 * Several category names are joined by commas in one string.
	 */
	public void setSortnames(String sortnames) {
		this.sortnames = sortnames;
	}

}
