/*
 * Request to report an object, carrying its id and a numeric report type; the constructor takes
 * both and sets the message code, so no instance exists without them.
 */
package com.torlaria.gs.message;

public class ReportMessage extends BaseMessage{
	public ReportMessage(String reportid,int reportype) {
		this.reportid = reportid;
		this.reportype = reportype;
		setMsgCode("3011");
	}

	/**
	 * 举报对象ID
	 * */
	private String reportid;

	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

	private int reportype;

	public int getReportype() {
		return reportype;
	}

	public void setReportype(int reportype) {
		this.reportype = reportype;
	}
	
}
