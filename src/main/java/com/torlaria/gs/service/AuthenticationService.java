/*
 * Sends an authentication application to the server over HTTP and wraps the reply in a
 * ProcessResult. Each auth call builds a fresh HttpAccessor from the given Context, so calls share
 * no connection state.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.AuthenticationMessage;
import com.torlaria.gs.message.resp.AuthenticationResult;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class AuthenticationService {//申请认证服务

	private static final Log log = LogFactory.getLog(AuthenticationService.class);

	public ProcessResult auth(AuthenticationMessage authenticationMessage,Context context) {
		ProcessResult result;
		NetworkAccessor accessor = new HttpAccessor(context);
		try {
			AuthenticationResult authenticationResult = (AuthenticationResult) accessor.call(authenticationMessage, AuthenticationResult.class);
			// Only the Suc result code counts as success; any other code still yields a Fail
			// result carrying the server reply, so callers can read its description.
			if (BaseRespMessage.ResultCode.Suc.code == authenticationResult.getResultCode()) {
				if (log.isInfoEnabled()) {
					log.info("申请认证成功");
				}
				result = ProcessResult.Suc(authenticationResult);
			} else {
				log.error("申请认证失败：" + authenticationResult.getResultDes());
				result = ProcessResult.Fail(authenticationResult);
			}
		} catch (HttpException e) {
			log.error(" 申请认证请求异常", e);
			// Transport errors do not propagate; they become a Fail result holding the exception.
			result = ProcessResult.Fail(e);
		}
		return result;
	}
}
