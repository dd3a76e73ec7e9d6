package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.message.ActivityListPageMessage;
import com.torlaria.gs.model.ProcessResult;

/**
 * 
 * 获取活动页面数据
 *
 */
public interface CreateWorkServiceImpl {
	/**
	 * 获取活动列表页面消息
	 */
	public ProcessResult GetActivityListByActivityID(Context mContext,ActivityListPageMessage activityID);
	
}
