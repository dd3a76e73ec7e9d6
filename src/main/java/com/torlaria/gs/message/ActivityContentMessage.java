/*
 * A message type that adds no fields of its own; its constructor only sets the inherited message
 * code.
 */
package com.torlaria.gs.message;

/**
 * 获取活动详情
 * */
public class ActivityContentMessage extends BaseMessage{
	
	public ActivityContentMessage(){
		setMsgCode("");
	}

}
