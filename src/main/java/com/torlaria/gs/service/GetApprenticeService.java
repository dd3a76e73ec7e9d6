/*
 * Contract for fetching the apprentice work list described by a GetApprenticeListmessage, returned
 * as a ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.GetApprenticeListmessage;
import com.torlaria.gs.model.ProcessResult;

public interface GetApprenticeService {
	//获取学徒作品建议列表
	ProcessResult GetApprenticeWorkList(Context context, GetApprenticeListmessage getApprenticeListmessage);

}
