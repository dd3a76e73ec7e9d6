/*
 * Contract for paging a given customer's followed-user works by start and count.
 */
package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.model.ProcessResult;

public interface AttentionWorkService {
	//关注用户作品列表
	ProcessResult getAttentionWorkList(int start, int count, Activity activity, String customer_id);

}
