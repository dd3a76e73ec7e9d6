/*
 * Contract that fetches step data for a GetStepMessage, returning GetStepResult directly rather
 * than a ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.GetStepMessage;
import com.torlaria.gs.message.resp.GetStepResult;

public interface GetStepService {
	//获取步图片和文字
	GetStepResult getStepByMessage(Context context, GetStepMessage getStepMessage);

}
