/*
 * Response carrying four independent int counters; each stays 0 until set, and nothing here sums
 * or checks them, so negative values pass through unchanged.
 */
package com.torlaria.gs.message.resp;

/*
 * 
 * 刷新消息
 * 
 */
public class UnreadMessageResult extends BaseRespMessage {

	private int newfansnum; // 新增粉丝数
	private int newremnum; // 新增推荐人数
	private int msgsize; // 系统消息数
	private int dynamicount; // 动态数目
	
	public int getNewfansnum() {
		return newfansnum;
	}

	public void setNewfansnum(int newfansnum) {
		this.newfansnum = newfansnum;
	}

	public int getNewremnum() {
		return newremnum;
	}

	public void setNewremnum(int newremnum) {
		this.newremnum = newremnum;
	}

	public int getMsgsize() {
		return msgsize;
	}

	public void setMsgsize(int msgsize) {
		this.msgsize = msgsize;
	}

	public int getDynamicount() {
		return dynamicount;
	}

	public void setDynamicount(int dynamicount) {
		this.dynamicount = dynamicount;
	}
}
