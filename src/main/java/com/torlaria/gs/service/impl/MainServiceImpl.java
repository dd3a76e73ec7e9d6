/*
 * Loads work lists for the main page and the boutique (selected) list. getContentList builds its
 * request with makeMessage from a MainWorkPageCond, while getWorkList and getSelectedList send a
 * message the caller has already built. Each call uses a new HttpAccessor for the given context
 * and maps the response code to a ProcessResult.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.BoutiqueWorkMessage;
import com.torlaria.gs.message.MainPageMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.BoutiqueWorkResult;
import com.torlaria.gs.message.resp.MainToWorkPageResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.MainService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class MainServiceImpl implements MainService {
	
	private static final Log log = LogFactory.getLog(MainServiceImpl.class);
	private MainWorkPageCond m_cond;
	@Override
	public ProcessResult getContentList(Context ctx, MainWorkPageCond cond, int type, boolean reload) {
		NetworkAccessor netAccess = new HttpAccessor(ctx);
		ProcessResult processResult;
		try{
			MainToWorkPageResult mainToWorkPageResult = netAccess.call(makeMessage(cond, type), MainToWorkPageResult.class);
			
			if(BaseRespMessage.ResultCode.Suc.code == mainToWorkPageResult.getResultCode()){
				if(log.isInfoEnabled())
					log.info(" 获取主页work列表成功");
				processResult = ProcessResult.Suc(mainToWorkPageResult);
			}else{
				log.error("获取主页work列表失败："+mainToWorkPageResult.getResultDes());
				processResult = ProcessResult.Fail(mainToWorkPageResult); 
			}
		}catch(HttpException e){
			log.error(" 获取主页work列表请求异常", e);
			processResult = ProcessResult.Fail(e);
		}
		return processResult;
	}
	@Override
	public ProcessResult getSelectedList(Context context,BoutiqueWorkMessage message){
		NetworkAccessor netAcess = new HttpAccessor(context);
		ProcessResult result;
		try{
			BoutiqueWorkResult boutiqueWorkResult = netAcess.call(message,BoutiqueWorkResult.class);
			if(BaseRespMessage.ResultCode.Suc.code == boutiqueWorkResult.getResultCode()){
				result = ProcessResult.Suc(boutiqueWorkResult);
			}
			else{
				// Unlike the other methods, a non-success response is not passed on: the caller
				// gets an otherwise empty ProcessResult whose code is set to 202.
				result = new ProcessResult().setCode(202);
			}
		}catch(HttpException e){
			result = ProcessResult.Fail(e);
		}
		return result;
	}
	
	
	/**
	 * Builds the main page request with a fixed page size of 50. Sorts come from the static
	 * MainWorkPageCond.getSorts(), not from cond, and are added only when location is not 4 and
	 * the value is non-empty. sortnames come from cond only when type is non-zero. For example,
	 * location 2, pageNo 3 and type 0 with sorts set give page 3 of 50 items with sorts and no
	 * sortnames.
	 */
	private MainPageMessage makeMessage(MainWorkPageCond cond, int type){
		MainPageMessage mpage =  new MainPageMessage();
		mpage.setLocation(cond.location);
		mpage.setPageSize(50);
		mpage.setPageNum(cond.pageNo);
		if(cond.location != 4 ){
			if(!MainWorkPageCond.getSorts().equals(""))
			mpage.setSorts(MainWorkPageCond.getSorts());
		}
		if(type != 0){
			mpage.setSortnames(cond.sortnames);
		}
		return mpage;
	}

	@Override
	public ProcessResult getWorkList(Context context, MainPageMessage message) {
		NetworkAccessor netAccess = new HttpAccessor(context);
		ProcessResult processResult;
		try{
			MainToWorkPageResult mainToWorkPageResult = netAccess.call(message, MainToWorkPageResult.class);
			
			if(BaseRespMessage.ResultCode.Suc.code == mainToWorkPageResult.getResultCode()){
				if(log.isInfoEnabled())
					log.info(" 获取主页work列表成功");
				processResult = ProcessResult.Suc(mainToWorkPageResult);
			}else{
				log.error("获取主页work列表失败："+mainToWorkPageResult.getResultDes());
				processResult = ProcessResult.Fail(mainToWorkPageResult); 
			}
		}catch(HttpException e){
			log.error(" 获取主页work列表请求异常", e);
			processResult = ProcessResult.Fail(e);
		}
		return processResult;
	}



}
