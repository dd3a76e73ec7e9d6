/*
 * Reports a course status to the server and turns the reply into a Suc or Fail ProcessResult. The
 * reply is also stored in the instance field result, so it stays readable on this object after the
 * call. An HttpException returns a Fail without being logged.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.CourseStatusMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.CourseStatusResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.CourseStatusService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * 课程状态
 */
public class CourseStatusServiceImpl implements CourseStatusService{
	private static final Log log = LogFactory.getLog(CourseStatusServiceImpl.class);
	/**
	 * Holds the most recent reply from PutCourseStatus; it stays null until a call returns a
	 * reply.
	 */
	CourseStatusResult result=null;

	@Override
	public ProcessResult PutCourseStatus(Context mContext, CourseStatusMessage message) {
		
		NetworkAccessor accessor = new HttpAccessor(mContext);
		try {			
			 result=(CourseStatusResult)accessor.call(message, CourseStatusResult.class);			
			if(BaseRespMessage.ResultCode.Suc.code == result.getResultCode()){
				System.err.println(1);
				return ProcessResult.Suc(result);			
			}else{
				log.info("fail to get data");
				if(log.isInfoEnabled()) {
					// A second Fail wrapper is built only to read its description for the log.
					log.info(ProcessResult.Fail(result).getDesc());
				}
				return ProcessResult.Fail(result);
			}
		} catch (HttpException e) {
			return ProcessResult.Fail(e);
			}		
	}
}
