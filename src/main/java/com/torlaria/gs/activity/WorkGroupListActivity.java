/*
 * Shows a paged, pull-to-refresh staggered grid of the entries for one activity ID, loaded six at
 * a time with request code 3013. onCreate sets up the views, then getData reads the list type,
 * title and activity ID from the Intent and asks for page 1. loadData builds the request and
 * GetActivityPageListTask runs it off the main thread. Its onPostExecute appends the page to
 * workList, rebuilds the adapter and installs the refresh listener, whose pull-up asks for the
 * next page; mPAGE and workList are the state these steps share.
 */
package com.torlaria.gs.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.adapter.WorkListAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.GsCommon.WorkListGroup;
import com.torlaria.gs.message.ActivityListPageMessage;
import com.torlaria.gs.message.resp.ActivityListPageResult;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.ActivityListPageServiceImpl;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;

import org.apache.commons.logging.Log;

public class WorkGroupListActivity extends BaseActivity implements OnClickListener{
	private static final Log log = LogFactory.getLog(WorkGroupListActivity.class);

    private TextView title;
    private Button attBtn;
    private View back_button;
    private PullToRefreshStaggeredGridView gridView;
    private CustomProgressDialog pDialog;
 
    private RelativeLayout mainLayout;
    
    private ArrayList<PersonListInfo> personList; 
 	/**
 	 * Holds the bodies of every page loaded so far; each successful page is appended and the
 	 * adapter is rebuilt over the whole list.
 	 */
 	private ArrayList<ActivityListPageResult.getActivityInfo.body> workList; 
	private WorkListAdapter adapter;

	/**
	 * Page number of the latest request: it is incremented before each request and decremented
	 * again when that request fails, so a failed page is asked for again on the next pull-up.
	 */
	private int mPAGE = 0;
	
