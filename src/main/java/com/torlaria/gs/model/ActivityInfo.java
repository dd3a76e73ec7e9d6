/*
 * Basic data of one activity: its id, a ctype code, a title and a levy tag. The nested AType enum
 * names the ctype codes 0 to 5, and getType turns a stored ctype back into one of those constants.
 */
package com.torlaria.gs.model;

import java.io.Serializable;

/**
 * 活动信息
 */
public class ActivityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 活动类型，对应 ctype
	 */
	public static enum AType {
		Primary_Page(0), Course_List(1), User_List(2), Work_List(3), Levy(4), User_Top(5);

		public final int ctype;

		AType(int ctype) {
			this.ctype = ctype;
		}

		/**
		 * 没有对应的类型时返回 null。
		 */
		public static AType getType(int ctype) {
			// Scans values() in order and returns the first constant whose code matches. For
			// example, getType(4) returns Levy, while getType(6) or any negative code finds no
			// match.
			for (AType t : AType.values()) {
				if (t.ctype == ctype) {
					return t;
				}
			}
			// Callers must handle null here. For example, a switch statement on a null enum throws
			// NullPointerException.
			return null;
		}
	}

	/** 活动id：用户、作品或征集主题的id */
	private String activityid;

	/** 类型，见 AType */
	private int ctype;

	/** 标题 */
	private String title;

	/** 征集标签 */
	private String activitytag;

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActivitytag() {
		return activitytag;
	}

	public void setActivitytag(String activitytag) {
		this.activitytag = activitytag;
	}
}
