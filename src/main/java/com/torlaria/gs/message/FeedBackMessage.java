/*
 * The constructor takes the feedback text and the contact, which are sent as they are.
 */
package com.torlaria.gs.message;

/**
 * 用户反馈
 */
public class FeedBackMessage extends BaseMessage {

	public FeedBackMessage(String comment, String contact) {
		setMsgCode("3038");
		this.comment = comment;
		this.contact = contact;
	}

	/** 反馈内容 */
	private String comment;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** 联系方式 */
	private String contact;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

}
