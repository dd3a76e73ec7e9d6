/*
 * One message class covers both binding and unbinding; status picks which one, and the channel
 * number picks the platform.
 */
package com.torlaria.gs.message;

/**
 * 绑定或解绑第三方账号
 */
public class BundleMessage extends BaseMessage {

	public BundleMessage() {
		setMsgCode("3014");
	}

	/** 1 新浪微博，2 QQ空间 */
	private int channel;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/** 第三方平台的用户id，解绑时为空 */
	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** true 绑定，false 解绑 */
	private boolean status;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}
