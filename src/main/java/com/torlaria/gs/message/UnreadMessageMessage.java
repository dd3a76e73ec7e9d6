/*
 * Request for unread messages that carries one long value, dynamictime, alongside a message code
 * fixed by the constructor.
 */
package com.torlaria.gs.message;

/**
 * 获取未读消息
 * */
public class UnreadMessageMessage extends BaseMessage{
	
	private static final String METHOD = "3034";
	
	public UnreadMessageMessage(){
		setMsgCode(METHOD);
	}
	
	
	
	
	
	private long dynamictime;

	public long getDynamictime() {
		return dynamictime;
	}

	public void setDynamictime(long dynamictime) {
		this.dynamictime = dynamictime;
	}

}
