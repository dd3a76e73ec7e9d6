/*
 * Asks the server for a short form of url and returns the reply wrapped in a ProcessResult.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.GetShortUrlMessage;
import com.torlaria.gs.message.resp.GetShortUrlResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.GetShortUrlService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class GetShortUrlServiceImpl implements GetShortUrlService{
	private static final Log log = LogFactory.getLog(SocialServiceImpl.class);

	@Override
	public ProcessResult getShortUrl(String url, Context context) {
		NetworkAccessor accessor = new HttpAccessor(context);
		
		try {
			GetShortUrlMessage gsMessage = new GetShortUrlMessage();
			gsMessage.setUrl(url);
			GetShortUrlResult gsResult = (GetShortUrlResult)accessor.call(gsMessage, GetShortUrlResult.class);
			// The result code is not checked here, so any reply that arrives comes back as Suc and
			// callers must inspect the carried GetShortUrlResult themselves.
			return ProcessResult.Suc(gsResult);
		} catch (HttpException e) {
			// Only an HttpException leads to Fail, logged at error level with the exception
			// attached.
			log.error("获取短链接接口调用异常！", e);
			return ProcessResult.Fail(e);
		}
	}
	

}
