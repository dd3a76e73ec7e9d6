/*
 * Requests the current hot tags from the server through an HttpAccessor bound to the caller's
 * context. Both methods send the same HotTagsMessage and differ only in what they return when the
 * request does not succeed.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.HotTagsMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.WorkListResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.SupportService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class SupportServiceImpl implements SupportService {
	private static final Log log = LogFactory.getLog(SupportServiceImpl.class);
	
	@Override
	public ProcessResult getHotTags(Context ctx) {
		// Stays null unless the server reports success, so callers get null both on an error code
		// and on an HttpException.
		ProcessResult result = null;
		NetworkAccessor networkaccessor = new HttpAccessor(ctx);
		try {
			WorkListResult workresult = networkaccessor.call(new HotTagsMessage(), WorkListResult.class);
			if(ResultCode.Suc.code == workresult.getResultCode()){
				if (log.isDebugEnabled()) {
					log.debug(" 获取热门标签成功");
				}
				result =  ProcessResult.Suc(workresult);
			}else{
				// The failure text is logged at info level, but only when debug logging is on.
				if (log.isDebugEnabled()) 
					log.info("获取热门标签失败："+workresult.getResultDes());
			}
		} catch (HttpException e) {
			if (log.isDebugEnabled()) {
				log.info(" 获取热门标签请求异常",e);
			}
		}
		return result;
	}
	
	
	@Override
	public ProcessResult getHotTagsWithResult(Context ctx) {
		NetworkAccessor networkaccessor = new HttpAccessor(ctx);
		// Unlike getHotTags, every outcome gives a non-null result: Suc on success, Fail wrapping
		// the error response, or Fail wrapping the exception.
		ProcessResult result = null;
		try {
			WorkListResult workresult = networkaccessor.call(new HotTagsMessage(), WorkListResult.class);
			if(ResultCode.Suc.code == workresult.getResultCode()){
				if (log.isDebugEnabled()) {
					log.debug(" 获取热门标签成功");
				}
				result =  ProcessResult.Suc(workresult);
			}else{
				if (log.isDebugEnabled()) 
					log.info("获取热门标签失败："+workresult.getResultDes());
				result =  ProcessResult.Fail(workresult);
			}
		} catch (HttpException e) {
			if (log.isDebugEnabled()) {
				log.info(" 获取热门标签请求异常",e);
			}
			result =  ProcessResult.Fail(e);
		}
		return result;
	}

	

}
