/*
 * Request that switches push notifications on or off for this device, which is identified by its
 * push platform and client token. All three values are set through setters after construction.
 * state defaults to 0, so a message that is never changed asks to switch push off.
 */
package com.torlaria.gs.message;

/**
 * 推送开关
 */
public class PushStatMessage extends BaseMessage {

	public PushStatMessage() {
		setMsgCode("3037");
	}

	/** 推送平台 */
	private String platform;

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** 推送客户端id */
	private String devicetoken;

	public String getDevicetoken() {
		return devicetoken;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	/** 1 打开，0 关闭 */
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
