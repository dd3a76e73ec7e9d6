/*
 * Shows a pull-to-refresh staggered grid of selected works fetched page by page. initSelected
 * builds the adapter, starts a first load of page 1 and sets up three triggers: pull down resets
 * pageNum and reloads, while pull up and the grid's end callback advance pageNum and append. Each
 * load builds a BoutiqueWorkMessage from a flag and the current pageNum and runs a LoadDataTask.
 * That task fills the adapter, steps the page back after a failed append and always ends the
 * refresh. The context given to initSelected must be an Activity, because loadSelectedData casts
 * it.
 */
package com.torlaria.gs.view.refreshview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.StaggeredGridView;
import android.util.AttributeSet;
import android.util.Log;

import com.torlaria.android.executor.RequestAsyncTask;
import com.torlaria.gs.adapter.SelectedStaggeredAdapter;
import com.torlaria.gs.message.BaseMessage;
import com.torlaria.gs.message.BoutiqueWorkMessage;
import com.torlaria.gs.message.resp.BoutiqueWorkResult;
import com.torlaria.gs.service.MainService;
import com.torlaria.gs.util.UiUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

public class WorkTabPullToRefreshView extends PullToRefreshStaggeredGridView {

	SelectedStaggeredAdapter mAdapter;

	private Context myContext ;
	
	/**
	 * 1-based page for the next request; read when a load is started.
	 */
	private int pageNum = 1;
	private StaggeredGridView gridView = null;
	
	public WorkTabPullToRefreshView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	public WorkTabPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WorkTabPullToRefreshView(Context context) {
		super(context);
	}
	

	public void initSelected(Context mContext, final MainService mainService) {
		this.myContext = mContext;
		
		gridView = getRefreshableView();
		if(mAdapter == null)
			mAdapter = new SelectedStaggeredAdapter(myContext, gridView);
		gridView.setItemMargin(UiUtils.dip2px(mContext, 3));
		gridView.setAdapter(mAdapter);
		// First load: flag true and reload true, so the list starts fresh on page 1.
		loadSelectedData(true,true);
		// 下拉上加载
		this.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				pageNum = 1;
				Log.d("WorkTabPullToRefreshView", "onPullDownToRefresh called!!! + pageNum is ------>"+pageNum);
				// Pull down sends flag false with reload true; the end callback below sends flag
				// true with reload false.
				loadSelectedData(false,true);
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				pageNum++;
				Log.d("WorkTabPullToRefreshView", "onPullUpToRefresh called!!! + pageNum is ------>"+pageNum);
				loadSelectedData(false,false);
				
			}
		});

		
		gridView.setOnPullToEndListener(new StaggeredGridView.PullToEndRefreshListener() {
			@Override
			public void refresh() {
				Log.d("WorkTabPullToRefreshView", "gridView pull to End!!!!!!!!!");
				pageNum++;
				Log.d("WorkTabPullToRefreshView", "gridView pull to End!!!!!!!!!&pageNum is "+pageNum);
				loadSelectedData(true,false);
			}
		});

	}
	

	/**
	 * 页面异步加载更新数据
	 */
	public void loadSelectedData(boolean flag, boolean reload) {
		String loginuserid = "-1";
		BaseMessage message = new BoutiqueWorkMessage(0, flag, pageNum);
		message.setLoginuserid(loginuserid);
		
		 // The request carries its own message built from the same flag and the pageNum read at
		 // this moment.
		 new LoadDataTask((Activity) myContext, new BoutiqueWorkMessage(0, flag, pageNum),reload).execute();
		 
	}

	private class LoadDataTask extends RequestAsyncTask<BoutiqueWorkResult>{

		private boolean mreload = false;
		
		public LoadDataTask(Activity activity,BaseMessage baseMessage , boolean reload) {
			super(activity, baseMessage, true);
			mreload = reload;
		}

		@Override
		protected void onCheckPostExecute(BoutiqueWorkResult selected_result) {
			if(mreload)
				mAdapter.getmDatas().clear();
			// The flag is true when the page holds fewer than 6 works, e.g. 4 works gives true.
			mAdapter.addData(selected_result.getWorkarray(), selected_result
					.getWorkarray().size() < 6 ? true : false);
			mAdapter.notifyDataSetChanged();
		
		}
		
		@Override
		protected void onFailure() {
			super.onFailure();
			// A failed next page steps the page back, so the next pull asks for it again.
			if(!mreload)
				pageNum--;
		}

		@Override
		protected void onFinally() {
			super.onFinally();
			// Runs after success or failure, releasing the grid and pull view for the next
			// refresh.
			gridView.isRefreshComplete = true;
			onRefreshComplete();
		}
		
	}
}
