/*
 * Requests official recommendations page by page. getOfficialRecommender builds a RecommendMessage
 * from the recommendation type and page and passes it to a new HttpAccessor. Unlike the other
 * services, it does not check the response code; only an HttpException is turned into
 * ProcessResult.Fail.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.BaseMessage;
import com.torlaria.gs.message.resp.RecommenderResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.RecommendService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class RecommendServiceImpl implements RecommendService {
	
	private static final Log log = LogFactory.getLog(RecommendServiceImpl.class);
	
	@Override
	public ProcessResult getOfficialRecommender(Context context, int page, int rectype){
		NetworkAccessor accessor = new HttpAccessor(context);
		ProcessResult msgR;
		RecommendMessage message;
		try{
			message = new RecommendMessage(rectype, page);
			msgR = accessor.call(message, RecommenderResult.class);
		}catch (HttpException e) {
			log.info("Get Message List EXCEPTION!!!!!");
			msgR = ProcessResult.Fail(e);
		}

		return msgR;
	}
	
	/**
	 * Inner (non-static) request message with a fixed page size of 50 and a fixed message code set
	 * in the constructor. Note that the constructor takes rectype before the page number.
	 */
	class RecommendMessage extends BaseMessage{

		public int rectype; //推荐类型
		public int pageNum; // 	第几页
		public int pageSize ; //每页数量，默认50条
		
		public RecommendMessage(int rectype, int pagenum) {
			super();
			this.rectype = rectype;
			this.pageNum = pagenum;
			this.pageSize = 50;
			this.setMsgCode("3030");
		}
		
	}

}
