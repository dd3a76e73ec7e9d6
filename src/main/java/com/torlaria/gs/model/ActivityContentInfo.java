/*
 * One activity item on the discovery page, used both in the top carousel and inside an activity
 * row. ctype decides what the item opens, and so which other fields matter. activityid names the
 * user, work or theme, weburl serves the web page case, and activitytag and content serve the levy
 * case. nextTitle does not come from the response; it is set on the client side.
 */
package com.torlaria.gs.model;

import java.io.Serializable;

/**
 * 活动内容
 */
public class ActivityContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 活动id：用户、作品或征集主题的id */
	private String activityid;

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	/** 0 用户主页，1 作品，2 用户列表，3 作品列表，4 征集令，5 排行榜，6 网页 */
	private int ctype;

	/**
	 * ActivityInfo.AType has constants only for the codes 0 to 5. So AType.getType(6) returns null
	 * for a web page item, and a caller mapping this value through that enum must handle that
	 * case.
	 */
	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	/** 标题 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 副标题 */
	private String subtitle;

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/** 图片地址，三张图时以","隔开 */
	private String icon;

	/**
	 * For a three-image row, split this on "," to get the addresses; for example, "a,b,c" gives
	 * three.
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** 征集标签 */
	private String activitytag;

	public String getActivitytag() {
		return activitytag;
	}

	public void setActivitytag(String activitytag) {
		this.activitytag = activitytag;
	}

	/** 征集内容 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** 网页地址 */
	private String weburl;

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	/** 类型 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 下一行的标题（客户端） */
	private String nextTitle;

	public String getNextTitle() {
		return nextTitle;
	}

	public void setNextTitle(String nextTitle) {
		this.nextTitle = nextTitle;
	}

}
