/*
 * Response to publishing, holding its operateCode as a String rather than an int.
 */
package com.torlaria.gs.message.resp;

public class PublishResult extends BaseRespMessage {

	private String operateCode;


	public String getOperateCode() {
		return operateCode;
	}

	public void setOperateCode(String operateCode) {
		this.operateCode = operateCode;
	}


}
