/*
 * Fetches one page of the attention work list from the server and wraps the reply in a
 * ProcessResult. The request type depends on sortNames: a sorted-list message when it is given,
 * otherwise a main-page message tagged with the Attention location. A result code equal to Suc
 * yields a Suc result carrying the reply. Any other code yields a Fail carrying the reply, and an
 * HttpException yields a Fail carrying the exception; other exceptions propagate to the caller.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.BaseMessage;
import com.torlaria.gs.message.GetAttentionWorkListBySortMessage;
import com.torlaria.gs.message.MainPageMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.MainToWorkPageResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.AttentionWorkService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class AttentionWorkServiceImpl implements AttentionWorkService {

	private static final Log log = LogFactory.getLog(WorkCommentServiceImpl.class);
	@Override
	public ProcessResult getAttentionWorkList(int pageNum, int pageSize,
			Activity ctx, String sortNames) {
		
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {
			BaseMessage msg;
			// A null sortNames falls back to the main-page request; pageNum and pageSize are
			// copied unchanged into whichever message is built.
			if (sortNames != null) {
				GetAttentionWorkListBySortMessage message = new GetAttentionWorkListBySortMessage();
				message.setPageNum(pageNum);
				message.setPageSize(pageSize);
				message.setSortnames(sortNames);
				msg = message;
			}else{
				MainPageMessage message = new MainPageMessage();
				message.setPageNum(pageNum);
				message.setPageSize(pageSize);
				message.setLocation(MainWorkPageCond.Location.Attention.location);
				msg = message;
			}
			
			// The cast relies on the accessor building its reply as the class passed in, so the
			// request and reply types must stay paired.
			MainToWorkPageResult ret = (MainToWorkPageResult) accessor.call(msg,
					MainToWorkPageResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()) {
				if(log.isInfoEnabled()) {
					log.info("获取动态关注列表成功");
				}
				return ProcessResult.Suc(ret);
			} else {
				log.error("获取动态关注列表失败：" + ret.getResultDes());
				return ProcessResult.Fail(ret);
			}
		} catch (HttpException e) {
			log.error(" 获取动态关注列表请求异常", e);
			return ProcessResult.Fail(e);
		}
	}
 
}
