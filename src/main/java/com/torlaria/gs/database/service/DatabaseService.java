/*
 * Declares the storage operations on works and steps; each returns a ProcessResult whose code
 * reports success or failure and whose value carries any fetched data.
 */
package com.torlaria.gs.database.service;

import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.model.ProcessResult;

public interface DatabaseService {

	ProcessResult insertFakeResultWorkInfo(String content);
	ProcessResult queryAllWorkInfo(String userid);
	ProcessResult deleteWorkInfoById(String localid);
	ProcessResult queryAllWorkSum(String userid);
	ProcessResult queryWorkById(String local_work_id);
	
	
	
	ProcessResult inserStep(String localWorkId, StepBean stepBean );
	ProcessResult changeCover(String localWorkId, String img );
}
