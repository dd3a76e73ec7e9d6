/*
 * Handles comment-related server requests for works: posting a comment, paging through a work's
 * comments, deleting a comment, and reporting either a comment or a work. Each method builds the
 * request message and sends it through a new HttpAccessor bound to the given context. It returns
 * ProcessResult.Suc for the success result code, Fail carrying the response for any other code, or
 * Fail carrying the HttpException. Only sendComment and getCommentList set a message code and the
 * logged-in user id themselves; the other requests get their fields from their message
 * constructors.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;
import android.content.Context;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.DelCommentMessage;
import com.torlaria.gs.message.GetWorkCommentListMessage;
import com.torlaria.gs.message.ReportMessage;
import com.torlaria.gs.message.ReportWorkMessage;
import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.DelCommentMessageResult;
import com.torlaria.gs.message.resp.ReportMessageResult;
import com.torlaria.gs.message.resp.WorkCommentListResult;
import com.torlaria.gs.message.resp.WorkCommentResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.WorkCommentService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class WorkCommentServiceImpl implements WorkCommentService {
	
	private static final Log log = LogFactory.getLog(WorkCommentServiceImpl.class);
	
	@Override
	public ProcessResult sendComment(WorkCommentMessage workcommentmessage,
			Activity activity) {
		NetworkAccessor networkaccessor = new HttpAccessor(activity);
		ProcessResult result = null;
		try {
			// The caller's message is changed in place: its code is forced to 3006 and its user id
			// to the currently logged-in user, overwriting whatever the caller set.
			workcommentmessage.setMsgCode("3006");
			workcommentmessage.setLoginuserid( AppContext.getLoginUserId());
			WorkCommentResult workcommentresult = networkaccessor.call(workcommentmessage, WorkCommentResult.class);
			if(ResultCode.Suc.code == workcommentresult.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info("发送评论成功");
				}
				result =  ProcessResult.Suc(workcommentresult);
			}else{
				log.error("发送评论失败："+workcommentresult.getResultDes());
				result =  ProcessResult.Fail(workcommentresult);
			}
		} catch (HttpException e) {
			log.error(" 发送评论请求异常",e);
			result =  ProcessResult.Fail(e);
		}
		return result;
	}

	@Override
	public ProcessResult getCommentList(String workid, int pageNo,
			Activity activity) {
		NetworkAccessor networkaccessor = new HttpAccessor(activity);
		ProcessResult result = null;
		try {
			// The page number comes from the caller, while the page size follows the app-wide
			// setting. Message code 3007 and the logged-in user id are set here, so the caller
			// supplies only the work id and the page.
			GetWorkCommentListMessage getworkcommentlistmessage = new GetWorkCommentListMessage();
			getworkcommentlistmessage.setWorkid(workid);
			getworkcommentlistmessage.setPageNum(pageNo);
			getworkcommentlistmessage.setPageSize( AppContext.getPageSize());
			getworkcommentlistmessage.setMsgCode("3007");
			getworkcommentlistmessage.setLoginuserid( AppContext.getLoginUserId());
			WorkCommentListResult workcommentlisttresult = networkaccessor.call(getworkcommentlistmessage, WorkCommentListResult.class);
			if(ResultCode.Suc.code == workcommentlisttresult.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info("获取评论列表成功");
				}
				// Suc holds the whole WorkCommentListResult; callers read the page of comments
				// from it.
				result =  ProcessResult.Suc(workcommentlisttresult);
			}else{
				log.error("获取评论列表失败："+workcommentlisttresult.getResultDes());
				result =  ProcessResult.Fail(workcommentlisttresult);
			}
		} catch (HttpException e) {
			log.error(" 获取评论列表请求异常",e);
			result =  ProcessResult.Fail(e);
		}
		return result;
	}

	@Override
	public ProcessResult delComment(String commentid, Activity activity) {
		NetworkAccessor networkaccessor = new HttpAccessor(activity);
		ProcessResult result = null;
		try {
			// Only the comment id goes into the request; no user id is set here.
			DelCommentMessage delcommentmessage = new DelCommentMessage(commentid);
			DelCommentMessageResult delcommentmessageresult = networkaccessor.call(delcommentmessage, DelCommentMessageResult.class);
			if(ResultCode.Suc.code == delcommentmessageresult.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info("删除评论成功");
				}
				result =  ProcessResult.Suc(delcommentmessageresult);
			}else{
				log.error("删除评论失败："+delcommentmessageresult.getResultDes());
				result =  ProcessResult.Fail(delcommentmessageresult);
			}
		} catch (HttpException e) {
			log.error("删除评论请求异常",e);
			result =  ProcessResult.Fail(e);
		}
		return result;
	}

	@Override
	public ProcessResult reportComment(String commentid, int type, Context context) {
		NetworkAccessor networkaccessor = new HttpAccessor(context);
		ProcessResult result = null;
		try {
			// type is forwarded unchanged together with the comment id, and the reply is read as a
			// ReportMessageResult.
			ReportMessage reportMessage = new ReportMessage(commentid, type);
			ReportMessageResult reportMessageResult = networkaccessor.call(reportMessage, ReportMessageResult.class);
			if(ResultCode.Suc.code == reportMessageResult.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info("举报评论成功");
				}
				result =  ProcessResult.Suc(reportMessageResult);
			}else{
				log.error("举报评论失败："+reportMessageResult.getResultDes());
				result =  ProcessResult.Fail(reportMessageResult);
			}
		} catch (HttpException e) {
			log.error("举报评论请求异常",e);
			result =  ProcessResult.Fail(e);
		}
		return result;
	}

	@Override
	public ProcessResult reportWork(String workid,  Context context) {
		NetworkAccessor networkaccessor = new HttpAccessor(context);
		ProcessResult result = null;
		try {
			// The second constructor argument is null, so a work report carries only the work id.
			// The reply is parsed with the same ReportMessageResult type used for comment reports.
			ReportWorkMessage reportMessage = new ReportWorkMessage(workid, null);
			ReportMessageResult reportMessageResult = networkaccessor.call(reportMessage, ReportMessageResult.class);
			if(ResultCode.Suc.code == reportMessageResult.getResultCode()){
				if (log.isInfoEnabled()) {
					log.info("举报评论成功");
				}
				result =  ProcessResult.Suc(reportMessageResult);
			}else{
				log.error("举报评论失败："+reportMessageResult.getResultDes());
				result =  ProcessResult.Fail(reportMessageResult);
			}
		} catch (HttpException e) {
			log.error("举报评论请求异常",e);
			result =  ProcessResult.Fail(e);
		}
		return result;
	}

}
