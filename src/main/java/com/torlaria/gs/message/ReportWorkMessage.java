/*
 * Request that reports a work together with a free-text reason. The work id is a string here, and
 * the message code, the work id and the reason are all fixed in the constructor.
 */
package com.torlaria.gs.message;

/**
 * 举报作品
 */
public class ReportWorkMessage extends BaseMessage {

	public ReportWorkMessage(String workid, String reason) {
		setMsgCode("3009");
		this.workid = workid;
		this.reason = reason;
	}

	/** 被举报的作品id */
	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	/** 举报理由 */
	private String reason;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
