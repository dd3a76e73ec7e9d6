/*
 * Shows a pull-to-refresh list of work entries for one location, paging through the shared
 * queryMsg. loadData first tries to restore a list and scroll position saved by onSaveStateData in
 * the AppContext cache, under keys suffixed with the location. Only on a cache miss does it start
 * a GetDataTask. Pull down resets to page 1 and reloads, while pull up advances the page and
 * appends. The task fetches through MainService, fills the adapter, toggles the empty image and
 * steps the page back on a failed append. Only the three-argument constructor calls init; the
 * others leave the adapter and listeners unset.
 */
package com.torlaria.gs.view.refreshview;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlaria.android.data.DataLoader;
import com.torlaria.android.executor.AsyncTaskWithCheckNet;
import com.torlaria.gs.adapter.newadapter.WorkRefreshListviewAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.MainPageMessage;
import com.torlaria.gs.message.resp.MainToWorkPageResult;
import com.torlaria.gs.model.MainWorkInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.MainService;
import com.torlaria.gs.service.impl.MainServiceImpl;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class WorkRefreshListView extends PullToRefreshListView implements DataLoader{

	public static final String TAG = "WorkRefreshListView";

	/**
	 * Last started task, returned by getAsyncTask.
	 */
	private GetDataTask asyncTask;
	
	public WorkRefreshListviewAdapter adapter;
	
	private  MainService mainService = new MainServiceImpl();
	
	/**
	 * Holds location, page number and sort order; every task reads and updates this one instance.
	 */
	private MainPageMessage queryMsg = new MainPageMessage();
	
	private float myY = 0;
	
	private ImageView defaultImageview;


	public WorkRefreshListView(Context context, Mode mode,
							   AnimationStyle style) {
		super(context, mode, style);
	}


	public WorkRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WorkRefreshListView(Context context, int location, ImageView defaultImageview) {
		super(context, Mode.BOTH, AnimationStyle.FLIP);
		this.init(context, location,defaultImageview);
	}

	
	private void init(Context ctx, int location , ImageView im){
		queryMsg.setLocation(location);
		defaultImageview =  im;
		if(adapter == null)
			adapter = new WorkRefreshListviewAdapter((Activity) getContext(), location ,getRefreshableView());
		getRefreshableView().setAdapter(adapter);
		this.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryMsg.setPageNum(1);
				loadData(true);
			}


			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryMsg.pageNumIncreate();
				loadData(false);
			}
		});

		getRefreshableView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					myY = 0;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float y = event.getY();
					if (myY == 0) {
						myY = y;
					} 
					if (myY < y) {
					}
				}
				return false;
			}
		});
	}


	public AsyncTask<?, ?, ?> getAsyncTask(){
		return asyncTask;
	}
	
	/**
	 * 判断如果adapter中没有数据就加载数据 
	 */
	@Override
	public boolean needLoad(){
		return Utils.isEmptyCollection(adapter.getmDatas());
	}
	
	private static final String Cache_Key_Position = "work_chat_position";
	private static final String Cache_Key_List = "work_chat_list" ;

	/**
	 * 从缓存加载数据
	 */
	private boolean loadDataFromCache(){
		boolean loadData = false ;
	    AppContext appContext = (AppContext)getContext().getApplicationContext() ;
	    // Keys join a prefix and the location, e.g. location 2 reads "work_chat_position2". A
	    // saved position is taken to mean the list was saved as well.
	    Object positionObj = appContext.getCache(Cache_Key_Position + queryMsg.getLocation()) ;
	    if(positionObj != null){
	        //加载数据集
	    	List<MainWorkInfo> workList = (List<MainWorkInfo>) appContext.getCache(Cache_Key_List + queryMsg.getLocation()) ;
	    	adapter.setmDatas(workList);
	    	adapter.notifyDataSetChanged();
            loadData = true ;
            Log.i(TAG, " 回复排行榜列表数据，   positionObj = " + positionObj);
            //查找位置
	    	getRefreshableView().setSelection((Integer)positionObj) ;
	    }
	    return loadData ;
	}
	
	
	@Override
	public void loadData(Object... args) {
		Log.i(TAG, " 加载work 列表数据");
		// On a cache hit no request is made, and any page change already applied by a pull stays
		// in queryMsg.
		if(loadDataFromCache())
			return ;
		// An optional String in args[1] sets the sort order before the request; a null keeps the
		// previous sort.
		if(args.length > 1 )
		{
			if(args[1] != null){
				queryMsg.setSorts((String)args[1]);
			}
		}
		asyncTask = new GetDataTask((Activity)getContext(), (Boolean)args[0]);
		asyncTask.execute();
	}
	

	@Override
	public void onSaveStateData(){
	    AppContext appContext = (AppContext)getContext().getApplicationContext() ;
	    Log.i(TAG, " 保存排行榜列表数据， key = " + Cache_Key_Position + queryMsg.getLocation() + "  index  = " + getRefreshableView().getFirstVisiblePosition());
	    //记住排行榜位置
	    appContext.addCache(Cache_Key_Position + queryMsg.getLocation(), getRefreshableView().getFirstVisiblePosition()) ;
	    //缓存排行榜数据集
	    appContext.addCache(Cache_Key_List + queryMsg.getLocation(), adapter.getmDatas()) ;
	}
	
	/**
	 * table 页面异步加载更新数据
	 */
	private class GetDataTask extends AsyncTaskWithCheckNet<Void> {
		private boolean reload ;
		
		

		public GetDataTask(Activity ctx, boolean reload) {
			super(ctx);
			this.reload = reload;
			
			// A request for page 1 always clears the list, whatever reload flag was passed.
			if(queryMsg.getPageNum() == 1)
				this.reload = true;

			pdialog = CustomProgressDialog.createDialog(ctx);
			// The dialog follows the reload argument as passed, not the page-1 override above.
			if(reload)
			pdialog.show();
		}

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Ends any running pull animation before the request starts; onFinally calls it again
			// afterwards.
			WorkRefreshListView.this.onRefreshComplete();
		}

		@Override
		protected ProcessResult doInBackground(Void... arg0) {
			return mainService.getWorkList(act.get(), queryMsg);
		}


		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			MainToWorkPageResult wr = result.getValue(MainToWorkPageResult.class);
			if (reload){ 
				adapter.getmDatas().clear();
				// After a reload, paging restarts from page 1.
				queryMsg.setPageNum(1);
			}
			adapter.addData(wr.getEntitylist());
			
			if(adapter.getmDatas().isEmpty()){
				defaultImageview.setVisibility(View.VISIBLE);
			}else{
				defaultImageview.setVisibility(View.GONE);
			}
			// A reload invalidates the whole data set; an append only notifies a change.
			if(reload)
			adapter.notifyDataSetInvalidated();
			else
			adapter.notifyDataSetChanged();
		}


		@Override
		protected void onFailure() {
			super.onFailure();
			// A failed pull-up steps the page back, so the next pull-up asks for it again.
			if (!reload)
				queryMsg.setPageNum(queryMsg.getPageNum() - 1);
		}

		@Override
		protected void onFinally() {
			super.onFinally();
			onRefreshComplete();
			if(pdialog != null)
				pdialog.dismiss();
			
		}
		 
	}

}
