/*
 * Fetches a second-level activity list from the server. It sends the caller's message through an
 * HttpAccessor, wraps the response in ProcessResult.Suc when the result code equals the Suc code,
 * and otherwise wraps it in Fail. A network HttpException also becomes a Fail result, so callers
 * always get a ProcessResult.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.ActivityListPageMessage;
import com.torlaria.gs.message.resp.ActivityListPageResult;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.ActivityListPageService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class ActivityListPageServiceImpl implements ActivityListPageService {
	
	private static final Log log = LogFactory.getLog(ActivityListPageServiceImpl.class);


	@Override
	public ProcessResult GetActivityListByActivityID(Context ctx, ActivityListPageMessage pmsg) {
		
		NetworkAccessor accessor = new HttpAccessor(ctx);
		ProcessResult result;
		try {
			// The response is parsed into ActivityListPageResult. Its result code, not the HTTP
			// status, decides between success and failure.
			ActivityListPageResult r_activityList = accessor.call(pmsg, ActivityListPageResult.class);
			
			if (BaseRespMessage.ResultCode.Suc.code == r_activityList.getResultCode()) {
				log.info("获取活动二级列表成功");
				result = ProcessResult.Suc(r_activityList);
			} else {
				log.info("获取活动二级列表失败");
				result = ProcessResult.Fail(r_activityList);
			}

		} catch (HttpException e) {
			log.info("获取活动二级列表失败");
			// This Fail wraps the exception, while the branch above wraps the response.
			result = ProcessResult.Fail(e);
		}
		return result;
	}
}
