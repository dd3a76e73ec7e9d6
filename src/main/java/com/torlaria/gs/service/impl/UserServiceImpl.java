/*
 * Performs user-account requests: password login, the user ranking list and a user's main page.
 * Each method builds or completes a request message, sends it through a new HttpAccessor tied to
 * the given Android context, and checks the response's result code. Login and ranking wrap the
 * outcome in a ProcessResult. getMainPage returns the raw MainPageResult instead, and substitutes
 * an empty one carrying a description when the HTTP call throws.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;
import android.content.Context;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.LoginMessage;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.UserTopMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.LoginResult;
import com.torlaria.gs.message.resp.MainPageResult;
import com.torlaria.gs.message.resp.UserTopResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.WeiboInfo;
import com.torlaria.gs.model.parameter.PeoplePageCond;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.UserService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class UserServiceImpl implements UserService {
	private static final Log log = LogFactory.getLog(UserServiceImpl.class);
	
	@Override
	public ProcessResult login(LoginMessage loginMessage, Activity activity){
		NetworkAccessor networkaccessor = new HttpAccessor(activity);
		ProcessResult result = null;
		try {
			// The current coordinates from AppContext are attached to every password login, cast
			// to float for the message setters.
			loginMessage.setLongtitude( (float) AppContext.getLongitude());
			loginMessage.setLatitude((float) AppContext.getLatitude());
			LoginResult loginresult = networkaccessor.call(loginMessage, LoginResult.class);
			if(ResultCode.Suc.code == loginresult.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info(" 用户登录成功");
				}
				result =  ProcessResult.Suc(loginresult);
			}else{
				log.error("用户登录失败："+loginresult.getResultDes());
				result =  ProcessResult.Fail(loginresult);
			}
		} catch (HttpException e) {
			log.error(" 用户登录请求异常",e);
			result =  ProcessResult.Fail(e);
		}
		return result;
	}

	@Override
	public ProcessResult login(WeiboInfo weiboinfo, Activity activity) {
		return null;
	}

	@Override
	public ProcessResult getUserTopLost(Activity activity, PeoplePageCond cond, boolean loginFlag) {
		NetworkAccessor networkaccessor = new HttpAccessor(activity);
		ProcessResult result = null;
	
		try {
			// The request is filled from cond plus the app-wide location and the logged-in user
			// id.
			UserTopMessage message = makeUserTopMessage( cond);
			UserTopResult usertopresult = networkaccessor.call(message, UserTopResult.class);
			if(ResultCode.Suc.code == usertopresult.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info(" 获取用户排行榜成功");
				}
				result =  ProcessResult.Suc(usertopresult);
			}else{
				log.error("获取用户排行榜失败："+usertopresult.getResultDes());
				result =  ProcessResult.Fail(usertopresult);
			}
		} catch (HttpException e) {
			log.error(" 获取用户排行榜异常",e);
			result =  ProcessResult.Fail(e);
		}
		return result;
	}
	
	/**
	 * Copies gender, page number, selected tag and location from the page condition. Page size is
	 * fixed at 50 rather than taken from AppContext.getPageSize as the comment list does, so each
	 * request asks for up to 50 users.
	 */
	private UserTopMessage makeUserTopMessage( PeoplePageCond cond){
		UserTopMessage message = new UserTopMessage();
		message.setGender( cond.gender);
		message.setLatitude( AppContext.getLatitude());
		message.setLongtitude( AppContext.getLongitude());
		message.setLoginuserid( AppContext.getLoginUserId());
		message.setPageSize( 50);
		message.setPageNum(cond.pageNo);
		message.setTags( cond.selectTag);
		message.setLocation( cond.location);
		return message;
	}

	
	@Override
	public MainPageResult getMainPage(Context context,UserMainPageMessage usermainpage){
		NetworkAccessor networkaccessor = new HttpAccessor(context);
		// Callers must check the result code themselves, because on an error code the server
		// response is returned unchanged.
		MainPageResult result = null;
		try {
			result = networkaccessor.call(usermainpage,MainPageResult.class);
			if(ResultCode.Suc.code == result.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info(" 获取主页信息成功");
				}
			}else{
				log.error("获取主页信息失败："+result.getResultDes());
			}
			
		} catch (HttpException e) { 
			log.error(" 获取主页信息请求异常",e);
			// A fresh MainPageResult with only a description set, so this method never returns
			// null. Its result code is whatever the default constructor leaves.
			result = new MainPageResult();
			result.setResultDes("网络请求异常");
		}
		return result;
	}

}
