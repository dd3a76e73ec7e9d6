/*
 * Response carrying the users or works listed under an activity. Each list item wraps its data in
 * a nested body object, so a reader goes from activitylist to an item, then calls getBody() and
 * reads the fields from there. One body type serves both user lists and work lists, so an entry
 * may leave some of its fields null.
 */
package com.torlaria.gs.message.resp;

import java.util.List;

/**
 * 活动下的用户或作品列表
 */
public class ActivityListPageResult extends BaseRespMessage {

	/** 列表项 */
	private List<getActivityInfo> activitylist;

	/**
	 * Returns null when the response carries no list, so callers should check it before iterating.
	 */
	public List<getActivityInfo> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(List<getActivityInfo> activitylist) {
		this.activitylist = activitylist;
	}

	/**
	 * 列表项，内容在 body 中。
	 */
	public static class getActivityInfo {

		/**
		 * The nested class and this field are both named body. Java tells them apart by context:
		 * in an expression a simple name means the field, so body.x reads the field. The field is
		 * public as well as exposed through its getter and setter.
		 */
		public body body;

		public body getBody() {
			return body;
		}

		public void setBody(body body) {
			this.body = body;
		}

		/**
		 * 一个用户（用户列表）或一个作品及其作者（作品列表）。
		 */
		public static class body {

			/**
			 * All ids are kept as strings here, unlike the int work id used in the like-list
			 * request.
			 */
			private String workid;
			private String workName;
			private String workicon;
			private String userid;
			private String userName;
			private String usericon;
			/** 用户头衔 */
			private String usertitle;
			/**
			 * The code gives usertype no meaning of its own and passes the value through
			 * unchanged.
			 */
			private int usertype;
			/** 关系 0 未关注，1 已关注，2 互相关注 */
			private int relation;

			public String getWorkid() {
				return workid;
			}

			public void setWorkid(String workid) {
				this.workid = workid;
			}

			public String getWorkName() {
				return workName;
			}

			public void setWorkName(String workName) {
				this.workName = workName;
			}

			public String getWorkicon() {
				return workicon;
			}

			public void setWorkicon(String workicon) {
				this.workicon = workicon;
			}

			public String getUserid() {
				return userid;
			}

			public void setUserid(String userid) {
				this.userid = userid;
			}

			public String getUserName() {
				return userName;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public String getUsericon() {
				return usericon;
			}

			public void setUsericon(String usericon) {
				this.usericon = usericon;
			}

			public String getUsertitle() {
				return usertitle;
			}

			public void setUsertitle(String usertitle) {
				this.usertitle = usertitle;
			}

			public int getUsertype() {
				return usertype;
			}

			public void setUsertype(int usertype) {
				this.usertype = usertype;
			}

			public int getRelation() {
				return relation;
			}

			public void setRelation(int relation) {
				this.relation = relation;
			}
		}
	}
}