	 private WorkListGroup listType;
	 private String activityID;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		log.info("WorkGroupListActivity Created!");
		AppContext.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_group_list_activity);
        
        // initUI must run first because getData writes to the title view.
        initUI();
        getData();
        
	}
	
	private void getData(){
		// A listType of 3 selects the work list, while 2 or a missing extra selects the user list;
		// any other value leaves listType null, which loadData treats like the user list.
		if(3 == getIntent().getIntExtra("listType", 2))
			listType = WorkListGroup.mWORK_LIST;
		if(2 == getIntent().getIntExtra("listType", 2))
			listType = WorkListGroup.mUSER_LIST;
		String titleStr = getIntent().getStringExtra("title");
		if(titleStr == null || titleStr.isEmpty())
			titleStr = "专题";
		title.setText(titleStr);
		
		activityID = getIntent().getStringExtra("activityID");
        // First load: mPAGE goes from 0 to 1.
        mPAGE++;
        loadData(mPAGE,true);
	}
	
	/**
	 * The page sent is the field mPAGE, not the first argument, so callers set mPAGE beforehand;
	 * with doTask false nothing is sent.
	 */
	private void loadData(int PageSize, boolean doTask){
 				if(doTask)
 				{
 					if(listType == WorkListGroup.mWORK_LIST){
 						// message code 3013: activity list page request
 				        ActivityListPageMessage message = new ActivityListPageMessage();
 				        message.setMsgCode("3013");
 				        // Both branches ask for six items of the current page for activityID and
 				        // differ only in type, 1 for the work list and 0 otherwise.
 				        message.setPageSize(6);
 				        message.setPageNum(mPAGE);
 				        message.setActivityid(activityID);
 				        message.setType(1);
 				        new GetActivityPageListTask(this).execute(message);
 					}else{
 						ActivityListPageMessage message = new ActivityListPageMessage();
 				        message.setMsgCode("3013");
 				        message.setPageSize(6);
 				        message.setPageNum(mPAGE);
 				        message.setActivityid(activityID);
 				        message.setType(0);
 				        new GetActivityPageListTask(this).execute(message);
 					 }
        			}
	}
	
	 /**
	  * Shows a progress dialog as soon as it is constructed, that is, before execute, and
	  * dismisses it when the task ends, whatever the result.
	  */
	 private class GetActivityPageListTask extends AsyncTask<ActivityListPageMessage, Void, ProcessResult> {
		 
		 ActivityListPageResult  task_Result;
		 CustomProgressDialog pDialog;
		 
	        public GetActivityPageListTask(Context ctx) {
	        	pDialog = CustomProgressDialog.createDialog(ctx);
	        	pDialog.show();
			}
	        @Override
	        protected ProcessResult doInBackground(ActivityListPageMessage... params) {
	        	// Any exception is logged and leaves result null, which onPostExecute treats as a
	        	// failed page.
	        	ProcessResult result = null;
	            ActivityListPageServiceImpl service = new ActivityListPageServiceImpl();
	            try {
	     			//3013接口
	     			result = service.GetActivityListByActivityID(WorkGroupListActivity.this,
	     					params[0]);
	        	} catch (Exception e) {
	        		log.info("error while getting activity info...");
	        	}
	     		return result;
	        }//doInBackgroud

	        @Override
	        protected void onPostExecute(ProcessResult result) {
	        	// exception, result = null;
	        	if (WorkGroupListActivity.this == null || WorkGroupListActivity.this.isFinishing())
	        		return;

	    		// The refresh indicator and the dialog are ended before the result is checked, so
	    		// they close on failure as well.
	    		gridView.onRefreshComplete();
				pDialog.dismiss();
	    		if (result == null || 200 != result.getCode()) {
	    			// Undo the increment made for this request; a failed pull-up from page 1 to 2,
	    			// for example, puts mPAGE back to 1.
	    			mPAGE--;
	    			return;
	    		}
				
	            task_Result = result.getValue(ActivityListPageResult.class);
	            //update the UI here.
	            if(task_Result.getActivitylist() != null && task_Result.getActivitylist().size() > 0){
	            	// The list is created on the first non-empty page; an empty or missing page
	            	// adds nothing and leaves the grid as it was.
	            	if (workList == null)
	    				workList = new ArrayList<ActivityListPageResult.getActivityInfo.body>();
					for (int i = 0; i < task_Result.getActivitylist().size(); i++) {
						workList.add(task_Result.getActivitylist().get(i).body);
					}
					
					if (workList.size() > 0) updateUIwithResult(workList);
				}
			 }

	    		private void updateUIwithPersonList(ArrayList<PersonListInfo> personList) {
	    			StaggeredGridView show_grid = (StaggeredGridView) gridView.getRefreshableView();
	    			show_grid.setAdapter(adapter);


	    			gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
	    				@Override
	    				public void onPullDownToRefresh(
	    						PullToRefreshBase<StaggeredGridView> refreshView) {
	    					loadData(0, false);
	    					gridView.onRefreshComplete();
	    				}

	    				@Override
	    				public void onPullUpToRefresh(
	    						PullToRefreshBase<StaggeredGridView> refreshView) {
	    					mPAGE++;
	    					loadData(mPAGE, true);
	    				}
	    			});
	    		}
	    		
	    	/**
	    	 * Each successful page sets a new adapter over the whole accumulated list and sets the
	    	 * refresh listener again.
	    	 */
	    	private void updateUIwithResult(ArrayList<ActivityListPageResult.getActivityInfo.body> workList) {
	    			adapter = new WorkListAdapter(WorkGroupListActivity.this,workList,listType,mainLayout);		
	    			StaggeredGridView show_grid = (StaggeredGridView) gridView.getRefreshableView();
	    			show_grid.setAdapter(adapter);


	    			gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
	    				@Override
	    				public void onPullDownToRefresh(
	    						PullToRefreshBase<StaggeredGridView> refreshView) {
	    					// loadData with doTask false sends no request, so pull-down only ends
	    					// the refresh indicator.
	    					loadData(0, false);
	    					gridView.onRefreshComplete();
	    				}

	    				@Override
	    				public void onPullUpToRefresh(
	    						PullToRefreshBase<StaggeredGridView> refreshView) {
	    					// Pull-up asks for the next page; onPostExecute undoes the increment
	    					// if the request fails.
	    					mPAGE++;
	    					loadData(mPAGE, true);
	    				}
	    			});
	    		}
	    	
	 }
	

	private void initUI() {
		mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		back_button = this.findViewById(R.id.btn_back);
        back_button.setOnClickListener(this);
        gridView = (PullToRefreshStaggeredGridView)findViewById(R.id.workGrid);
		title = (TextView)findViewById(R.id.titleTxt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
			this.finish();
			break;
		}
	}
}
