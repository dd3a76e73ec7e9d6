/*
 * Sends, lists, deletes and masks private messages. Each of the four methods takes a request
 * message built by the caller plus an Activity, which serves as the Context for a new
 * HttpAccessor. It sends the message and maps the typed response to ProcessResult.Suc when its
 * code equals the success code, or Fail otherwise; an HttpException becomes Fail with the
 * exception. Log text for the success, failure and exception of each operation comes from the
 * static strings at the top of the class.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.DelPrivateMessageMessage;
import com.torlaria.gs.message.MaskPrivateMessage;
import com.torlaria.gs.message.PrivateMessageListMessage;
import com.torlaria.gs.message.SendPrivateMessageEntity;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.DelPrivateMessageResult;
import com.torlaria.gs.message.resp.MaskPrivateMessageResult;
import com.torlaria.gs.message.resp.PrivateMessageListResult;
import com.torlaria.gs.message.resp.SendPrivateMessageEntityResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.PrivateMessageService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class PrivateMessageServiceImpl implements PrivateMessageService {
	private static final Log log = LogFactory
			.getLog(PrivateMessageServiceImpl.class);
	/**
	 * There are three log strings per operation. Success and failure are logged at info level; an
	 * exception is logged at error level with its stack trace. Failure text is joined directly to
	 * the server's result description, with no separator.
	 */
	private static String sendPMsecstring = "发送私信成功";
	private static String sendPMfailstring = "发送私信失败";
	private static String sendPMexcstring = "发送私信异常";

	private static String getPMLsecstring = "获取私信列表成功";
	private static String getPMLfailstring = "获取私信列表失败";
	private static String getPMLexcstring = "获取私信列表异常";

	private static String delPMsecstring = "删除私信成功";
	private static String delPMfailstring = "删除私信失败";
	private static String delPMexcstring = "删除私信异常";

	private static String maskPMsecstring = "屏蔽私信成功";
	private static String maskPMfailstring = "屏蔽私信失败";
	private static String maskPMexcstring = "屏蔽私信异常";

	@Override
	public ProcessResult sendPMessage(SendPrivateMessageEntity sendPMessage,
			Activity activity) {
		NetworkAccessor netAccess = new HttpAccessor(activity);
		ProcessResult proc;
		try {
			// The local variable has the same name as its type. In the lines after it, that name
			// refers to the response instance, while the class literal in the call still names the
			// type. Keep this in mind when renaming either.
			SendPrivateMessageEntityResult SendPrivateMessageEntityResult = netAccess
					.call(sendPMessage, SendPrivateMessageEntityResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == SendPrivateMessageEntityResult
					.getResultCode()) {
				log.info(sendPMsecstring);
				proc = ProcessResult.Suc(SendPrivateMessageEntityResult);
			} else {
				log.info(sendPMfailstring+ SendPrivateMessageEntityResult.getResultDes());
				proc = ProcessResult.Fail(SendPrivateMessageEntityResult);
			}
		} catch (HttpException e) {
			log.error(sendPMexcstring,e);
			proc = ProcessResult.Fail(e);
		}
		return proc;
	}

	/**
	 * Which messages are listed depends only on the caller's PrivateMessageListMessage.
	 */
	@Override
	public ProcessResult getPMessageList(
			PrivateMessageListMessage pMessageListMessage, Activity activity) {
		NetworkAccessor netAccess = new HttpAccessor(activity);
		ProcessResult proc;
		try {
			// The local variable shadows its type name here too, as in sendPMessage.
			PrivateMessageListResult PrivateMessageListResult = netAccess.call(
					pMessageListMessage, PrivateMessageListResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == PrivateMessageListResult
					.getResultCode()) {
				log.info(getPMLsecstring);
				proc = ProcessResult.Suc(PrivateMessageListResult);
			} else {
				log.info(getPMLfailstring+ PrivateMessageListResult.getResultDes());
				proc = ProcessResult.Fail(PrivateMessageListResult);
			}
		} catch (HttpException e) {
			log.error(getPMLexcstring,e);
			proc = ProcessResult.Fail(e);
		}

		return proc;
	}

	@Override
	public ProcessResult delPMessage(
			DelPrivateMessageMessage delPMessage, Activity activity) {
		NetworkAccessor netAccess = new HttpAccessor(activity);
		ProcessResult proc;
		try {
			// Same shadowing of the type name by the local variable as above.
			DelPrivateMessageResult DelPrivateMessageResult = netAccess.call(
					delPMessage, DelPrivateMessageResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == DelPrivateMessageResult
					.getResultCode()) {
				log.info(delPMsecstring);
				proc = ProcessResult.Suc(DelPrivateMessageResult);
			} else {
				log.info(delPMfailstring+ DelPrivateMessageResult.getResultDes());
				proc = ProcessResult.Fail(DelPrivateMessageResult);
			}
		} catch (HttpException e) {
			log.error(delPMexcstring,e);
			proc = ProcessResult.Fail(e);
		}

		return proc;
	}

	/**
	 * Masking follows the same flow; the failure log line uses maskPMfailstring followed by the
	 * server description.
	 */
	@Override
	public ProcessResult maskPMessage(
			MaskPrivateMessage maskPMessage,Activity activity) {
		NetworkAccessor netAccess = new HttpAccessor(activity);
		ProcessResult proc;
		try {
			// Here too the variable name shadows the response type in the lines that follow.
			MaskPrivateMessageResult MaskPrivateMessageResult = netAccess
					.call(maskPMessage, MaskPrivateMessageResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == MaskPrivateMessageResult
					.getResultCode()) {
				log.info(maskPMsecstring);
				proc = ProcessResult.Suc(MaskPrivateMessageResult);
			} else {
				log.info(maskPMfailstring+ MaskPrivateMessageResult.getResultDes());
				proc = ProcessResult.Fail(MaskPrivateMessageResult);
			}
		} catch (HttpException e) {
			log.error(maskPMexcstring,e);
			proc = ProcessResult.Fail(e);
		}

		return proc;
	}

}
