/*
 * Shows the pages of followed works in a pull-to-refresh list. When a load leaves the list empty,
 * it switches to a grid of recommended sorts the user can pick to follow. createView must run once
 * after inflation: it finds the child views, wires the adapter and pull listeners, then restores
 * list contents and scroll position from the application cache if onSaveStateData stored them
 * earlier. Each load runs a GetAttentionListDataTask, which fetches one page and either replaces
 * (reload) or appends to the adapter's data. pageNum is shared between the pull listeners and the
 * task, and a confirmed grid selection runs the same task with the chosen sort names.
 */
package com.torlaria.gs.view.refreshview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.StaggeredGridView;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.data.DataLoader;
import com.torlaria.android.executor.AsyncCheckResultTask;
import com.torlaria.gs.R;
import com.torlaria.gs.adapter.AttentionNothingAdapter;
import com.torlaria.gs.adapter.newadapter.WorkRefreshListviewAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.MainToWorkPageResult;
import com.torlaria.gs.message.resp.MainToWorkPageResult.RecommendInfo;
import com.torlaria.gs.model.MainWorkInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.network.NetUtils;
import com.torlaria.gs.service.AttentionWorkService;
import com.torlaria.gs.service.impl.AttentionWorkServiceImpl;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**关注*/
public class AttentionRefreshListView extends RelativeLayout implements DataLoader{
	private static final String TAG = "AttentionRefreshListView";
	
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private AttentionWorkService attentionService;				//关注界面service
	/**
	 * Next page to request, 1-based; pull-down resets it to 1 and pull-up advances it before the
	 * task captures it.
	 */
	private int pageNum = 1;
	private WorkRefreshListviewAdapter adapter;           //关注 基础对象
	/**
	 * Y of the first move event in the current touch, reset to 0 on lift; 0 also means not yet
	 * recorded.
	 */
	private float myY = 0;
	
	private TextView okBtn;
	private StaggeredGridView nothingAttentionGridView;
	private AttentionNothingAdapter nothingAdapter;
	
	/**
	 * Recommended sorts from the last empty result; the grid adapter is built from this list.
	 */
	private List<RecommendInfo> usersorts;
	
	/**
	 * The two cache keys are written together by onSaveStateData, and the position entry doubles
	 * as the marker that saved state exists.
	 */
	private static final String Cache_Key_List = "attention_list";
	private static final String Cache_Key_Position = "attention_position";
	
	public AttentionRefreshListView(Context context) {
		super(context);
	}
	
	public AttentionRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * initUi must run first because initData uses the list views it looks up.
	 */
	public void createView() {
		initUi();
		initData();
	}
	
	private void initUi() {
		
		refreshListView = (PullToRefreshListView)findViewById(R.id.attentionList);
		listView = refreshListView.getRefreshableView();
		setBackgroundColor(getResources().getColor(R.color.main_page_background_color));
		
		initNothingAttentionUI();
		// The empty-state view stays hidden until a loaded result leaves the adapter empty.
		nothingAttentionView.setVisibility(View.GONE);
	}

