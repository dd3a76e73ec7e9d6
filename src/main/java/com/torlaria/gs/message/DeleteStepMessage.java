/*
 * Carries the id of one step to delete; no message code is set in this class.
 */
package com.torlaria.gs.message;

/**
 * 删除步骤
 */
public class DeleteStepMessage extends BaseMessage {

	public String stepid;

	public String getStepid() {
		return stepid;
	}

	public void setStepid(String stepid) {
		this.stepid = stepid;
	}

}
