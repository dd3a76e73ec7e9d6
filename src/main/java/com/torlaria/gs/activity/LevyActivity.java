/*
 * Shows one levy theme and a paged list of works submitted to it. Parameter reads title, tags,
 * description, theme id and type from the launching intent, and also holds the page number and
 * fold state. Pull-down reloads page 1 and pull-up appends the next page, both through
 * GetDataTask, which rolls pageNum back at most once when an append fails. The create button opens
 * CameraPortraitActivity with the theme keyword, and the "more" menu leads to HistoryLevyActivity.
 * The description panel folds and unfolds by animating its top margin.
 */
package com.torlaria.gs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncCheckResultTask;
import com.torlaria.gs.R;
import com.torlaria.gs.adapter.newadapter.WorkRefreshListviewAdapter;
import com.torlaria.gs.anim.ExpandAnimation;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.LevyingResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.network.NetUtils;
import com.torlaria.gs.service.LevyService;
import com.torlaria.gs.service.impl.LevyServiceImpl;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

public class LevyActivity extends BaseActivity implements OnClickListener,PicturePopWindow.PicturePopListener{

	/**
	 * Key under which the current keyword is stored in AppContext when create is tapped; finish()
	 * looks it up again.
	 */
	public final static String KEY = "levy_keywork";
	
	/**
	 * Values compared against the intent's levyType; only LEVY_TYPE_NOW keeps the "more" button
	 * visible.
	 */
	public static final int LEVY_TYPE_BEFORE = 0; // 之前的征集令
	public static final int LEVY_TYPE_NOW  = 1; //最新的征集令
	private PullToRefreshListView refreshView;
 	private ListView listView;
 	private WorkRefreshListviewAdapter adapter;
 	
 	private LevyService levyService;
 	
	/**
	 * Holds the intent data plus mutable page and fold state shared by the refresh listeners,
	 * onClick and GetDataTask.
	 */
	private Parameter parameter = new Parameter();
	
