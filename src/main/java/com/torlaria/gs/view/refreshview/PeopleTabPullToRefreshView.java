/*
 * Shows a pull-to-refresh staggered grid that pages through a ranked user list for one location.
 * init wires the grid and adapter and sets up three triggers: pull down resets pageNum to 1 and
 * reloads, while pull up and the grid's own reach-the-end callback advance pageNum and append.
 * Each load runs a GetDataTask that copies the page and location into the shared PeoplePageCond
 * and fetches through UserService off the UI thread. Back on the UI side, the task fills or clears
 * the adapter, toggles the empty-state image and ends the refresh. A touch listener also shows or
 * hides the activity's tab bar by swipe direction, and init must run before any load because
 * loadData reads act.
 */
package com.torlaria.gs.view.refreshview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.StaggeredGridView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torlaria.android.executor.AsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.UserTopListActivity;
import com.torlaria.gs.adapter.UserTopAdapter;
import com.torlaria.gs.message.resp.UserTopResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.PeoplePageCond;
import com.torlaria.gs.service.DataLoader;
import com.torlaria.gs.service.UserService;
import com.torlaria.gs.service.impl.UserServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

public class PeopleTabPullToRefreshView extends PullToRefreshStaggeredGridView implements DataLoader{

	/**
	 * Set by init; loadData and the task dereference it, so init has to come first.
	 */
	private UserTopListActivity act;
	UserTopAdapter adapter;
	private PeoplePageCond peopleCond = new PeoplePageCond();
	private UserService userService = new UserServiceImpl();
	
	/**
	 * Y of the last ACTION_DOWN on the grid, compared on ACTION_UP to get the swipe direction;
	 * reset to 0 after each up.
	 */
	private float myY = 0;
	/**
	 * 1-based page to request next; reset to 1 on pull down, raised on pull up or end, lowered
	 * again when an append fails.
	 */
	private int pageNum = 1;
	private ImageView defaultImage;
	
	private ImageView mdefaultImage ;
	private StaggeredGridView gridView;
	/**
	 * Sent with every request and copied to the adapter after a successful load.
	 */
	private int location = 1;
	
	/**
	 * Set true by loadData; here only setLoad ever changes it back.
	 */
	private boolean isLoad = false;
	/**
	 * Cleared when an append task finishes and set true again 400 ms after post-execute.
	 */
	private boolean touch = true;

	private Handler handler = new Handler();

	public PeopleTabPullToRefreshView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	public PeopleTabPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PeopleTabPullToRefreshView(Context context) {
		super(context);
	}

	/**
	 * cond and userService are stored as given; if either is null, the task replaces it before the
	 * request. The adapter is created only once, so a second init keeps the loaded data.
	 */
	public void init(final UserTopListActivity ftg, PeoplePageCond cond, UserService userService, ImageView defaultImage,int location){
		act = ftg;
		peopleCond = cond;
		this.userService = userService;
		this.location = location;
		
		gridView = getRefreshableView();
		if(adapter == null)
			adapter = new UserTopAdapter(act.getActivity(), gridView);
		gridView.setItemMargin(UiUtils.dip2px(getContext(), 3));
		gridView.setAdapter(adapter);
			
		//下拉上加载
		this.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				pageNum = 1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull up and reaching the end both advance the page before loading; a failed load
				// steps it back.
				pageNum++;
				loadData(false);
			}
		});
		
		gridView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Example: down at y=300 and up at y=260 gives myY - y = 40 > 25, so the tab bar
				// hides; up at y=310 shows it. Upward moves of 25 px or less change nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					float y = event.getY();
					if (myY < y) {
						if (act.tabWidget.getVisibility() == View.GONE) {
							act.tabWidget.setVisibility(View.VISIBLE);
						}
					} else{
						if (myY - y > 25) {
							if (act.tabWidget.getVisibility() == View.VISIBLE) {
								act.tabWidget.setVisibility(View.GONE);
							}
						}
					}
					myY = 0;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					myY = event.getY();
				}
				// Returning false leaves the event to the grid, so scrolling and pulling still
				// work.
				return false;
			}
		});
		
		gridView.setOnPullToEndListener(new StaggeredGridView.PullToEndRefreshListener() {
			@Override
			public void refresh() {
				pageNum++;
				loadData(false);
			}
		});
		
		mdefaultImage = defaultImage;
		
	}
	
	public boolean isLoad() {
		return isLoad;
	}

	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}
	
	@Override
	public void loadData(Object... args) {
		isLoad = true;
		new GetDataTask(act.getActivity(), (Boolean) args[0]).execute();
	}
	
	private class GetDataTask extends
			AsyncTask<Void, Void, ProcessResult> {
		private boolean reload;
		/**
		 * Snapshot of pageNum taken when the task is created, so later changes to pageNum don't
		 * alter this request.
		 */
		private final int page = pageNum;
		
		CustomProgressDialog pdialog;

		public GetDataTask(Activity ctx, boolean reload) {
			super(ctx);
			this.reload = reload;

			// A dialog is created for every task but shown only for a reload.
			pdialog = CustomProgressDialog.createDialog(ctx);
			 if(reload)
				  pdialog.show();
		}

		@Override
		protected ProcessResult doInBackground(Void... arg0) {
			ProcessResult result = null;
			try{
				if(peopleCond == null){
					peopleCond = new PeoplePageCond();
				}
			    // Page and location are copied into the shared condition just before the request;
			    // the page is the one taken when the task was created.
			    peopleCond.pageNo = page;
			    peopleCond.location = location;
			    if(userService == null){
			          userService = new UserServiceImpl();
			    }
			    // Any exception is logged and leaves result null, which onSafePostExecute treats
			    // as a failure.
			    result = userService.getUserTopLost(act.get(), peopleCond, reload);
			}catch(Exception e){
				Log.e("-----", "获取主页work列表异常", e);
			}
			return result;

		}

		@Override
		protected void onSafePostExecute(ProcessResult result) {
			super.onSafePostExecute(result);
			try {
				// Only code 200 counts as success; a null result or any other code takes the else
				// branch.
				if (result != null && 200 == result.getCode()) {
					UserTopResult wr = result.getValue(UserTopResult.class);
					if(reload)
						adapter.getmDatas().clear();
					// The flag is true when the page holds fewer than 50 entries, e.g. 32 entries
					// gives true and 50 gives false.
					adapter.addData(wr.getEntitylist(), wr.getEntitylist().size() < 50 ? true: false);
				
					if(adapter.getmDatas().isEmpty()){
						mdefaultImage.setVisibility(View.VISIBLE);
					}else{
						mdefaultImage.setVisibility(View.GONE);
					}
					adapter.location = location;
					adapter.notifyDataSetChanged();
				}else{
					// Only append loads step pageNum back, e.g. page 3 fails and it returns to 2,
					// so the next pull up asks for 3 again.
					if(!reload)
						pageNum--;
					((Activity)act.get()).runOnUiThread(new Runnable() {
						   @Override 
						   public void run() {                               
							   HintDlgUtils.showPopUp(act.get(), ((Activity)act.get()).findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
						   } 
					});
				}
			} finally{
				handler.postDelayed(new Runnable() {
					public void run() {
						touch = true;
					}
				}, 400);
			// Runs on success and failure alike, releasing both the grid and the pull view for the
			// next refresh.
			gridView.isRefreshComplete = true;
			onRefreshComplete();
			}
			
		}



		@Override
		protected void onFinally() {
			super.onFinally();
			if(pdialog != null)
				pdialog.dismiss();
			if (!reload) {
				touch = false;
			}
		}
		 
	}

}
