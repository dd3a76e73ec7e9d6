/*
 * Response to grading a work, carrying only an integer operatorCode beyond what BaseRespMessage
 * holds.
 */
package com.torlaria.gs.message.resp;

public class GradeWorkResult extends BaseRespMessage {

	int operatorCode;

	public int getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(int operatorCode) {
		this.operatorCode = operatorCode;
	}

}
