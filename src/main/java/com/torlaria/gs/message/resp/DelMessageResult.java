/*
 * Response holding one public operation code, named oprateCode here.
 */
package com.torlaria.gs.message.resp;

public class DelMessageResult extends BaseRespMessage{
	
	
	public int oprateCode;

	public int getOprateCode() {
		return oprateCode;
	}

	public void setOprateCode(int oprateCode) {
		this.oprateCode = oprateCode;
	}
	
}
