/*
 * Response holding one operation code, exposed both as a public field and through accessors.
 */
package com.torlaria.gs.message.resp;

public class CourseStatusResult extends BaseRespMessage{
	
	public int operateCode;

	public int getOperateCode() {
		return operateCode;
	}

	public void setOperateCode(int operateCode) {
		this.operateCode = operateCode;
	}
	
	

}
