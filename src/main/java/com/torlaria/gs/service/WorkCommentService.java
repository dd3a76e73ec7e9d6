/*
 * Declares the comment operations on a work: listing a work's comments by page, sending and
 * deleting a comment, and reporting a work or a comment. Each operation returns a ProcessResult.
 */
package com.torlaria.gs.service;

import android.app.Activity;
import android.content.Context;

import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.model.ProcessResult;

/**
 * 秘籍评论服务。
 */
public interface WorkCommentService {

	public ProcessResult getCommentList(String workId, int page, Activity activity);

	public ProcessResult sendComment(WorkCommentMessage msg, Activity activity);
	
	public ProcessResult delComment(String commentId, Activity activity);

	public ProcessResult reportWork(String workId, Context context);

	/**
	 * A comment is named here by its work id plus an int comment id, while delComment takes the
	 * comment id as a String.
	 */
	public ProcessResult reportComment(String workId, int commentId, Context context);
}
