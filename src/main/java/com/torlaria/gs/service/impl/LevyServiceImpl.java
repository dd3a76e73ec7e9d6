/*
 * Fetches two paged lists from the server: works for the theme now being collected, and the
 * history of past collection calls. Each method builds a request message and sends it through a
 * new HttpAccessor bound to the given context. It wraps the typed response in a ProcessResult: Suc
 * when the response code equals the success code, Fail with the response otherwise, and Fail with
 * the exception when the call throws HttpException. No state is kept between calls.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.HistoryLevyMessage;
import com.torlaria.gs.message.LevyingMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.HistoryLevyResult;
import com.torlaria.gs.message.resp.LevyingResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.LevyService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class LevyServiceImpl implements LevyService {
	
    private static final Log log = LogFactory.getLog(LevyServiceImpl.class);

	/**
	 * pushCollectTime and pageNum go straight into the LevyingMessage. Exceptions other than
	 * HttpException are not caught here and reach the caller.
	 */
	@Override
	public ProcessResult getLevyingWorkList(Context ctx, String pushCollectTime, int pageNum){
		NetworkAccessor netAccess = new HttpAccessor(ctx);
		ProcessResult processResult;
		LevyingMessage levyingMessage = new LevyingMessage(pushCollectTime, pageNum);
		try{
			LevyingResult levyingResult = netAccess.call(levyingMessage, LevyingResult.class);
			if(BaseRespMessage.ResultCode.Suc.code == levyingResult.getResultCode()){
				if(log.isInfoEnabled())
					log.info(" 获取正在征集的主题的work列表成功");
				processResult = ProcessResult.Suc(levyingResult);
			}else{
				log.error("获取正在征集的主题的work列表失败："+levyingResult.getResultDes());
				processResult = ProcessResult.Fail(levyingResult); 
			}
		}catch(HttpException e){
			log.error(" 获取正在征集的主题的work列表请求异常", e);
			processResult = ProcessResult.Fail(e);
		}
		return processResult;
	}
	
	/**
	 * Same flow as getLevyingWorkList, but the request carries only the page number.
	 */
	@Override
	public ProcessResult getHistoryLevyList(Context ctx, int pageNum) {
		NetworkAccessor netAccess = new HttpAccessor(ctx);
		ProcessResult processResult;
		HistoryLevyMessage entity = new HistoryLevyMessage(pageNum);
		try{	
			HistoryLevyResult historyLevyResult = netAccess.call(entity, HistoryLevyResult.class);
			if(BaseRespMessage.ResultCode.Suc.code == historyLevyResult.getResultCode()){
				if(log.isInfoEnabled())
					log.info(" 获取历史征集令成功");
				processResult = ProcessResult.Suc(historyLevyResult);
			}else{
				log.error("获取历史征集令失败："+historyLevyResult.getResultDes());
				processResult = ProcessResult.Fail(historyLevyResult); 
			}
		}catch(HttpException e){
			log.error(" 获取历史征集令请求异常", e);
			processResult = ProcessResult.Fail(e);
		}
		return processResult;
	}
}
