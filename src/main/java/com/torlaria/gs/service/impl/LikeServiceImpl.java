/*
 * Sends a like or dislike request and reports the outcome as a ProcessResult. An analytics event
 * is recorded first. Then the caller's LikeMessage is sent through an HttpAccessor, and the
 * LikeResult is wrapped as Suc or Fail by its result code, or as Fail with the exception on
 * HttpException.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.LikeResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.likeService;
import org.apache.commons.logging.LogFactory;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.logging.Log;

public class LikeServiceImpl implements likeService {
	
    private static final Log log = LogFactory.getLog(LikeServiceImpl.class);

	@Override
	public ProcessResult GetLikeDisLike(Context ctx,
			LikeMessage likeMessage) {
		NetworkAccessor netAccess = new HttpAccessor(ctx);
		ProcessResult proc;
		// The analytics call has its own try, so any exception from it is only printed and the
		// network request still runs.
		try {
			MobclickAgent.onEvent(ctx, "like");  //Umeng统计
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			LikeResult likeResult = netAccess.call(likeMessage , LikeResult.class);

			if (BaseRespMessage.ResultCode.Suc.code == likeResult.getResultCode()) {
				System.err.println(1);
				proc = ProcessResult.Suc(likeResult);
			} else {
				log.info("fail to get data");
				if(log.isInfoEnabled())
					log.info(ProcessResult.Fail(likeResult).getDesc());
				proc = ProcessResult.Fail(likeResult);
			}
		} catch (HttpException e) {
			if(log.isInfoEnabled())
				log.info(ProcessResult.Fail(e));
			proc = ProcessResult.Fail(e);
		}

		return proc;
	}

}
