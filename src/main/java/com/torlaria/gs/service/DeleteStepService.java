/*
 * Contract to delete a step described by a DeleteStepMessage, with the outcome in a ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.DeleteStepMessage;
import com.torlaria.gs.model.ProcessResult;

public interface DeleteStepService {
	//删除步
	ProcessResult DeleteStep(Context context, DeleteStepMessage deleteStepMessage);

}
