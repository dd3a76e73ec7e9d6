/*
 * Runs step inserts off the main thread. insertStepTable starts an AsyncTask that calls
 * DatabaseService.inserStep in the background, then prints the new step id on the UI thread when
 * the code is 200. Failures produce no output, and nothing is returned to the caller.
 */
package com.torlaria.gs.database.service;

import android.os.AsyncTask;

import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.model.ProcessResult;

public class WorkDbService {

	
	private DatabaseService d_service;
	
	public WorkDbService(DatabaseService d_service){
		this.d_service = d_service;
	}
	

	public void insertStepTable(String local_work_id, StepBean stepbeanit){
		// An AsyncTask instance can execute only once, so each insert needs a new task.
		InsertStepTableDatabaseTask it = new InsertStepTableDatabaseTask(local_work_id, stepbeanit);
		it.execute();
	}

	class InsertStepTableDatabaseTask extends AsyncTask<Void, Void, ProcessResult>{
	
		private String local_work_id;
		private StepBean stepbeanit;
		
		public InsertStepTableDatabaseTask(String local_work_id, StepBean stepToString){
			this.local_work_id = local_work_id; 
			this.stepbeanit = stepToString;
		}
		
		@Override
		protected ProcessResult doInBackground(Void... arg0) {
			ProcessResult result = d_service.inserStep(local_work_id, stepbeanit);
			return result;
		}
		
		@Override
		protected void onPostExecute(ProcessResult result) {
			super.onPostExecute(result);
			if (result.getCode() == 200) {
				// inserStep stores the id as a String, so this cast matches it.
				String id  = (String) result.getValue();
				System.out.println("CreateContentOneNewActivity.InsertStepTableDatabaseTask.onPostExecute()"+id);
			}
		}
	}

}
