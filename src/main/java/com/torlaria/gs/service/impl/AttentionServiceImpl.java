/*
 * Follows or unfollows a user through one server call. getMsg builds the request, with type 0 for
 * eAttention and type 1 for eUnAttention, and attentioUser sends it through an HttpAccessor. On a
 * success code the response is wrapped in ProcessResult.Suc. On any other code the raw
 * AttentionResult is returned as it is, and an HttpException becomes a Fail result.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.AttentionMessage;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.AttentionService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class AttentionServiceImpl  implements AttentionService {

	private static final Log log = LogFactory.getLog(SocialServiceImpl.class);
	@Override
	public ProcessResult attentioUser(String followId,AttentionService.AttentionType attentionType, Context ctx) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		ProcessResult result;
		try {
			AttentionResult r_result = accessor.call(getMsg( followId, attentionType), AttentionResult.class);
			// The raw response is kept as the result, so a non-success code reaches the caller
			// unwrapped.
			result = r_result;
			if( BaseRespMessage.ResultCode.Suc.code == r_result.getResultCode() ){
				log.info("关注接口成功！");
				result = ProcessResult.Suc(result);
			}else{
				log.info("关注接口失败！" + r_result.getResultDes());
			}
		} catch (HttpException e) {
			log.error("关注接口异常！", e);
			result =  ProcessResult.Fail(e);
		}
		
		return result;
	}
	private AttentionMessage getMsg(String followId,AttentionService.AttentionType attentionType) {
		AttentionMessage pmsg = new AttentionMessage();
		pmsg.setMsgCode("3027");
		pmsg.setFollowId(followId);
		// Any other AttentionType leaves the type unset.
		switch (attentionType) {
		case eAttention:
			pmsg.setType(0);
			break;
		case eUnAttention:
			pmsg.setType(1);
			break;
		default:
			break;
		}
		return pmsg;
	}

	

}
