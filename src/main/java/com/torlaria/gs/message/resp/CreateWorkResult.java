/*
 * Response that returns the id of a newly created work.
 */
package com.torlaria.gs.message.resp;

public class CreateWorkResult extends BaseRespMessage {
	
	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}
	
}
