/*
 * Request for one page of the home work list in a chosen tab, optionally narrowed to one category.
 * Paging starts at page 1 with 50 items per page. pageNumIncreate moves the page forward in place,
 * so the same message can be sent again to get the next page.
 */
package com.torlaria.gs.message;

/**
 * 主页作品列表（最新、潜力、热门、关注）
 */
public class MainPageMessage extends BaseMessage {

	public MainPageMessage() {
		setMsgCode("3002");
	}

	/** 位置 1 最新，2 潜力，3 热门，4 关注 */
	private int location;

	/**
	 * Left unset, location is 0, which matches none of the listed tabs.
	 */
	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	/** 页码，从1开始 */
	private int pageNum = 1;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/** 每页数量 */
	private int pageSize = 50;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 选中的分类名称，空为全部 */
	private String sorts;

	public String getSorts() {
		return sorts;
	}

	public void setSorts(String sorts) {
		this.sorts = sorts;
	}

	/** 分类名称 */
	private String sortnames;

	public String getSortnames() {
		return sortnames;
	}

	public void setSortnames(String sortnames) {
		this.sortnames = sortnames;
	}

	/** 翻到下一页 */
	public void pageNumIncreate() {
		// Example: a new message asks for page 1, and after two calls it asks for page 3. Nothing
		// here resets the count, so switching tab or category needs setPageNum(1) or a new
		// message.
		pageNum++;
	}

}
