/*
 * Response with one page of a work's comments as WorkCommentInfo items, plus the page number the
 * response covers. That page number defaults to 0 if the response omits it.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.WorkCommentInfo;
import java.util.List;

/**
 * 作品的评论列表
 */
public class WorkCommentListResult extends BaseRespMessage {

	/** 页码 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/** 评论，最新的在前 */
	private List<WorkCommentInfo> commentlist;

	public List<WorkCommentInfo> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<WorkCommentInfo> commentlist) {
		this.commentlist = commentlist;
	}

}
