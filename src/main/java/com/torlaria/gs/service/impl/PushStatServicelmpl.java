/*
 * Reports a device's push state to the server. modifyStat fills a PushStatMessage with a fixed
 * platform tag, the device token and the state, and sends it through a new HttpAccessor. It maps
 * the PushStatResult code to Suc or Fail, or an HttpException to Fail.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.PushStatMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.PushStatResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.PushStatService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class PushStatServicelmpl implements PushStatService {

	private static final Log log = LogFactory.getLog(PushStatServicelmpl.class);
	@Override
	public ProcessResult modifyStat(String userid,String devicetoken,
			int state,Context ctx) {
		NetworkAccessor netAccess = new HttpAccessor(ctx);
		ProcessResult ret;
		try {
			PushStatMessage pstp = new PushStatMessage();
			// The platform is a fixed literal, so every call reports the same platform whatever
			// arguments are passed.
			pstp.setPlatform("getui");
			pstp.setDevicetoken(devicetoken);
			pstp.setState(state);
			PushStatResult psr = netAccess.call(pstp, PushStatResult.class);
			if(BaseRespMessage.ResultCode.Suc.code ==psr.getResultCode()){
				log.info("推送接口调用成功！");
				ret = ProcessResult.Suc(psr);
			}
			else{
				log.info("推送接口调用失败！"+psr.getResultDes());
				ret = ProcessResult.Fail(psr);
			}
		}catch (HttpException e) {
			log.error("推送接口调用异常！",e);
			ret = ProcessResult.Fail(e);
		}
		return ret;
	}

}
