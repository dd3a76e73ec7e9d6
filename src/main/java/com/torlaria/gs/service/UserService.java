package com.torlaria.gs.service;

import android.app.Activity;
import android.content.Context;

import com.torlaria.gs.message.LoginMessage;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.resp.MainPageResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.WeiboInfo;
import com.torlaria.gs.model.parameter.PeoplePageCond;

/**
 * 提供用户相关的服务。
 */
public interface UserService {

	/**
	 * 登录。
	 */
	public ProcessResult login(LoginMessage msg, Activity activity);

	/**
	 * 微博登录时使用
	 */
	public ProcessResult login(WeiboInfo info, Activity activity);
	
	/**
	 * 得到用户首页信息
	 */
	public MainPageResult getMainPage(Context ctx, UserMainPageMessage msg);
	
	/**
	 * 得到个人头排行榜
	 */
	public ProcessResult getUserTopLost(Activity activity, PeoplePageCond cond, boolean isRef);
}
