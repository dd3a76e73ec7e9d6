/*
 * Fetches two server lists, the message list and the UnComment list, from request messages the
 * caller builds. Both methods send the message through a new HttpAccessor for the context. They
 * return ProcessResult.Suc with the typed response when its code equals the success code, Fail
 * with the response otherwise, and Fail with the exception on HttpException.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.MessageListMessage;
import com.torlaria.gs.message.UnCommentListMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.MessageListResult;
import com.torlaria.gs.message.resp.UnCommentResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.MessageListService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class MessageListServiceImpl implements MessageListService {
	
	private static final Log log = LogFactory.getLog(MessageListServiceImpl.class);

	/**
	 * All three outcomes are logged at info level, including the exception case, whose stack trace
	 * is not written to the log.
	 */
	@Override
	public ProcessResult GetMessageService(Context ctx, MessageListMessage	entity) {
		NetworkAccessor fa = new HttpAccessor(ctx);
		ProcessResult proc;
		try {
			MessageListResult messageListResult = fa.call(entity,
					MessageListResult.class);

			if (BaseRespMessage.ResultCode.Suc.code == messageListResult
					.getResultCode()) {
				log.info("Get Message List successful!!!!!");
				proc = ProcessResult.Suc(messageListResult);
			} else {
				log.info("Get Message List FAIL!!!!!");
				proc = ProcessResult.Fail(messageListResult);
			}
		} catch (HttpException e) {
			log.info("Get Message List EXCEPTION!!!!!");
			proc = ProcessResult.Fail(e);
		}

		return proc;
	}
	/**
	 * Same mapping as GetMessageService, but nothing is logged.
	 */
	@Override
	public ProcessResult GetUnCommentMessage(Context ctx,
			UnCommentListMessage entity) {
		NetworkAccessor netAccess = new HttpAccessor(ctx);
		ProcessResult proc;
		try {
			UnCommentResult unCommentResult = netAccess.call(entity , UnCommentResult.class);
			if(BaseRespMessage.ResultCode.Suc.code == unCommentResult.getResultCode()){
				proc = ProcessResult.Suc(unCommentResult);
			}else {
				proc = ProcessResult.Fail(unCommentResult);
			}
		} catch (HttpException e) {
			proc = ProcessResult.Fail(e);
		}
		
		return proc;
	}
	
	

}
