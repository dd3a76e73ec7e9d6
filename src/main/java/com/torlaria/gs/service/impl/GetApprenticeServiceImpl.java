/*
 * Fetches the apprentice work list with a caller-built message and returns one ProcessResult from
 * a single exit at the end. A Suc code gives Suc with the reply, and other codes give Fail with
 * the reply. An HttpException gives Fail with the exception. Failures here are logged at info
 * level, not error.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.GetApprenticeListmessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.GetApprenticeListResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.GetApprenticeService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class GetApprenticeServiceImpl implements GetApprenticeService{
	private static final Log log = LogFactory.getLog(GetApprenticeServiceImpl.class);

	@Override
	public ProcessResult GetApprenticeWorkList(Context context,GetApprenticeListmessage message) {
		// Set to Suc when the server returns Suc, otherwise to a Fail result carrying the cause.
		ProcessResult result = null;
		NetworkAccessor accessor =new HttpAccessor(context);
		try {			
			GetApprenticeListResult ret=(GetApprenticeListResult)accessor.call(message, GetApprenticeListResult.class);			
			if(BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()){
				result=ProcessResult.Suc(ret);
			}else{
				result=ProcessResult.Fail(ret);
				log.info("fail to get data");
				if(log.isInfoEnabled()) {
					// The description comes from a fresh Fail wrapper of the same reply, built
					// only for logging.
					log.info(ProcessResult.Fail(ret).getDesc());
				}	
			}			
		} catch (HttpException e) {
			// Both failure paths log, and the method then returns a Fail result.
			result=ProcessResult.Fail(e);
			if(log.isInfoEnabled()) {
				// The Fail wrapper object itself is logged, so the text shown is whatever
				// ProcessResult's string form produces.
				log.info(ProcessResult.Fail(e));
			}		
		}	
		return result;		
	}

}
