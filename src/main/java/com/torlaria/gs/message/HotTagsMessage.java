/*
 * Request with no fields that only sets its message code from a private constant.
 */
package com.torlaria.gs.message;

/**
 * 热门标签
 * */
public class HotTagsMessage extends BaseMessage{
	
	private static final String METHOD = "3042";
	
	public HotTagsMessage(){
		setMsgCode(METHOD);
	}

}
