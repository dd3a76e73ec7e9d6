/*
 * Pull-to-refresh staggered grid, set to one column, that lists recommenders loaded page by page
 * from RecommendService. init must run before loadData: it creates the service, asks getAdaptet
 * for the adapter and wires the listeners. Pulling down resets to page 1, while pulling up or
 * scrolling to the end requests the next page. Each load runs an async task that captures its page
 * number; page 1 replaces the list, later pages append, and a short page marks the end.
 */
package com.torlaria.gs.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.StaggeredGridView;
import android.util.AttributeSet;

import com.torlaria.android.executor.AsyncCheckResultTask;
import com.torlaria.android.executor.AsyncTaskObserver;
import com.torlaria.gs.adapter.PullToEndAdapter;
import com.torlaria.gs.adapter.RecommenderAdapter;
import com.torlaria.gs.message.resp.RecommenderResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.Recommender;
import com.torlaria.gs.service.RecommendService;
import com.torlaria.gs.service.impl.RecommendServiceImpl;
import com.torlaria.gs.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.List;

public class BaseRecommendTabView extends PullToRefreshStaggeredGridView{
	
    /**
     * Type codes forwarded to the adapter and to the service request.
     */
    public static final int TYPE_OFFICIAL = 1;
	public static final int TYPE_WEIBO = 2;
	public static final int TYPE_WEIBO_JOIN = 3;
	
	/**
	 * Page to request next, shared by the refresh listeners and the tasks.
	 */
	private int pageNum = 1 ;
	
	protected PullToEndAdapter<Recommender> adapter;

	private StaggeredGridView gridView;
	
	private AsyncTaskObserver observer;
	
	private RecommendService recommendService;
	
	private int type;
	

	public BaseRecommendTabView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public BaseRecommendTabView(Context context, Mode mode) {
		super(context, mode);
	}

	public BaseRecommendTabView(Context context) {
		super(context);
	}

	public BaseRecommendTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(Activity ctx , int type){
		init(ctx, type, null);
	}

	public void init( final Activity ctx ,  int type , AsyncTaskObserver observer){
		this.observer = observer;
		recommendService = new RecommendServiceImpl();
		this.type = type;
		
		gridView = getRefreshableView();
		gridView.setColumnCount(1);
		adapter = getAdaptet( ctx , type , gridView );
		gridView.setAdapter( adapter );
		setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				pageNum = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				pageNum = pageNum + 1;
				loadData();
			}
		});
		gridView.setOnPullToEndListener(new StaggeredGridView.PullToEndRefreshListener() {
			
			@Override
			public void refresh() {
				pageNum = pageNum + 1;
				loadData();
			}
		});
	}
	
	/**
	 * Overridable hook; subclasses can return their own adapter, which init installs on the grid.
	 */
	protected PullToEndAdapter<Recommender> getAdaptet( Activity ctx , int type , StaggeredGridView gridView  ){
		return new RecommenderAdapter( ctx , null , type , gridView );
	}
	
	/**
	 * 加载数据
	 */
	public void loadData(){
		// The context must be an Activity; each call starts a new task.
		RemDataTask task = new RemDataTask((Activity) getContext());
		task.execute();
	}
	
	private class RemDataTask extends AsyncCheckResultTask<Integer>{

		private final int page = pageNum;

		public RemDataTask(Activity activity) {
			super(activity);
		}

		@Override
		protected ProcessResult doInBackground(Integer... p) {
			// The page is taken when the task is created, so a later page change does not
			// change which page this task requests.
			return recommendService.getOfficialRecommender(act.get(),  page , type );
		}

		@Override
		protected void onSafePostExecute(ProcessResult result) {
			// Ends the refresh indicator whatever the result.
			onRefreshComplete();
			super.onSafePostExecute(result);
		}

		@Override
		protected void onFailure() {
			super.onFailure();
			// A failed next page steps the page back, so the next pull asks for it again.
			if (page > 1 && pageNum == page) {
				pageNum--;
			}
		}

		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			RecommenderResult remResult = (RecommenderResult) result;
			List<Recommender> userList = remResult.getUserlist();
			if(page == 1){
				// Page 1 clears the list first. If an observer is set, the list is empty and
				// notify returns false, the method stops there and leaves the list cleared.
				BaseRecommendTabView.this.adapter.getmDatas().clear();
				if( observer != null 
						&& Utils.isCollectionEmpty(userList)
						&& ! observer.notify( BaseRecommendTabView.this ,  null, AsyncTaskObserver.TYPE.NOTHING )){
					return;
				}
			}
			boolean isEnd = false;
			// 50 is the expected page size: for example, 37 items mark the end and stop further
			// end-of-list loads.
			if( Utils.isEmptyCollection( userList ) || userList.size() < 50 ){
				isEnd = true;
			}
			BaseRecommendTabView.this.adapter.addData(userList , isEnd );
			adapter.notifyDataSetChanged();
		}
		
		
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
