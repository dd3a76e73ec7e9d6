/*
 * Request for one page of the user ranking in one of three tabs. It is filtered by gender and tags
 * and, for the nearby tab, by the caller's position. Everything except the message code is set
 * through setters. location defaults to 0, which matches none of the listed tabs, and the
 * coordinates default to 0.0.
 */
package com.torlaria.gs.message;

/**
 * 用户排行榜（热门、潜力、附近）
 */
public class UserTopMessage extends BaseMessage {

	public UserTopMessage() {
		setMsgCode("3019");
	}

	/** 性别 M、F，空为全部 */
	private String gender;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/** 纬度 */
	private double latitude;

	/**
	 * Held as a double here, while the login request sends its coordinates as floats.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/** 经度 */
	private double longtitude;

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	/** 每页数量 */
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 页码，从1开始 */
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/** 选中的标签，空为全部 */
	private String tags;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/** 1 热门，2 潜力，3 附近 */
	private int location;

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

}
