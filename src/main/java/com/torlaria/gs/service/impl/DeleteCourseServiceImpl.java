/*
 * Sends a caller-built delete-course request and maps the reply's result code to a Suc or Fail
 * ProcessResult, each carrying the reply. An HttpException becomes a Fail carrying the exception,
 * and nothing is logged on any path.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.DeleteCourseMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.DeleteCourseResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.DeleteCourseService;

/**
 * 
 * 删除课程
 *
 */
public class DeleteCourseServiceImpl implements DeleteCourseService {
	ProcessResult result = null;

	@Override
	public ProcessResult DeleteCourse(Context ctx, DeleteCourseMessage message) {
		
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {	
			DeleteCourseResult ret = (DeleteCourseResult) accessor.call(message, DeleteCourseResult.class);
			// Any code other than Suc counts as failure, including codes this client does not
			// recognise.
			if (ret.getResultCode() == BaseRespMessage.ResultCode.Suc.code) {
				return ProcessResult.Suc(ret);
			} else {
				return ProcessResult.Fail(ret);
			}
		} catch (HttpException e) {
			return ProcessResult.Fail(e);
		}
	}
	
}
