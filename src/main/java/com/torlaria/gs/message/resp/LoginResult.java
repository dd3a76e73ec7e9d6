/*
 * Response to a login. It bundles the user's own profile with values needed after sign-in: the
 * user's followed categories, the work categories, the hot tag string and the system settings.
 * Nothing here is derived; every field is filled from the response. A field the response omits
 * stays null, false or 0.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.SysCode;
import com.torlaria.gs.model.UserSorts;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录结果：用户信息和应用参数
 */
public class LoginResult extends BaseRespMessage {

	/** 用户id */
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/** 用户名 */
	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 头像地址 */
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** 城市 */
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/** 用户标签 */
	private String tags;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/** 是否绑定了第三方账号 */
	private boolean status;

	/**
	 * Defaults to false, so a response without this value reads as not bound.
	 */
	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/** "0" 表示否 */
	private String iscontrol;

	/**
	 * A String, so callers compare it with the text "0". A null value does not equal "0".
	 */
	public String getIscontrol() {
		return iscontrol;
	}

	public void setIscontrol(String iscontrol) {
		this.iscontrol = iscontrol;
	}

	/** 用户类型 */
	private int usertype;

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	/** 热门标签，以","隔开 */
	private String cloudtag;

	/**
	 * Kept as one string, so callers split it on "," to get single tags; for example, "a,b" gives
	 * two tags.
	 */
	public String getCloudtag() {
		return cloudtag;
	}

	public void setCloudtag(String cloudtag) {
		this.cloudtag = cloudtag;
	}

	/** 关注的分类 */
	private List<UserSorts> sorts;

	public List<UserSorts> getSorts() {
		return sorts;
	}

	public void setSorts(List<UserSorts> sorts) {
		this.sorts = sorts;
	}

	/** 作品分类 */
	private ArrayList<WorkListResult.worksort> worksorts;

	/**
	 * Declared as an ArrayList rather than a List, and it reuses the worksort item type nested in
	 * WorkListResult.
	 */
	public ArrayList<WorkListResult.worksort> getWorksorts() {
		return worksorts;
	}

	public void setWorksorts(ArrayList<WorkListResult.worksort> worksorts) {
		this.worksorts = worksorts;
	}

	/** 系统配置 */
	private SysCode sysCode;

	public SysCode getSysCode() {
		return sysCode;
	}

	public void setSysCode(SysCode sysCode) {
		this.sysCode = sysCode;
	}

}
