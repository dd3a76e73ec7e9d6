/*
 * Contract that fetches unread messages for a numeric user id.
 */
package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.model.ProcessResult;

public interface UnreadMessageService {
    ProcessResult getUnreadMessage(long userId, Activity activity);
}