	private void initData() {
		// Service and adapter are created only once, so calling createView again keeps the
		// existing adapter and its data.
		if(attentionService == null ){
			attentionService = new AttentionWorkServiceImpl();
		}
		if(adapter == null){
			adapter = new WorkRefreshListviewAdapter((Activity) getContext(), 
					MainWorkPageCond.LOCATION_ATTENTION, listView);
		}
		
		
		listView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at the first page as a reload, which clears the adapter when
				// results arrive.
				pageNum = 1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull up asks for the next page and appends; a failed load steps pageNum back.
				pageNum++;
				loadData(false);
			}
		});
		
		listView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int action = e.getAction();
				if(action == MotionEvent.ACTION_UP){
					myY = 0;
				}else if(action == MotionEvent.ACTION_MOVE){
					float y = e.getY();
					if(myY == 0){ myY = y; }
					if(myY < y){
					}
				}
				// Returning false leaves the event to the list, so scrolling and pulling keep
				// working.
				return false;
			}
		});
		
		// Cached state, if any, is shown at once; no network load is started here.
		loadDataFromCache();
	}
	
	
	@SuppressWarnings("unchecked")
	private void  loadDataFromCache(){
		AppContext appContext = (AppContext) getContext().getApplicationContext();
		
		Object positionObj = appContext.getCache(Cache_Key_Position);
		// Only the position entry is checked; the list entry is read on the assumption that it was
		// saved alongside it.
		if(positionObj != null){
			Log.i(TAG, " 关注页面的work 列表初始化，发现缓存数据，使用缓存数据初始化");
			List<MainWorkInfo> workList = (List<MainWorkInfo>)appContext.getCache(Cache_Key_List);
			
			adapter.setmDatas(workList);
			adapter.notifyDataSetChanged();
			refreshListView.getRefreshableView().setSelection((Integer) positionObj);
		}
	}

	private View nothingAttentionView;
	private void initNothingAttentionUI() {
		nothingAttentionView = findViewById(R.id.nothingAtttionView);
		TextView text = (TextView)nothingAttentionView.findViewById(R.id.attentionText);
		String contentStr = "您还没关注任何人哦 <font color=#32c1e2><br>选择</br></font><font color=#808080>感兴趣的内容，</font><font color=#32c1e2>确定</font><font color=#808080>完成关注</font>";
		// The text carries HTML font tags, so it goes through Html.fromHtml to become coloured
		// spans.
		text.setText(Html.fromHtml(contentStr));
		
		okBtn = (TextView)findViewById(R.id.okBtn);
		// Stays disabled until the grid listener sees at least one selected sort.
		okBtn.setEnabled(false);
		okBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Joins the selected sort names with commas, for example selected A and C give
				// "A,C"; nothing is sent if none are selected.
				String selectStr = "";
				for (int i = 0;i<nothingAdapter.getList().size() ;i++) {
					RecommendInfo sort = nothingAdapter.getList().get(i);
					if(sort.isSelected()){
						if(StringUtils.isEmpty(selectStr)){
							selectStr += sort.getSortname();
						}else{
							selectStr += ","+sort.getSortname();
						}
					}
				}
				if(selectStr.length() > 0){
					// Runs with reload false and sort names set, so no progress dialog is shown
					// and a failure does not step pageNum back.
					new GetAttentionListDataTask((Activity)getContext(),false,selectStr).execute();
				}
			}
		});

		nothingAttentionGridView = (StaggeredGridView)nothingAttentionView.findViewById(R.id.attentionGridView);
		// Three columns with a 4dp gap converted to pixels.
		nothingAttentionGridView.setColumnCount(3);
		nothingAttentionGridView.setItemMargin(UiUtils.dip2px(getContext(), 4));
	}

	private void refreshNothingAttentionGridView() {
		// A new adapter is built from usersorts each time an empty result arrives, so earlier
		// selections are dropped.
		nothingAdapter = new AttentionNothingAdapter(getContext(),usersorts);
		nothingAdapter.setAttentionNothingAdapterListener(new AttentionNothingAdapter.AttentionNothingAdapterListener() {
			@Override
			public void itemOnclick(int position) {
				// Repeats the OK button's selection scan only to decide whether the button should
				// be enabled.
				String selectStr = "";
				for (int i = 0;i<nothingAdapter.getList().size() ;i++) {
					RecommendInfo sort = nothingAdapter.getList().get(i);
					if(sort.isSelected()){
						if(StringUtils.isEmpty(selectStr)){
							selectStr += sort.getSortname();
						}else{
							selectStr += ","+sort.getSortname();
						}
					}
				}
				if(selectStr.length() > 0){
					okBtn.setEnabled(true);
				}else {
					okBtn.setEnabled(false);
				}
			}
		});
		nothingAttentionGridView.setAdapter(nothingAdapter);
	}

	
	/**每个工作获取动态的async thread*/
	private class GetAttentionListDataTask extends AsyncCheckResultTask<Void>{
		private boolean reload;
		private String sortNames;
		/**
		 * Captured when the task is constructed, so later changes to pageNum by further pulls do
		 * not change the page this task fetches or the page-1 check below.
		 */
		private final int page = pageNum;
		public GetAttentionListDataTask(Activity mContext,boolean reload,String sortNames) {
			super(mContext);
			this.reload = reload;
			this.sortNames = sortNames;
			// The dialog is always created but shown only for reloads; onFinally dismisses it in
			// every case.
			pdialog = CustomProgressDialog.createDialog(mContext);
			if(reload){
				pdialog.show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Without a network the task is cancelled before doInBackground, after closing the
			// dialog, ending the pull animation and undoing a pull-up's page advance.
			if(!NetUtils.checkNet(act.get())){
				pdialog.dismiss();
				refreshListView.onRefreshComplete();
				rollBackPage();
		        cancel(true);
			}
		}

		@Override
		protected ProcessResult doInBackground(Void... params) {
			ProcessResult result = null;
			try {
				// Requests 50 items per page, using the page taken when the task was created;
				// sortNames is null for ordinary refreshes.
				result = attentionService
						.getAttentionWorkList(page,50,act.get(),sortNames);
			} catch (Exception e) {
				Log.e("-----", "获取主页work列表异常", e);
			}
			return result;
		}
		
		@Override
		protected void onFailure() {
			super.onFailure();
			rollBackPage();
		}

		/** A failed pull-up steps the page back, so the next pull-up asks for it again. */
		private void rollBackPage() {
			// Reloads set pageNum to 1 rather than advancing it, and sort-selection loads never
			// touch it, so only the remaining case undoes an increment.
			if (!reload && sortNames == null) {
				pageNum--;
			}
		}

		@Override
		protected void onFinally() {
			super.onFinally();
			refreshListView.onRefreshComplete();
			if (pdialog != null)
				pdialog.dismiss();
		}

		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			MainToWorkPageResult workListResult = result.getValue(MainToWorkPageResult.class);
			// A reload replaces the list, so old items are cleared before the new page is added.
			if(reload) {
                adapter.getmDatas().clear();
            }
			
			// Only on page 1 is the first entry's creation time stored through
			// AppContext.setLastDynamicTime; later pages leave it unchanged.
			if(page == 1 && workListResult.getEntitylist() != null && workListResult.getEntitylist().size() > 0)
			{
				AppContext.setLastDynamicTime(act.get() ,  workListResult.getEntitylist().get(0).getWorkcreatime());
			}
			
			adapter.addData(workListResult.getEntitylist());
			// Emptiness is checked after adding, so the recommendation grid appears only when the
			// whole list is empty, not just this page; its sorts come from this result.
			if(adapter.getmDatas().isEmpty()){
				usersorts = workListResult.getUsersorts();
				refreshNothingAttentionGridView();
				nothingAttentionView.setVisibility(View.VISIBLE);
			}else {
				nothingAttentionView.setVisibility(View.GONE);
			}
			
			
			if(reload) {
                // After a reload the adapter is invalidated rather than just changed, so the list
                // rebuilds from the replaced data.
                adapter.notifyDataSetInvalidated();
            } else {
                adapter.notifyDataSetChanged();
            }
		}
	}

	
	@Override
	public boolean needLoad() {
		// Loading is needed when the adapter holds no items.
		return Utils.isEmptyCollection(adapter.getmDatas());
	}
	
	@Override
	public void loadData(Object... arg) {
		// Callers must pass a Boolean reload flag as the first argument, or the cast or index
		// fails; sort names are always null on this path.
		new GetAttentionListDataTask((Activity)getContext(), (Boolean)arg[0],null).execute();
	}

	@Override
	public void onSaveStateData() {
		Log.i(TAG, " 关注页面的work 列表销毁，保存数据");
		AppContext appContext = (AppContext) getContext().getApplicationContext();
		// Saves the first visible row and the adapter's list under the keys loadDataFromCache
		// reads back.
		appContext.addCache(Cache_Key_Position, refreshListView.getRefreshableView().getFirstVisiblePosition());
		appContext.addCache(Cache_Key_List,adapter.getmDatas());
	}
	
	
}
