/*
 * Response for work deletion with an operation code; SUC names the value 0, and a factory builds a
 * failure result.
 */
package com.torlaria.gs.message.resp;

public class DeleteWorkResult extends BaseRespMessage{
	
	public static final int SUC=0;
	
	private int operateCode;

	public int getOperateCode() {
		return operateCode;
	}

	public void setOperateCode(int operateCode) {
		this.operateCode = operateCode;
	}	
	
	/**
	 * Sets only the result code from ResultCode.Failure; operateCode keeps its default of 0.
	 */
	public static DeleteWorkResult getFailureResult(){
		DeleteWorkResult result = new DeleteWorkResult();
		result.setResultCode(ResultCode.Failure.code);
		return result ;
	}
	
}
