/*
 * Contract for two message queries, each driven by its own request message: a message list and an
 * un-commented list.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.MessageListMessage;
import com.torlaria.gs.message.UnCommentListMessage;
import com.torlaria.gs.model.ProcessResult;

public interface MessageListService {

	// 多条列表消息
	ProcessResult GetMessageService(Context context,
			MessageListMessage messageListMessage);

	ProcessResult GetUnCommentMessage(Context context,
			UnCommentListMessage unCommentListMessage);
}
