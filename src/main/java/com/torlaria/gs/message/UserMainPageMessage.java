/*
 * Paged request for a user's main page: user id, viewer type and a flag for whether to include
 * extra content, with paging defaults. Named constants give the allowed type and flag values, and
 * two factories differ only in that flag.
 */
package com.torlaria.gs.message;

public class UserMainPageMessage extends BaseMessage {

	private String userid;
	/**
	 * Defaults mean a message built without setters asks for the first page of 50 items.
	 */
	private int pageSize = 50;
	private int pageNum = 1;

	private int iscontain; // 是否包含0表示不包含，1表示包含

	public UserMainPageMessage() {
		setMsgCode("3003");
	}

	/**
	 * Sets the same message code as the no-argument constructor but leaves paging at its defaults.
	 */
	public UserMainPageMessage(String userid, int type, int iscontain) {
		this.userid = userid;
		this.type = type;
		this.iscontain = iscontain;
		setMsgCode("3003");
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getIscontain() {
		return iscontain;
	}

	public void setIscontain(int iscontain) {
		this.iscontain = iscontain;
	}

	public static final int CONTAIN_FALSE = 0;
	public static final int CONTAIN_TRUE = 1;

	public static final int TYPE_MYSELF = 0;
	public static final int TYPE_OTHER = 1;

	private int type; // 0用户查看自己的主页或关注高手主页,1粉丝访问别人的主页

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static final int CATEGORY_GAOSHOU = 0;
	public static final int CATEGORY_XUETU = 1;
	
	
	
	/**
	 * Sets iscontain to 1 (CONTAIN_TRUE); paging stays at page 1, size 50.
	 */
	public static UserMainPageMessage makeMessage(String userid , int type){
		UserMainPageMessage message = new UserMainPageMessage();
		message.setUserid(userid);
		message.setType(type);
		message.setIscontain(1);
		return message;
	}
	
	/**
	 * Identical to makeMessage except iscontain is 0 (CONTAIN_FALSE).
	 */
	public static UserMainPageMessage makeXuetuMessage(String userid , int type){
		UserMainPageMessage message = new UserMainPageMessage();
		message.setUserid(userid);
		message.setType(type);
		message.setIscontain(0);
		return message;
	}
	
	
}
