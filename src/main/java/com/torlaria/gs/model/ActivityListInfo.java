/*
 * One row of activities on the discovery page: a title, a layout code and the content items shown
 * in the row. The layout code gives how many images the row shows, from 0 (hidden) up to 3.
 * Nothing here ties that code to the number of items in activitycontent.
 */
package com.torlaria.gs.model;

import java.util.List;

/**
 * 发现页的一行活动
 */
public class ActivityListInfo {

	/** 标题 */
	private String activitytitle;

	public String getActivitytitle() {
		return activitytitle;
	}

	public void setActivitytitle(String activitytitle) {
		this.activitytitle = activitytitle;
	}

	/** 0 不显示，1 一张大图，2 两张图，3 三张图 */
	private int activitytype;

	public int getActivitytype() {
		return activitytype;
	}

	public void setActivitytype(int activitytype) {
		this.activitytype = activitytype;
	}

	/** 活动内容 */
	private List<ActivityContentInfo> activitycontent;

	public List<ActivityContentInfo> getActivitycontent() {
		return activitycontent;
	}

	public void setActivitycontent(List<ActivityContentInfo> activitycontent) {
		this.activitycontent = activitycontent;
	}

}
