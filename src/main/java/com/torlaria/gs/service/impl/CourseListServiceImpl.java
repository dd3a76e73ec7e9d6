/*
 * Sends a caller-built course-list request and returns the reply wrapped as Suc when its result
 * code is Suc, otherwise as Fail. The message is passed through unchanged. An HttpException is
 * caught, logged with its text, and returned as a Fail.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.CourseListMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.CourseListResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.CourseListService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * 读取课程列表
 */
public class CourseListServiceImpl implements CourseListService {

	private static final Log log = LogFactory.getLog(CourseListServiceImpl.class);
	@Override
	public ProcessResult getCourseListByUserId(Context ctx, CourseListMessage message) {
		
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {		
			CourseListResult ret = (CourseListResult) accessor.call(message,CourseListResult.class);	
			// Success is logged only when info logging is on, while the failure description is
			// always logged at error level.
			if (BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()) {
				if(log.isInfoEnabled()) {
					log.info(" 用户获取课程列表成功");
				}
				return ProcessResult.Suc(ret);
			} else {
				log.error("用户获取课程列表失败："+ret.getResultDes());
				return ProcessResult.Fail(ret);
			}
		} catch (HttpException e) {
			// The exception is joined into the message text, so only its string form is logged,
			// not its stack trace.
			log.error("用户获取课程列表异常："+e);
			return ProcessResult.Fail(e);
		}
	}
	
}
