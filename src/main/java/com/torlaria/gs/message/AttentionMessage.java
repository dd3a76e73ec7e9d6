/*
 * Request to follow or stop following a user, carrying the target id and an action type on top of
 * the inherited message code.
 */
package com.torlaria.gs.message;

/**
 * 关注or取消
 */
public class AttentionMessage extends BaseMessage {

	public AttentionMessage() {
		setMsgCode("3027");
	}
	
	public AttentionMessage(int type , String follewId){
		// Chains to the no-argument constructor first, so the message code is set before the type
		// and target id are filled in.
		this();
		this.type = type;
		this.followId = follewId;
	}
	
	public String followId;
	
	
	/**
	 * 类型 0 关注 1 取消 
	 * */
	public int type ;
	
	public String getFollowId() {
		return followId;
	}

	public void setFollowId(String followId) {
		this.followId = followId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
