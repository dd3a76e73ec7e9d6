/*
 * Submits a user's feedback comment and contact to the server and maps the reply to a
 * ProcessResult. The Context given at construction is reused by every feed call to build a new
 * HttpAccessor.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.FeedBackMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.FeedBackResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class FeedBackService {		//反馈服务

	private static final Log log = LogFactory.getLog(FeedBackService.class);
	/**
	 * Held for the object's lifetime and handed to each HttpAccessor that feed creates.
	 */
	private Context ctx;

	public FeedBackService(Context ctx) {
		super();
		this.ctx = ctx;
	}
	public ProcessResult feed(String comment,String contact) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		ProcessResult result;
		try {
			FeedBackResult feedBackResult = (FeedBackResult) accessor.call(new FeedBackMessage(comment,contact), FeedBackResult.class);	//使用用户反馈结果的 msg 封装。
			// Success needs both the transport-level Suc code and the reply's own operate code
			// equal to FeedBackResult.SUC; either mismatch yields Fail with the reply attached.
			if (BaseRespMessage.ResultCode.Suc.code == feedBackResult.getResultCode() &&  feedBackResult.getOperateCode()==FeedBackResult.SUC) {
				if (log.isInfoEnabled()) {
					log.info(" 用户反馈成功");
				}
				result = ProcessResult.Suc(feedBackResult);
			} else {
				log.error("用户反馈失败：" + feedBackResult.getResultDes());
				result = ProcessResult.Fail(feedBackResult);
			}
		} catch (HttpException e) {
			log.error(" 用户反馈请求异常", e);
			result = ProcessResult.Fail(e);
		}
		return result;
	}
}
