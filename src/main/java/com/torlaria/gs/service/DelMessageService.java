/*
 * Contract to delete a single message described by a DelMessageMessage and report through
 * ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.DelMessageMessage;
import com.torlaria.gs.model.ProcessResult;

public interface DelMessageService {
	
	// 删除单条消息
	ProcessResult DelMessage(Context context, DelMessageMessage delMessageMessage);

}
