/*
 * Fetches the steps for a caller-built request and returns the raw GetStepResult, not a
 * ProcessResult. A Suc code returns the reply. Any other code or an HttpException returns null, so
 * callers must null-check.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.GetStepMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.GetStepService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * 获取步骤服务的实现
 */
public class GetStepServiceImpl implements GetStepService {
	
	private static final Log log = LogFactory.getLog(GetStepServiceImpl.class);

	@Override
	public GetStepResult getStepByMessage(Context context, GetStepMessage stepmessage) {
		
		NetworkAccessor accessor = new HttpAccessor(context);
		
		try {
			// This overwrites the page size on the caller's own message object, so the change
			// stays visible to the caller afterwards.
			stepmessage.setPageSize(100);	//获取步数固定为100
			if(log.isInfoEnabled()) {
				log.info("StepService begin to get data");
			}
			//服务器返回的结果，原样返回给应用层
			GetStepResult ret = (GetStepResult) accessor.call(stepmessage,
					GetStepResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()) {
				return ret;
			} else {
				log.info("fail to get data");
				if(log.isInfoEnabled()) {
					log.info(ProcessResult.Fail(ret).getDesc());
				}	
				return null;
			}
		} catch (HttpException e) {
			// The exception is dropped without logging; null is the only signal the caller gets.
			return null;
		}
	}

}
