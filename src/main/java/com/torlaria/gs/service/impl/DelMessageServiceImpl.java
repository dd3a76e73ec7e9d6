/*
 * Sends a caller-built delete-message request and returns Suc with the reply when its code is Suc,
 * otherwise Fail with the reply. An HttpException becomes a Fail carrying the exception, and
 * nothing is logged.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.DelMessageMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.DelMessageResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.DelMessageService;

public class DelMessageServiceImpl implements DelMessageService {
	ProcessResult result =null;
	@Override
	public ProcessResult DelMessage(Context mContext, DelMessageMessage message) {
		NetworkAccessor accessor = new HttpAccessor(mContext);
		
		try {
			
			// This local result shadows the field of the same name, so the field is left untouched
			// by this method.
			DelMessageResult result =(DelMessageResult)accessor.call(message, DelMessageResult.class);
			if(BaseRespMessage.ResultCode.Suc.code == result.getResultCode()){
				return ProcessResult.Suc(result);
			}
			else return ProcessResult.Fail(result);
		} catch (HttpException e) {
			return ProcessResult.Fail(e);
			}
	}

}
