/*
 * Response for a user's home page. It holds the user's profile, the works they published as
 * WorkBean items, and the certification page address in url. Any part the response leaves out
 * stays null.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.model.UserInfo;
import java.util.List;

/**
 * 用户主页：用户信息和发布的作品
 */
public class MainPageResult extends BaseRespMessage {

	/** 用户信息 */
	private UserInfo userinfo;

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	/** 发布的作品 */
	private List<WorkBean> works;

	public List<WorkBean> getWorks() {
		return works;
	}

	public void setWorks(List<WorkBean> works) {
		this.works = works;
	}

	/** 认证页面的地址 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
