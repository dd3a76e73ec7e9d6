/*
 * Implements DatabaseService by handing each call to the shared helper AppContext.mTorlariaHelper
 * and wrapping the outcome in a ProcessResult. The code is 200 for success and 500 for failure,
 * and any fetched data or new id goes in the value. A helper return of -1, or null for a single
 * work, counts as failure. Exceptions thrown by the helper are caught and turned into 500 in each
 * method except insertFakeResultWorkInfo, where they reach the caller.
 */
package com.torlaria.gs.database.service;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.model.ProcessResult;

import java.util.ArrayList;

public class DataBaseServiceImpl implements DatabaseService {

	@Override
	public ProcessResult insertFakeResultWorkInfo(String content) {
		ProcessResult result = new ProcessResult();
		long i = AppContext.mTorlariaHelper.insertFakeWorkInfoIntoTable(content);
		if (i != -1) {
			result.setCode(200);
		}else{
			result.setCode(500);
		}
		return result;
	}


	@Override
	public ProcessResult queryAllWorkInfo(String userid) {
		ProcessResult result = new ProcessResult();
		try {
			// The list is stored as the value without any -1 or null check; only an exception
			// yields 500.
			ArrayList<WorkBean> resultlist = AppContext.mTorlariaHelper.QueryWorkInfoTableByUser(userid);
			result.setValue(resultlist);
			result.setCode(200);
		}catch (Exception e){
			result.setCode(500);
		}
		return result;
	}

	@Override
	public ProcessResult deleteWorkInfoById(String localid) {
		ProcessResult result = new ProcessResult();
		try {
			long resultId = AppContext.mTorlariaHelper.deleteWorkInfoTableById(localid);
			if( resultId != -1){
				result.setCode(200);
				}
		} catch (Exception e) {
			result.setCode(500);
		}
		return result;
	}

	@Override
	public ProcessResult queryAllWorkSum(String userid) {
		ProcessResult result = new ProcessResult();
		try {
			// The count goes in the value as an Integer, so callers must cast it back.
			int resultCount = AppContext.mTorlariaHelper.QueryWorkInfoTableSum(userid);
			if(resultCount != -1){
				result.setValue(resultCount);
				result.setCode(200);
			}
		} catch (Exception e) {
			result.setCode(500);
		}
		return result;
	}

	@Override
	public ProcessResult queryWorkById(String local_work_id) {
		ProcessResult result = new ProcessResult();
		WorkBean workBean;
		try {
			workBean = AppContext.mTorlariaHelper.QueryWorkInfoTableById(local_work_id);
			if (workBean == null){
				result.setCode(500);
			}else{
				result.setCode(200);
				result.setValue(workBean);
			}
		} catch (Exception e) {
			result.setCode(500);
		}
		return result;
	}


	@Override
	public ProcessResult inserStep(String localWorkId, StepBean stepBean) {
		ProcessResult result = new ProcessResult();
		String text = "";
		try {
			// The new row id is returned as text; for example, id 42 gives the value "42", which
			// WorkDbService casts to String.
			long stepid = AppContext.mTorlariaHelper.insertStepTableById(localWorkId, stepBean);
			if(stepid == -1 ){
				result.setCode(500);
			}else{
				text = String.valueOf(stepid);
				result.setCode(200);
				result.setValue(text);
			}
		} catch (Exception e) {
			result.setCode(500);
		}		
		return result;
	}

	@Override
	public ProcessResult changeCover(String localWorkId, String img) {
		ProcessResult result = new ProcessResult();
		try {
			// Only -1 from the helper counts as failure; any other number, including 0, is
			// reported as 200.
			long update_id = AppContext.mTorlariaHelper.updateIconInWorkTableById(localWorkId, img);
			if(update_id == -1){
				result.setCode(500);
			}else{
				result.setCode(200);
			}
		} catch (Exception e) {
			result.setCode(500);
		}
		return result;
	}



	
	
}
