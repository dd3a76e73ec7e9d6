/*
 * Response for feedback holding an operation code, with SUC and FAIL naming the values 0 and 1.
 */
package com.torlaria.gs.message.resp;

public class FeedBackResult extends BaseRespMessage {
	
	public static final int SUC = 0;
	public static final int FAIL=1;
	
	private int operateCode;
	
	public int getOperateCode() {
		return operateCode;
	}

	public void setOperateCode(int operateCode) {
		this.operateCode = operateCode;
	}
	
}
