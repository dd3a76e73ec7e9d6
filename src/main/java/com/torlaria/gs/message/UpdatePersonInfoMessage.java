/*
 * Request that sends edited profile values for one user, keyed by user id: nickname, city,
 * birthday, bio, gender and title. Only the message code is set in the constructor, and any field
 * left unset stays null.
 */
package com.torlaria.gs.message;

/**
 * 修改个人资料
 */
public class UpdatePersonInfoMessage extends BaseMessage {

	public UpdatePersonInfoMessage() {
		setMsgCode("3025");
	}

	/** 昵称 */
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 城市 */
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/** 生日 */
	public String bday;

	/**
	 * The bday field is public, unlike the other fields, so it can also be assigned directly
	 * without going through the setter.
	 */
	public String getBday() {
		return bday;
	}

	public void setBday(String bday) {
		this.bday = bday;
	}

	/** 个人简介 */
	private String desc;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/** 用户id */
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** 性别 M 男，F 女 */
	private String gender;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/** 头衔 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
