/*
 * Runs queued work uploads on the looper thread passed to the constructor. handlerIntent turns an
 * upload intent into an UPDATE message, and handleMessage then drains AppContext.work_status from
 * its head, calling doWorkUpload once per entry and broadcasting uploading, success, failure and
 * list-change actions. For an entry still marked UnUpload, doWorkUpload renumbers the local steps,
 * syncs the step count, creates the work on the server and records the returned id. It then
 * creates each step on the server, deletes it locally and broadcasts progress. doWorkUpload leaves
 * server_work_id set, and handleMessage reads it right after the call returns.
 */
package com.torlaria.gs.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torlaria.android.agent.ShareSdkAgentManager;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.resp.CreateWorkResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.WorkServiceImpl;

import java.util.ArrayList;

public class UploadServiceHandler extends Handler {

	private Context mContext = null;
	/**
	 * Replaced by a new WorkServiceImpl at the start of every doWorkUpload call.
	 */
	private WorkService w_service;
	/**
	 * Reset to null by doWorkUpload, then filled from the steps or from createWork. handleMessage
	 * copies it onto the bean it shares.
	 */
	private String server_work_id;


	/**
	 * UPDATE's ordinal, 0, is the msg.what that handleMessage tests for.
	 */
	private enum I_MESSAGE {
		UPDATE,
	}

	/**
	 * Handler runs handleMessage on this looper's thread, so the uploads, broadcasts and Toast run
	 * there too.
	 */
	public UploadServiceHandler(Looper loopler,Context con) {
		super(loopler);
		mContext = con;
	}

