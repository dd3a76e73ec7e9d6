/*
 * Response describing one work and its courses: the source user, collect status, support and
 * growth figures, work name and counts, owner and viewing user details, and a public list of
 * courses. Each course entry is an inner coursesInfo holding id, name, step images text and three
 * flags, two of which (step fetched, expanded) carry no data from the server in the shown code and
 * are set locally. Fields are reached through plain getters and setters, except courselist, which
 * is public with no accessor.
 */
package com.torlaria.gs.message.resp;

import java.util.List;

public class CourseListResult extends BaseRespMessage {
	public int getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(int fromuserid) {
		this.fromuserid = fromuserid;
	}

	public String getFromusericon() {
		return fromusericon;
	}

	public void setFromusericon(String fromusericon) {
		this.fromusericon = fromusericon;
	}

	public int getCollectstatus() {
		return collectstatus;
	}

	public void setCollectstatus(int collectstatus) {
		this.collectstatus = collectstatus;
	}

	public int getWorksupport() {
		return worksupport;
	}

	public void setWorksupport(int worksupport) {
		this.worksupport = worksupport;
	}

	public int getWorkgrowthrate() {
		return workgrowthrate;
	}

	public void setWorkgrowthrate(int workgrowthrate) {
		this.workgrowthrate = workgrowthrate;
	}

	public int getWorksnum() {
		return worksnum;
	}

	public void setWorksnum(int worksnum) {
		this.worksnum = worksnum;
	}

	public String getWorkname() {
		return workname;
	}

	public void setWorkname(String workname) {
		this.workname = workname;
	}

	public String getFromusername() {
		return fromusername;
	}

	public void setFromusername(String fromusername) {
		this.fromusername = fromusername;
	}


	/**
	 * The source user id is an int, while userId and owneruserid are Strings, so comparing them
	 * needs a conversion.
	 */
	private int fromuserid;
	private String fromusericon;
	private int collectstatus;
	private int worksupport;
	private int workgrowthrate;
	private int worksnum;
	private String workname;
	private String fromusername;
	private String owneruserid;
	private String userName;
	private String userId;
	private String userIcon;
	private String fromworkid;
	private String comment;
	private String keyWords;// 职业标签
	private String gender;// 性别
	private int score;// 战斗力
	/**
	 * isupwork, comcount and status are plain ints with no named values here; their meaning comes
	 * from the server.
	 */
	private int isupwork;
	private int comcount;
	private int status;

	public int getComcount() {
		return comcount;
	}

	public void setComcount(int comcount) {
		this.comcount = comcount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsupwork() {
		return isupwork;
	}

	public void setIsupwork(int isupwork) {
		this.isupwork = isupwork;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFromworkid() {
		return fromworkid;
	}

	public void setFromworkid(String fromworkid) {
		this.fromworkid = fromworkid;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Public with no getter or setter; serializers that use only bean accessors will not see this
	 * list.
	 */
	public List<coursesInfo> courselist;

	public String getOwneruserid() {
		return owneruserid;
	}

	public void setOwneruserid(String owneruserid) {
		this.owneruserid = owneruserid;
	}

	/**
	 * Non-static inner class, so building one in Java needs an enclosing instance, written as
	 * result.new coursesInfo().
	 */
	public class coursesInfo {
		private String courseid;
		private String courseName;
		private String stepimags;
		/**
		 * A boolean, unlike the outer int status field of the same name.
		 */
		private boolean status;
        private boolean isStepGet;
        private boolean expand;
        
        
		/**
		 * With the isStepGet/setStepGet pair, bean tools name this property stepGet, not
		 * isStepGet.
		 */
		public boolean isStepGet() {
			return isStepGet;
		}

		public void setStepGet(boolean isStepGet) {
			this.isStepGet = isStepGet;
		}
        
		public String getCourseid() {
			return courseid;
		}

		public void setCourseid(String courseid) {
			this.courseid = courseid;
		}

		public String getCourseName() {
			return courseName;
		}

		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}


		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

		/**
		 * Holds only local state; nothing in the shown code sets it apart from this setter.
		 */
		public boolean isExpand() {
			return expand;
		}

		public void setExpand(boolean expand) {
			this.expand = expand;
		}

		public String getStepimags() {
			return stepimags;
		}

		public void setStepimags(String stepimags) {
			this.stepimags = stepimags;
		}
	}

}
