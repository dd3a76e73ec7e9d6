/*
 * Carries a third-party login: the platform's user id and access token, which platform the login
 * came from, profile values taken from that platform (nickname, gender, avatar) and the device
 * position. The constructor only sets the message code, so every other field has to be filled
 * through its setter before sending. Strings that are never set stay null and the coordinates stay
 * 0.
 */
package com.torlaria.gs.message;

import android.content.Context;

/**
 * 登录（第三方平台账号登录，首次登录时服务端建立用户）
 */
public class LoginMessage extends BaseMessage {

	public LoginMessage(Context context) {
		setMsgCode("3001");
	}

	/** 第三方平台的用户id */
	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** 第三方平台的授权码 */
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** 登录方式 1 新浪微博，2 QQ空间 */
	private String loginType;

	/**
	 * Held as a String, so the login types are the texts "1" and "2", not int values.
	 */
	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/** 渠道，同登录方式 */
	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/** 性别 M 男，F 女 */
	private String gender;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/** 第三方平台的昵称 */
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 第三方平台的头像地址 */
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** 经度 */
	private float longtitude;

	/**
	 * Stored as a float, while the ranking request keeps its coordinates as doubles. The spelling
	 * longtitude is kept in the getter and setter names as well.
	 */
	public float getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(float longtitude) {
		this.longtitude = longtitude;
	}

	/** 纬度 */
	private float latitude;

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

}
