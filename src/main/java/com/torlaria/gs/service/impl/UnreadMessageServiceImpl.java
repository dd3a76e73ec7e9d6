/*
 * Asks the server for unread-message information relative to a given time and turns the reply into
 * a ProcessResult. It returns Suc on the success code, Fail carrying the response on any other
 * code, and Fail carrying the exception when the HTTP call throws.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.UnreadMessageMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.UnreadMessageResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.UnreadMessageService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class UnreadMessageServiceImpl implements UnreadMessageService {
	private static final Log log = LogFactory.getLog(WorkCommentServiceImpl.class);
	
	@Override
	public ProcessResult getUnreadMessage(long dynamictime,Activity activity) {
		NetworkAccessor networkaccessor = new HttpAccessor(activity);
		ProcessResult result = null;
		try {
			UnreadMessageMessage message = new UnreadMessageMessage();
			// dynamictime is passed through unchanged, so the caller picks the reference point for
			// what counts as unread.
			message.setDynamictime(dynamictime);
			UnreadMessageResult messageresultresult = networkaccessor.call(message, UnreadMessageResult.class);
			if(ResultCode.Suc.code == messageresultresult.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info("获取未读消息成功");
				}
				result =  ProcessResult.Suc(messageresultresult);
			}else{
				// Unlike the success branch, this log call has no level check in front of it.
				log.error("获取未读消息失败："+messageresultresult.getResultDes());
				result =  ProcessResult.Fail(messageresultresult);
			}
		} catch (HttpException e) {
			log.error(" 获取未读消息请求异常",e);
			result =  ProcessResult.Fail(e);
		}
		return result;
	}

}
