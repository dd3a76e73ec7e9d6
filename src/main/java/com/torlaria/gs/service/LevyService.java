/*
 * Contract for listing works in an ongoing levy by works id, and historical levy works, each paged
 * by star.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.model.ProcessResult;

public interface LevyService {
	
	// 获取征集中作品列表
	ProcessResult getLevyingWorkList(Context context, String worksId, int star);
	
	//获取历史征集作品
	ProcessResult getHistoryLevyList(Context context, int star);
}
