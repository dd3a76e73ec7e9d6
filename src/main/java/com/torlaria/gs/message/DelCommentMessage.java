/*
 * Request to delete one comment, identified by its id; the constructor takes the id and sets the
 * message code.
 */
package com.torlaria.gs.message;

public class DelCommentMessage extends BaseMessage{
	public DelCommentMessage(String commentid) {
		this.commentid = commentid;
		setMsgCode("3008");
	}

	/**
	 * 删除评论ID
	 * */
	private String commentid;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	
}
