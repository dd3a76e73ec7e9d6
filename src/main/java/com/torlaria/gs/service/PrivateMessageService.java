/*
 * Contract for private messages: delete, list, mask and send. Each operation takes its own request
 * object plus the calling Activity and returns a ProcessResult for the caller to inspect.
 */
package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.message.DelPrivateMessageMessage;
import com.torlaria.gs.message.MaskPrivateMessage;
import com.torlaria.gs.message.PrivateMessageListMessage;
import com.torlaria.gs.message.SendPrivateMessageEntity;
import com.torlaria.gs.model.ProcessResult;

public interface PrivateMessageService {
    ProcessResult delPMessage(DelPrivateMessageMessage message, Activity activity);

    ProcessResult getPMessageList(PrivateMessageListMessage message, Activity activity);

    ProcessResult maskPMessage(MaskPrivateMessage message, Activity activity);

    ProcessResult sendPMessage(SendPrivateMessageEntity entity, Activity activity);
}
