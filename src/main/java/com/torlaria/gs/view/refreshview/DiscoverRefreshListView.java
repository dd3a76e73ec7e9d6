/*
 * Shows a list of activities below an advertising pager header, in a pull-to-refresh list that
 * starts loading as soon as it is constructed. loadData first tries an ActivityResult3 held by
 * AppContext under "activityResult". If it has activities, loadData shows it and restores the
 * saved scroll index without a request. Otherwise, and on every pull-down, a GetDataTask fetches
 * the page for the current pageNum. Each successful result restarts the header pager with its top
 * list and appends its activities, and a reload clears the adapter first; onSaveStateData stores
 * the latest result and the first visible row in the application cache.
 */
package com.torlaria.gs.view.refreshview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlaria.android.data.DataLoader;
import com.torlaria.android.executor.AsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.adapter.DiscoryRefreshListViewAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.ActivityResult3;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.ActivityService;
import com.torlaria.gs.service.impl.ActivityServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.AdvViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DiscoverRefreshListView  extends PullToRefreshListView implements DataLoader{
	
	
	
	private static final String Discory_Index = "discoryIndex";

	public DiscoryRefreshListViewAdapter adapter;			//基础适配器
	private AdvViewPager headViewPager;					//广告栏
	/**
	 * 1-based; pull-down resets it, pull-up advances it, and the task reads it when it runs.
	 */
	private int pageNum = 1;								//获取动态当前页数

	private ImageView defaultImageview;
	private ActivityService activityService;	//服务
	
	private ActivityResult3 activityResult;
	
	public DiscoverRefreshListView(Fragment fragment  , ImageView defaultImage){
		// Only pulling from the start of the list is enabled.
		super(fragment.getActivity(), Mode.PULL_FROM_START, AnimationStyle.FLIP);
		init(fragment , defaultImage);
	}
	
	private void init(Fragment fragment  , ImageView defaultImage) {
		this.defaultImageview = defaultImage;

		if(adapter == null){
			adapter = new DiscoryRefreshListViewAdapter(fragment);
		}
		ListView list = getRefreshableView();
		list.setDivider(null);
		this.setGravity(Gravity.CENTER);

		headViewPager = (AdvViewPager)LayoutInflater.from(getContext()).inflate(R.layout.view_adv_viewpager, null);
		
		// The header is added before setAdapter, which older ListView versions require.
		list.addHeaderView(headViewPager);
		list.setAdapter(adapter);
		this.setOnRefreshListener(new OnRefreshListener2<ListView> (){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				// Pull-down skips loadData's cache check, so it always fetches fresh data.
				new GetDataTask((Activity)getContext(), true).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum++ ;
				loadData(false);
			}

		});
		
		activityService = new ActivityServiceImpl();

		// The first load runs from the constructor as a reload, which allows cached data to be
		// used.
		loadData(true);

	}
	
	  /**方法说明：更换图片广告列表<br>*/
    private void updateList(ActivityResult3 activityResult) {
        // Once release has cleared the pager, results are ignored entirely, including the activity
        // list.
        if(headViewPager != null){
            // The first result initializes the pager with a click handler that forwards to the
            // adapter; later results restart it with the new top list.
            if(headViewPager.isInit()){
                headViewPager.restart(activityResult.getToplist());
            }else {
                headViewPager.init(activityResult.getToplist() , new AdvViewPager.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        adapter.doActivityClick(v);
                    }
                });
            }
            adapter.addData(activityResult.getActivitylist());
            adapter.notifyDataSetChanged();
        }
    }
    


	@Override
	public boolean needLoad() {
		return Utils.isEmptyCollection(adapter.getmDatas());
	}




	@Override
	public void loadData(Object... arg) {
		// With no arguments the call is treated as a reload.
		boolean isReload = true;
		if(arg != null && arg.length != 0){
			isReload = (Boolean) arg[0];
		}
		if(isReload==true){
			Object value = AppContext.getParameter("activityResult");
			if(value != null && value instanceof ActivityResult3){
				activityResult = (ActivityResult3) value;
				if(!Utils.isCollectionEmpty(activityResult.getActivitylist())){
					updateList(activityResult);
					
					// Same key as Discory_Index, which onSaveStateData writes.
					Object position = AppContext.getParameter("discoryIndex");
					if(position != null){
						this.getRefreshableView().setSelection((Integer) position);
					}
					return;
				}
			}
		}

		// Reached when the load is not a reload or no usable stored result exists.
		new GetDataTask((Activity)getContext(), isReload).execute();
	}


	public void release(){
		headViewPager.release();
		headViewPager = null;
	}
	
	private class GetDataTask extends AsyncTask<Integer, Void, ProcessResult>{
		private boolean reload;
		public GetDataTask(Activity activity, boolean reload) {
			super(activity, true);
			this.reload = reload;
		}
		@Override
		protected ProcessResult doInBackground(Integer... params) {
			ProcessResult result = null;
			try {
				// pageNum is read when the task runs, not when it is created.
				result = activityService.getThirdLevelActivity(act.get() ,pageNum, reload );
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onSafePostExecute(final ProcessResult result) {
			super.onSafePostExecute(result);
			// A null result from an exception, or any code other than 200, counts as failure: the
			// default image shows only when a reload failed, and a hint pop-up is anchored to the
			// activity's right_frame view.
			if(result == null || result.getCode() != 200){
				if(reload){
					defaultImageview.setVisibility(View.VISIBLE);
				} else {
					defaultImageview.setVisibility(View.GONE);
				}
				((Activity)act.get()).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						
						HintDlgUtils.showPopUp(act.get() ,
								((Activity)act.get()).findViewById(R.id.right_frame),
						"网络状况很糟啊\n换个姿势试试吧");
						
					}});
				return;
			}
			
			
			if(reload) {
                // A successful reload empties the adapter before updateList appends the new
                // activities.
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
			activityResult = result.getValue(ActivityResult3.class);
			updateList(activityResult);
		}

		@Override
		protected void onFinally() {
			super.onFinally();
			// Ends the pull animation on both success and failure.
			onRefreshComplete();
		}

	}

	@Override
	public void onSaveStateData() {
		AppContext appContext = (AppContext) getContext().getApplicationContext();
		// Only the most recently loaded result is kept, together with the first visible row.
		appContext.addCache("activityResult", activityResult);
		appContext.addCache(Discory_Index, this.getRefreshableView().getFirstVisiblePosition());
	}


}
