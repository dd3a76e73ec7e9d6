/*
 * Sends a bind request for an external account, identified by openid and channel, and maps the
 * server's result code to a Suc or Fail ProcessResult carrying the reply. An HttpException is
 * logged at error level and becomes a Fail carrying the exception.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.BundleMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.BundleResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.BundleService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class BundleServiceImpl implements BundleService{

	private static final Log log = LogFactory.getLog(SocialServiceImpl.class);
	
	@Override
	public ProcessResult bundleUser(String openid, int channel, boolean status,boolean isForce, Activity ctx) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		
		try {
			BundleMessage bundlemsg = new BundleMessage();
			bundlemsg.setChannel(channel);
			bundlemsg.setOpenId(openid);
			bundlemsg.setStatus(status);
			// The message code is set explicitly to this fixed value on every call instead of
			// being left to BundleMessage.
			bundlemsg.setMsgCode("3014");
			BundleResult bundleResult = (BundleResult)accessor.call(bundlemsg, BundleResult.class);
			// A code other than Suc is logged only at info level with the server's description,
			// not as an error.
			if(BaseRespMessage.ResultCode.Suc.code==bundleResult.getResultCode()){
				log.info("绑定接口调用成功！");
				return ProcessResult.Suc(bundleResult);
			} else {
				log.info("绑定接口调用失败！"+bundleResult.getResultDes());
				return ProcessResult.Fail(bundleResult);
			}
			
		} catch (HttpException e) {
			log.error("绑定接口调用异常！", e);
			return ProcessResult.Fail(e);
		}
	}

	
}
