/*
 * Declares the work operations: creating a work record, creating a single step, changing the
 * cover, creating a work together with its steps, and deleting a work. UploadServiceHandler calls
 * createWork once and then createStep once per step.
 */
package com.torlaria.gs.service;

import android.app.Activity;
import android.content.Context;

import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.resp.DeleteWorkResult;
import com.torlaria.gs.model.CursorInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.StepInfo;

/**
 * 作品服务。
 */
public interface WorkService {

	/**
	 * 创建一个 Work(不含 Step 数据)。
	 */
	public ProcessResult createWork(WorkBean work, Context ctx);
	
	/**
	 * 创建一个 Step。
	 */
	public ProcessResult createStep(StepBean step, Context ctx);
	
	/**
	 * 更换封面。
	 */
	public ProcessResult changeCover(CursorInfo cursor, Context ctx);
	
	/**
	 * 创建 Work。
	 */
	public ProcessResult createWorkWithStep(CursorInfo info, StepInfo[] stepInfos, Activity act);
	
	/**
	 * Unlike the other creation calls, this one returns nothing, so its callers get no
	 * ProcessResult back.
	 */
	public void createCourseWithStepAndCover(CursorInfo cursorInfo, StepInfo[] stepInfos, Activity activity);

	/**
	 * 删除作品
	 */
	public DeleteWorkResult deleteWork(String workId, Context ctx);

}
