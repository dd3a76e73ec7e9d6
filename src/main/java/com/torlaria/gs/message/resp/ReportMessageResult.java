/*
 * Response to a report request, adding an integer operateCode to BaseRespMessage with a plain
 * getter and setter.
 */
package com.torlaria.gs.message.resp;

/**
 * @ClassName: ReportMessageResult 
 * @Description: 举报——返回值 
 *
 */
public class ReportMessageResult extends BaseRespMessage {

	private int operateCode;

	public int getOperateCode() {
		return operateCode;
	}

	public void setOperateCode(int operateCode) {
		this.operateCode = operateCode;
	}
	
	
}
