/*
 * Declares one contract that fetches an activity list from a Context and an
 * ActivityListPageMessage and returns a ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.ActivityListPageMessage;
import com.torlaria.gs.model.ProcessResult;

public interface ActivityListPageService {
	//获取活动列表
	ProcessResult GetActivityListByActivityID(Context context, ActivityListPageMessage activity);

}
