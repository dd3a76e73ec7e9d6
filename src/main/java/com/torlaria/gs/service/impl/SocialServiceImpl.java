/*
 * Fetches paged lists of people for one user from the server, either the recommended-follow list
 * or the fans list. Both public methods hand off to getPersonList, passing only a different
 * message code and different log texts. getPersonList builds a PersonListMessage from the stored
 * userId and sends it through a new HttpAccessor bound to the given activity. It then wraps either
 * the response or the HttpException in a ProcessResult.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.PersonListMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.PersonListResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.SocialService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class SocialServiceImpl implements SocialService {

	private static final Log log = LogFactory.getLog(SocialServiceImpl.class);

	/**
	 * Message codes placed into PersonListMessage; they decide which list the request asks the
	 * server for.
	 */
	private static final String atlmethod = "3028";
	private static final String falmethod = "3029";

	private String userId;

	public SocialServiceImpl(String userId) {
		this.userId = userId;
	}

	@Override
	/**
	 * 推荐关注
	 * @param pageNo 第几页
	 */
	public ProcessResult getAttentionList(int pageNo, Activity activity) {
		return this.getPersonList(pageNo, atlmethod, activity,
				" 获取推荐列表成功 ", "获取推荐列表失败：", " 获取推荐列表请求异常");
	}

	/**
	 * 粉丝关注
	 * @param pageNo 第几页
	 */
	@Override
	public ProcessResult getFansList(int pageNo, Activity activity) {
		return this.getPersonList(pageNo, falmethod, activity,
				" 获取粉丝列表成功 ", "获取粉丝列表失败：", " 获取粉丝列表请求异常");
	}

	/**
	 * 公共取代码
	 */
	private ProcessResult getPersonList(int pageNo, String method,
			Activity activity, String secstring, String failstring,
			String excstring) {
		PersonListResult result = null;
		ProcessResult processResult = null;
		NetworkAccessor networkaccessor = new HttpAccessor(activity);
		try {
			PersonListMessage listmessage = new PersonListMessage(this.userId,
					method, pageNo);

			result = networkaccessor.call(listmessage, PersonListResult.class);
			// PersonListResult is itself a ProcessResult, so on a non-success code the raw
			// response is what the caller receives.
			processResult = result;
			if (ResultCode.Suc.code == result.getResultCode()) {
				log.info(secstring);
				processResult = ProcessResult.Suc(result);
			} else {
				log.info(failstring + result.getResultDes());
			}
		} catch (HttpException e) {
			log.error(excstring, e);
			processResult = ProcessResult.Fail(e);
		}
		return processResult;

	}

}
