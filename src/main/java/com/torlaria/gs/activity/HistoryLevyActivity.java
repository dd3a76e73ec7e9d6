/*
 * Shows a paged staggered grid of past Levy themes. Pulling down resets pageNum to 1 and replaces
 * the list; pulling up advances pageNum and appends. Each load runs GetDataTask, which does a
 * network check in onPreExecute, fetches the page via LevyService in doInBackground, and merges
 * results into mDatas in onPostExecute. pageNum is shared between the listeners and the task, and
 * every failure path steps it back for pull-up loads.
 */
package com.torlaria.gs.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.StaggeredGridView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.adapter.HistoryLevyStaggeredAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.HistoryLevyResult;
import com.torlaria.gs.model.Levy;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.NetUtils;
import com.torlaria.gs.service.LevyService;
import com.torlaria.gs.service.impl.LevyServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class HistoryLevyActivity extends BaseActivity{

	private PullToRefreshStaggeredGridView refreshView;
	private StaggeredGridView gridView;
	private HistoryLevyStaggeredAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is mutated in place and followed by
	 * notifyDataSetChanged, so it must not be reassigned.
	 */
	private List<Levy> mDatas;
	private ImageView defaultImage;
	
	private LevyService levyService;
	
	/**
	 * 1-based page number, read by doInBackground when the task runs rather than when it is
	 * created.
	 */
	private int pageNum = 1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_levy);
		AppContext.addActivity(this);
		initUi();
		
		mDatas = new ArrayList<Levy>();
		adapter = new HistoryLevyStaggeredAdapter(this ,mDatas);
		
		// 15dp is converted to pixels for the gap between grid items.
		gridView.setItemMargin(UiUtils.dip2px(this, 15.0f));
		gridView.setAdapter(adapter);
		refreshView.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				pageNum = 1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// The page is incremented before loading; a failed load steps it back so the same
				// page is requested on the next try.
				pageNum++;
				loadData(false);
			}
		});
		
		
		// Must be assigned before the first loadData, because doInBackground dereferences
		// levyService.
		levyService = new LevyServiceImpl();
		loadData(true);
	}

	private void initUi() {
		((ImageView) findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);
		findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.arrow).setVisibility(View.GONE);
		((TextView) findViewById(R.id.my_title)).setText("其他征集令主题");
		findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
		defaultImage = (ImageView) findViewById(R.id.defaultImage);
		refreshView = (PullToRefreshStaggeredGridView) findViewById(R.id.picList);
		gridView = refreshView.getRefreshableView();
	}
	
	private void loadData(boolean b) {
		// true means replace the list (pull-down or first load); false means append the next page.
		new GetDataTask(this, b).execute();
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, ProcessResult> {

		CustomProgressDialog pdialog;
		private boolean reload;
		private Activity activity;

		public GetDataTask(Activity ctx, boolean Reload) {
			super();
			this.reload = Reload;
			activity = ctx;
			// The dialog is shown in the constructor, on the calling thread, before execute is
			// called.
			pdialog = CustomProgressDialog.createDialog(ctx);
			pdialog.show();
		}

		@Override
		protected void onPreExecute() {
			// Offline: close the dialog, undo a pull-up's page increment, and stop the pull
			// indicator. cancel(true) means onCancelled runs instead of onPostExecute, so this
			// rollback is not repeated there.
			if (!NetUtils.checkNet(activity)) {
				pdialog.dismiss();
				if (!reload) {
					pageNum--;
				}
				refreshView.onRefreshComplete();
				cancel(true);
			}
		}

		@Override
		protected ProcessResult doInBackground(Void... params) {
			ProcessResult res = null;
			// Exceptions are logged and null is returned, which onPostExecute treats as a failed
			// load.
			try {
				res = levyService.getHistoryLevyList(activity ,pageNum);
			} catch (Exception e) {
				Log.e("-----", "获取历史征集令异常", e);
			}
			return res;
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			pdialog.dismiss();
			
			// If the activity is finishing, the list, page number and refresh indicator are left
			// untouched.
			if( HistoryLevyActivity.this != null &&  !HistoryLevyActivity.this.isFinishing()){
				if(result != null && 200 == result.getCode()) {
					HistoryLevyResult wr = result.getValue(HistoryLevyResult.class);
					// For example, with 10 items shown, a successful pull-up page of 10 makes 20;
					// a pull-down first clears, leaving only the new 10.
					if (reload) {
						mDatas.clear();
					}
					mDatas.addAll(wr.getThemelist());
					
					// The placeholder image appears only when the combined list is empty, not
					// merely when this page is empty.
					if (mDatas.isEmpty()) {
						defaultImage.setVisibility(View.VISIBLE);
					}else{
						defaultImage.setVisibility(View.GONE);
					}
					
					adapter.notifyDataSetChanged();
				}else{
					if (!reload) {
						pageNum--;
					}
					// onPostExecute already runs on the UI thread, so this runs the popup
					// immediately.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							HintDlgUtils.showPopUp(activity, activity.findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
				// Called on both success and failure so the pull indicator always stops.
				refreshView.onRefreshComplete();
				
			}
			super.onPostExecute(result);
		}
	}
}
