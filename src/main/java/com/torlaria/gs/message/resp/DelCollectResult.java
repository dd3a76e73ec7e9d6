/*
 * Response holding one private operation code with a getter and setter.
 */
package com.torlaria.gs.message.resp;

public class DelCollectResult extends BaseRespMessage{
	private int operateCode;

	public int getOperateCode() {
		return operateCode;
	}

	public void setOperateCode(int operateCode) {
		this.operateCode = operateCode;
	}	
}
