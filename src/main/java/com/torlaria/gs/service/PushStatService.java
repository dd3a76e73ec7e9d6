/*
 * Contract that sets a work's push state for a user to a rank.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.model.ProcessResult;

public interface PushStatService {	//作品推送状态设置服务

	ProcessResult modifyStat(String userId,String workId, int rank, Context ctx);


}
