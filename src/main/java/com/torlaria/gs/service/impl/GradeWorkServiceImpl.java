/*
 * Two independent calls for work scoring: gradeWork submits a score and getWorkScore reads one
 * back. Each builds its own HttpAccessor, sends the caller's message, and maps a Suc result code
 * to a Suc ProcessResult and any other code to a Fail, both carrying the reply. An HttpException
 * is logged at error level and returned as a Fail. Non-Suc codes are logged only at info level
 * with the server's description. The two methods share no state.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.GetWorkScoreMessage;
import com.torlaria.gs.message.GradeWorkMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.GetWorkScoreResult;
import com.torlaria.gs.message.resp.GradeWorkResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.GradeWorkService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class GradeWorkServiceImpl implements GradeWorkService {

	private static final Log log = LogFactory.getLog(GradeWorkServiceImpl.class);
	
	@Override
	public ProcessResult gradeWork(GradeWorkMessage gradeWorkMessage, Activity ctx) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {
			GradeWorkResult gradeWorkResult = (GradeWorkResult)accessor.call(gradeWorkMessage, GradeWorkResult.class);
			if(BaseRespMessage.ResultCode.Suc.code==gradeWorkResult.getResultCode()){
				log.info("发送打分成功");
				return ProcessResult.Suc(gradeWorkResult);
			}else{
				// The description is joined straight after the log text, so a null description
				// prints as "null".
				log.info("发送打分失败"+gradeWorkResult.getResultDes());
				return ProcessResult.Fail(gradeWorkResult);
			}
		} catch (HttpException e) {
			log.error("发送打分异常",e);
			return ProcessResult.Fail(e);
		}
	}

	@Override
	public ProcessResult getWorkScore(GetWorkScoreMessage getWorkScoreMessage, Activity ctx) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {
			GetWorkScoreResult getWorkScoreResult = (GetWorkScoreResult) accessor.call(getWorkScoreMessage,
					GetWorkScoreResult.class);
			// Same mapping as gradeWork, applied to the score read back from the server.
			if(BaseRespMessage.ResultCode.Suc.code==getWorkScoreResult.getResultCode()){
				log.info("获取打分成功");
				return ProcessResult.Suc(getWorkScoreResult);
			}else{
				log.info("获取打分失败"+getWorkScoreResult.getResultDes());
				return ProcessResult.Fail(getWorkScoreResult);
			}
		} catch (HttpException e) {
			log.error("获取打分异常",e);
			return ProcessResult.Fail(e);
		}
	}

}
