/*
 * No constructor sets a message code here, so the caller must set the mask or unmask code itself
 * before sending.
 */
package com.torlaria.gs.message;

/**
 * 屏蔽（3035）或取消屏蔽（3036）某个用户的私信，编号由调用方设置
 */
public class MaskPrivateMessage extends BaseMessage {

	/** 对方用户id */
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
