/*
 * Sends edited profile fields to the server and reports the outcome as a ProcessResult. Before
 * sending, the birthday text is cut at its first opening parenthesis. On a server error code, the
 * response's operate code is copied into the result's value for the caller.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.UpdatePersonInfoMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.UpdatePersonInfoResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.UpdatePersonInfoService;
import com.torlaria.gs.util.StringUtils;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class UpdatePersonInfoServiceImpl implements UpdatePersonInfoService {

	private final static Log log = LogFactory.getLog(UpdatePersonInfoServiceImpl.class);
	/**
	 * 修改用户信息
	 */
	@Override
	public ProcessResult updatePersonInfo(Context context, UpdatePersonInfoMessage updatePersonInfoMessage) {
		
		NetworkAccessor accessor = new HttpAccessor(context);
		ProcessResult result = null;
		try{
			// Modifies the caller's message object in place: for example "abc(def)" becomes "abc",
			// while a value without "(" or an empty value is sent as is.
			if(!StringUtils.isEmpty(updatePersonInfoMessage.bday)&&updatePersonInfoMessage.bday.contains("(")){
				updatePersonInfoMessage.bday = updatePersonInfoMessage.bday.substring(0,updatePersonInfoMessage.bday.indexOf("("));
			}
			UpdatePersonInfoResult updatePersonInfoResult = accessor.call(updatePersonInfoMessage, UpdatePersonInfoResult.class);
			if(ResultCode.Suc.code == updatePersonInfoResult.getResultCode()){
				result = ProcessResult.Suc(updatePersonInfoResult);
			}else{
				result = ProcessResult.Fail(updatePersonInfoResult);
				// Set after Fail so that the operate code travels together with the failure
				// response.
				result.setValue(updatePersonInfoResult.getOperateCode());
			}
		}catch(HttpException httpe){
			result = ProcessResult.Fail(httpe);
		}
		return result;
	}
}
