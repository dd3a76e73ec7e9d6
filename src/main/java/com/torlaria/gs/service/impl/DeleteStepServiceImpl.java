/*
 * Sends the caller's delete-step request and returns Suc with the reply when its code is Suc,
 * otherwise Fail with the reply. An HttpException becomes a Fail carrying the exception, and
 * nothing is logged.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.DeleteStepMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.DeleteStepResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.DeleteStepService;

/**
 * 删除步骤
 *
 */
public class DeleteStepServiceImpl implements DeleteStepService {
	private ProcessResult result;

	@Override
	public ProcessResult DeleteStep(Context ctx, DeleteStepMessage msg) {

		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {	
			DeleteStepResult ret = (DeleteStepResult) accessor.call(msg, DeleteStepResult.class);
			// The reply is returned directly in the wrapper; no state on this object is changed.
			if (BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()) {
				return ProcessResult.Suc(ret);
			} else {
				return ProcessResult.Fail(ret);
			}
		} catch (HttpException e) {
			return ProcessResult.Fail(e);
		}
	}

}
