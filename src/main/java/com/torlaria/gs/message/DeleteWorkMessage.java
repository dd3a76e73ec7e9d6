/*
 * Request to delete a work by id; the only constructor needs the id and sets the message code.
 */
package com.torlaria.gs.message;

public class DeleteWorkMessage extends BaseMessage{
	
	
	public DeleteWorkMessage(String workid){
		setMsgCode("3024");
		this.workid=workid;
	}
	
	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}
	
}