	private View create;
	private View unflodBtn;
	private TextView title;
	private TextView keyword;
	private ImageView defaultImage;
	private TextView unflodText;
	private View unflodMove;
	private ImageView more;
	private ImageView unflodIamge;
	private PicturePopWindow picturePopWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_levy);
		AppContext.addActivity(this);
		initUi();
		initData();
		
		// One-shot layout listener, removed on its first call, so the margin is set once, after
		// the description has a measured height. For example, a height of 120px gives topMargin
		// -120, the collapsed position that matches isflod being false.
		final ViewTreeObserver vto2 = unflodMove.getViewTreeObserver();  
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        unflodMove.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        
		        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) unflodText.getLayoutParams();
		        lp.topMargin = -unflodText.getHeight();
		        unflodText.setLayoutParams(lp);

		    }
		});
		
		// The adapter owns the data list (getmDatas) that GetDataTask clears and appends to.
		adapter = new WorkRefreshListviewAdapter(this, MainWorkPageCond.Location.Heat.location ,refreshView.getRefreshableView());
		listView.setAdapter(adapter);
		refreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {	
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				parameter.pageNum = 1 ;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before loading; GetDataTask.rollBackPage undoes the increment if the
				// append does not complete.
				parameter.pageNum ++;
				loadData(false);
				
			}
		});
		levyService = new LevyServiceImpl();
		loadData(true);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		parameter.initByIntent(getIntent());
		
		// A missing levyType reads as 0, which is LEVY_TYPE_BEFORE, so the button is hidden.
		if (LEVY_TYPE_NOW != parameter.levyType) {
			more.setVisibility(View.GONE);
		}
		
		title.setText(parameter.titleStr);
		keyword.setText(parameter.tags);
		unflodText.setText(parameter.content);
	}
	
	/**
	 * The first call builds the window and registers this activity as its listener; show() is
	 * called only when the window already exists.
	 */
	private void  AddPopupWindow() {
		if (picturePopWindow != null) {
			picturePopWindow.show();
		}else{	
			picturePopWindow = new PicturePopWindow(this , Arrays.asList("查看其他征集主题"));
			picturePopWindow.setPopListener(this);
		}
	}
	
	private void initUi() {
		create = findViewById(R.id.create);
		create.setOnClickListener(this);
		defaultImage = (ImageView) findViewById(R.id.defaultImage);
		keyword = (TextView) findViewById(R.id.keyword);
		refreshView = (PullToRefreshListView) findViewById(R.id.picList);
		listView = refreshView.getRefreshableView();
		((ImageView) findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);
		findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.arrow).setVisibility(View.GONE);
		title = ((TextView) findViewById(R.id.my_title));
		more = ((ImageView)findViewById(R.id.btn_search));
		more.setImageDrawable(getResources().getDrawable(R.drawable.more));
		
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPopupWindow();
			}
		});
		
		unflodBtn = findViewById(R.id.unflodBtn);
		unflodBtn.setOnClickListener(this);
		unflodIamge = (ImageView) findViewById(R.id.unflodImage);
		unflodText = (TextView) findViewById(R.id.unflodContent);
		unflodMove = findViewById(R.id.unflodMove);		
	}
	
	private void loadData(boolean b) {
		// themeId is fixed at task creation, but pageNum is read later, inside doInBackground.
		new GetDataTask(this, b ,parameter.themeId).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create :
			// Disabled to prevent a double launch; onResume enables it again.
			create.setEnabled(false);
			Intent picIntent = new Intent(this, CameraPortraitActivity.class);
			picIntent.putExtra("keyword", keyword.getText().toString());
			AppContext.setParameter(KEY, keyword.getText().toString());
			startActivity(picIntent);		
			break;
			
		case R.id.unflodBtn:
			System.out.println("LevyActivity.onClick()");
			if (parameter.isflod) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) unflodText.getLayoutParams();
				// Folding animates from the current margin to minus the text height, and unfolding
				// animates to 0, both with the value 200.
				ExpandAnimation expandAni = new ExpandAnimation(unflodText , lp.topMargin, -unflodText.getHeight(),200);
				unflodText.startAnimation(expandAni);
				unflodIamge.setImageDrawable(getResources().getDrawable(R.drawable.call_fold2));
			}else{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) unflodText.getLayoutParams();
				ExpandAnimation expandAni = new ExpandAnimation(unflodText , lp.topMargin, 0,200);
				unflodText.startAnimation(expandAni);
				unflodIamge.setImageDrawable(getResources().getDrawable(R.drawable.call_fold1));
			}
				
			// true means the description is currently unfolded.
			parameter.isflod = !parameter.isflod;
			break;
			default: break;
		}
	}
	
	
	private class GetDataTask extends AsyncCheckResultTask<Void> {

		private boolean reload;
		private Activity activity;
		private String levyId;
		/**
		 * Ensures a failed append steps pageNum back at most once, however many paths call
		 * rollBackPage.
		 */
		private boolean settled;

		public GetDataTask(Activity ctx, boolean Reload ,String levyId) {
			super(ctx, true);
			this.reload = Reload;
			activity = ctx;
			this.levyId = levyId;
		}

		@Override
		protected void onPreExecute() {
			// Offline: close the dialog, stop the pull indicator, undo the page increment, then
			// cancel the task.
			if (!NetUtils.checkNet(activity)) {
				pdialog.dismiss();
				refreshView.onRefreshComplete();
				rollBackPage();
				cancel(true);
			}
		}

		@Override
		protected ProcessResult doInBackground(Void... params) {
			ProcessResult res = null;
			try {
				res = levyService.getLevyingWorkList(activity, levyId ,parameter.pageNum);
			} catch (Exception e) {
				Log.e("-----", "获取正在征集的work列表异常", e);
			}
			return res;
		}

		@Override
		protected void onFinally() {
			super.onFinally();
			// rollBackPage has no effect here for reloads, or once onCheckPostExecute or the
			// offline path has set settled.
			refreshView.onRefreshComplete();
			rollBackPage();
		}

		private void rollBackPage() {
			// For example, a pull-up raises pageNum to 3; a failure brings it back to 2, and any
			// further call leaves it at 2.
			if (!reload && !settled) {
				settled = true;
				parameter.pageNum--;
			}
		}
		
		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			LevyingResult wr = result.getValue(LevyingResult.class);
			// Reloads replace the adapter's list; appends keep the existing items.
			if (reload) {
				adapter.getmDatas().clear();
			}
			adapter.getmDatas().addAll(wr.getEntitylist());
			// Marks the load as applied so no later rollBackPage undoes the page advance.
			settled = true;
			
			if (adapter.getmDatas().isEmpty()) {
				defaultImage.setVisibility(View.VISIBLE);
			}else{
				defaultImage.setVisibility(View.GONE);
			}
			
			adapter.notifyDataSetChanged();		
		}
	}
	/**
	 * Handles the popup's single entry, "查看其他征集主题", by opening the history screen.
	 */
	@Override
	public void actionFirst() {
		Intent intent = new Intent(this ,HistoryLevyActivity.class);
		startActivity(intent);
		
	}

	@Override
	public void actionSecond() {
		
	}

	@Override
	public void actionThird() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables create after returning from the camera screen.
		create.setEnabled(true);
	}

	@Override
	public void finish() {
		super.finish();
		AppContext.getParameter(KEY);
	}
	
	private class Parameter {
		private String content;
		private String tags;
		private String themeId ;
		private String titleStr;
		/**
		 * Stays LEVY_TYPE_BEFORE until initByIntent overwrites it.
		 */
		private int levyType = LEVY_TYPE_BEFORE;
		private boolean isflod = false;
		/**
		 * 1-based page number, reset by pull-down and advanced by pull-up.
		 */
		private int pageNum = 1 ;
		

		public void initByIntent(Intent intent) {
			tags = intent.getExtras().getString("keyword");
			titleStr = intent.getExtras().getString("title");
			themeId = intent.getExtras().getString("entityId");
			levyType = intent.getExtras().getInt("levyType"); 
			content = intent.getExtras().getString("content");
		}
	}
}