	/**
	 * The intent's extras travel as msg.obj, but handleMessage never reads them. The work queue
	 * comes only from AppContext.work_status.
	 */
	public void handlerIntent(Intent intent) {
		
		Message m = null;
		String action = intent.getAction();

		if ("com.torlaria.gs.intent.action.upload".equals(action)) {
			m = obtainMessage(I_MESSAGE.UPDATE.ordinal(), intent.getExtras());;
		} else {
			System.out.println("unKnown intent");
		}
		sendMessage(m);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (msg.what == I_MESSAGE.UPDATE.ordinal()) {
			
			Log.d("UploadServiceHandler", "handleMessage!!!!!!!!");
			// The flag stays true while the loop runs. It is cleared after the loop and also
			// whenever an entry fails.
			AppContext.isUploading = true;
			
			//工作列表循环上传
			if(AppContext.work_status.get(0) != null)
			{
			// Each pass takes index 0 and removes that entry on both success and failure, so the
			// list shrinks by one per pass. A null head ends the loop.
			while(AppContext.work_status.size() > 0)
			{
				GsCommon.WorkStatus work = AppContext.work_status.get(0);
				if( work == null )
					break;
				
				Intent intent = new Intent();
				intent.setAction("com.torlaria.gs.action.uploading");
				// Sent once per work, before any step goes up, with no progress extra.
				mContext.sendBroadcast(intent);
			
				double result = doWorkUpload(work);
				
				// 0 means finished; any other value is an error code or the progress reached when it
				// failed (100 when the last step failed).
				if(result == 0)
				{
					// The bean is re-read here because doWorkUpload has rewritten its row,
					// including the status and step count.
					WorkBean bean = AppContext.mTorlariaHelper.QueryWorkInfoTableById(work.workid);
					// server_work_id is the id createWork returned or, for a resumed upload, the one
					// its steps carry; it stays null only when no step was left.
					if(server_work_id != null)
						bean.setWorkId(server_work_id);
					
			        //自动分享
					ShareSdkAgentManager.autoShareWork(bean, mContext);
					
					// Removal is by object, so it drops the same entry that was read from index 0.
					AppContext.work_status.remove(work);
					 
					 // The local work row is deleted only after a full upload. The success
					 // broadcast goes out only when that delete did not return -1.
					 if( AppContext.mTorlariaHelper.deleteWorkInfoTableById(work.workid) == -1)
					 {
						 //数据库有没有删掉的情况没有处理
					 }
					 else
					 {
						 Intent s_intent = new Intent();
						 s_intent.setAction("com.torlaria.gs.action.upload.suc");
						 mContext.sendBroadcast(s_intent);
					 }
				}
				else
				{
					Intent w_intent = new Intent();
					w_intent.setAction("com.torlaria.gs.action.upload.fail");
					mContext.sendBroadcast(w_intent);
					
					// The double becomes the stored status text. For example, a failure at step 2
					// of 4 returns 50.0, which is stored as "50.0".
					AppContext.mTorlariaHelper.UpdateStatusInWorkInfoTable(work.workid, result+"");
					AppContext.work_status.remove(work);
					AppContext.isUploading = false;
				}
					
					System.out.println("to_upload click @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			        // Sent after every work, whether it succeeded or failed, so listeners can
			        // refresh the queue view.
			        Intent ui_intent = new Intent();
		            ui_intent.setAction("com.torlaria.gs.action.upload.work.change");
		            mContext.sendBroadcast(ui_intent);
		        	System.out.println("to_upload click$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
			}
			}
			AppContext.isUploading = false;
		} 
	}

	//返回 0 时视为上传完成，其它值为出错码或出错时的进度
	public double doWorkUpload(GsCommon.WorkStatus work) {
		
		// Return value: 1.0 for a local database or createWork failure, 2.0 when deleting the
		// first local step fails on a new upload, otherwise percent progress at failure; 0 when
		// every step went up or none was left.
		w_service = new WorkServiceImpl();
		// Clearing the id here keeps one work's server id from carrying over to the next entry.
		server_work_id = null;

		//创建一个work对象。（本地数据库如果异常，这个work将无法创建）
		WorkBean bean = AppContext.mTorlariaHelper.QueryWorkInfoTableById(work.workid);
		if( bean == null )
			return 1.0;
		
		ArrayList<StepBean> steplist = new ArrayList<StepBean>() {
		};

		// This list replaces the empty one above and holds the work's steps in the order the
		// helper returns them.
		steplist = AppContext.mTorlariaHelper.queryStepInfoListByWorkId(bean.localid);
		
		if(steplist.size() == 0)
		{
			return 0;
		}
		// A resumed upload skips createWork; its steps carry the server id it returned then.
		server_work_id = steplist.get(0).getServer_work_id();
		//验证步骤表的顺序是否正常
		if( AppContext.work_status.get(0).status == GsCommon.UploadStatus.UnUpload )
		{
		// Each sequence is made to equal its 1-based list position. For example, sequences
		// "1","3","4" become "1","2","3", and each changed row is written back. An empty sequence
		// is filled in memory only.
		for(int i = 0 ; i < steplist.size() ; i++)
		{
			if(steplist.get(i).sequence.equals(""))
				steplist.get(i).sequence = (i+1) + "";
			else if( i != (Integer.valueOf(steplist.get(i).sequence) - 1))
			{
				steplist.get(i).sequence = (i+1) + "";
				
				if(AppContext.mTorlariaHelper.updateStepInfoById(steplist.get(i).local_step_id,steplist.get(i)) == -1)
					return 1.0;
			}
		}
		//更新秘籍表
		if(bean.stepnum.equals(""))
		{
			// Whether stepnum is empty or disagrees with the row count, it ends up as the number
			// of steps found.
			bean.stepnum = steplist.size() + "";
		}
		else if(Integer.valueOf(bean.stepnum) != steplist.size() )
		{
			bean.stepnum = steplist.size() + "";
		}
		// The work is marked Uploading and saved before createWork. A failed save returns 1.0
		// before any server call is made.
		bean.setStatus(WorkBean.STATUS.Uploading.status);
		if(AppContext.mTorlariaHelper.UpdateWorkInfoTableById(bean.localid,bean)==-1)
			return 1.0;
		ProcessResult result = w_service.createWork(bean,mContext);
		if(result == null)
			return 1.0;
		if(result.getCode() != 200)
			return 1.0;
		
		// The server id goes onto the bean, the in-memory steps and the step rows. Both a resumed
		// upload and the createStep calls below rely on it.
		CreateWorkResult create_result = result.getValue(CreateWorkResult.class);
		String work_id = create_result.getWorkid();
		server_work_id = work_id;
		bean.setWorkId(work_id);
		setWorkIdInStep(work_id,steplist);
		AppContext.mTorlariaHelper.UpdateWorkInfoTableById(bean.localid,bean);
		
		if(AppContext.mTorlariaHelper.updateStepInfoWithServerWorkId(bean.localid, work_id) == -1)
			return 1.0;
		@SuppressWarnings("null")
		String str = "秘籍上传成功！";
		// A duration of 0 is Toast.LENGTH_SHORT. The toast shows that the work record was created,
		// before any step has gone up.
		Toast.makeText(mContext, str, 0).show();
		
		}

		// For a new upload the returned progress is (i+1)/n*100. With 4 steps, a failure at i=1
		// returns 50.0.
		for(int i = 0 ; i < steplist.size() ; i++ )
		{
			ProcessResult step_result;
			try {
				step_result = w_service.createStep(steplist.get(i),mContext);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				double re = (float)(i+1)/(float)steplist.size()*100;
				return re;
			}
            
			if(step_result == null)
			{
				double re = (float)(i+1)/(float)steplist.size()*100;
				return re;
			}	
			if(step_result.getCode() != 200)
			{
				double re = (float)(i+1)/(float)steplist.size()*100;
				return re;
			}	
			// A step is deleted locally only after the server accepted it. A later resume
			// therefore finds only the steps that have not yet gone up.
			if(AppContext.mTorlariaHelper.deleteStepInfoById(steplist.get(i).getLocal_step_id()) == -1)
			{
				if(AppContext.work_status.get(0).status == GsCommon.UploadStatus.UnUpload)
				{
					// When the delete fails, the progress counts only the steps already finished,
					// i/n*100. With 4 steps and i=2 that gives 50.0, and the first step gives the
					// code 2.0.
					if(i == 0)
						return 2.0;
					double re = (float)i/(float)steplist.size()*100;
					return re;
				}
				else
				{
					// A resumed upload divides by the last remaining sequence. For remaining steps
					// "3","4","5" with the delete failing at i=1, the result is 1/5*100 = 20.0. At
					// i=0 the earlier statusnum is kept.
					if(i == 0)
						return work.statusnum;
					double re = (float)i/(float)Integer.valueOf(steplist.get(steplist.size()-1).sequence) * 100;
					return re;
				}
			}
			else
			{
				if(AppContext.work_status.get(0).status == GsCommon.UploadStatus.UnUpload)
				{
					AppContext.work_status.get(0).statusnum = (float)(i+1)/(float)steplist.size() * 100;
					Log.d("UploadserviceHandler","upload info is " + AppContext.work_status.get(0).workid + " statusnum is " + AppContext.work_status.get(0).statusnum);
				}
				else
				{
					// Resumed progress is this step's sequence over the last one. For remaining
					// steps "3","4","5", finishing step "4" gives 80.0.
					AppContext.work_status.get(0).statusnum = (float) Integer.valueOf(steplist.get(i).sequence)/(float)Integer.valueOf(steplist.get(steplist.size()-1).sequence) *100;
					System.out.println("re_upload work with progress is " + AppContext.work_status.get(0).statusnum);

				}
				  Intent i_intent = new Intent();
				  i_intent.setAction("com.torlaria.gs.action.uploading");
				  System.out.println("upload work with progress!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		          // This action is the same one sent at the start of each work; here it carries a
		          // float "progress" extra.
		          i_intent.putExtra("progress", AppContext.work_status.get(0).statusnum);
		          mContext.sendBroadcast(i_intent);
			}
			
		}
		return 0;
	}

	/**
	 * Sets the id on the in-memory beans only. The database rows are updated separately through
	 * updateStepInfoWithServerWorkId.
	 */
	public void setWorkIdInStep(String workid,ArrayList<StepBean> list)
	{
		int size = list.size();
		for(int i = 0 ;i < size ;i++)
		list.get(i).setServer_work_id(workid);
	}
}
