/*
 * Contract for paging the fans list and the attention list from a start index.
 */
package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.model.ProcessResult;

public interface SocialService {
	
	// 获取粉丝列表
	ProcessResult getFansList(int start, Activity activity);

	// 获取关注列表
	ProcessResult getAttentionList(int start, Activity activity);

}
