/*
 * Request tied to one work id, with a message code that cannot be changed after construction.
 */
package com.torlaria.gs.message;

/**
 * 赞数 目前只存在作品赞数
 */
public class LikeMessage extends BaseMessage {
	
	public static String METHOD ="3022" ;

	public LikeMessage(String workid) {
		this();
		this.workid = workid;
		
	}
	
	public LikeMessage(){
		setMsgCode(METHOD);
	}

	public String workid;
	

	/**
	 * Ignores its argument and stores the current METHOD value, so calling setMsgCode("x") still
	 * leaves the code equal to METHOD.
	 */
	@Override
	public void setMsgCode(String msgCode) {
		super.setMsgCode(METHOD);
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}
}
