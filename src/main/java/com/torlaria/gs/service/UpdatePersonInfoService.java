/*
 * Contract that sends a profile update described by an UpdatePersonInfoMessage and returns a
 * ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.UpdatePersonInfoMessage;
import com.torlaria.gs.model.ProcessResult;

public interface UpdatePersonInfoService {
	//更新个人信息
	ProcessResult updatePersonInfo(Context context, UpdatePersonInfoMessage updatePersonInfoMessage);
}
