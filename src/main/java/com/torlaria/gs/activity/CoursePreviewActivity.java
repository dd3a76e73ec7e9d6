/*
 * Shows a course's steps as pages in a zoomable pager, where item 0 is a cover and item n shows
 * step n-1. onCreate finds the views in initUi, then initData reads the work id, name and active
 * flag from the intent and starts a GetStepTask that fetches steps off the UI thread. On the first
 * load the result builds the adapter and page listener through initStepView; a non-initial load
 * would merge a page into mStepList through updateUI. The page listener keeps the shared parameter
 * (current step, first/last flags) in line with the pager, drives the audio toolbar, and opens the
 * back cover when the user drags past the last step. When a step's play animation ends, the pager
 * moves on to the next step if that step has audio.
 */
package com.torlaria.gs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.adapter.newadapter.ZoomImageViewPager;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.message.GetStepMessage;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.parameter.CoursePreviceParameter;
import com.torlaria.gs.service.GetStepService;
import com.torlaria.gs.service.impl.GetStepServiceImpl;
import com.torlaria.gs.util.GsAnimationUtils;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiHelper;
import com.torlaria.gs.view.MyViewPager;
import com.torlaria.gs.view.OneTouchImageView;
import com.torlaria.gs.view.WorkBackCover;
import com.torlaria.gs.view.WorkPreviewTools;
import com.torlaria.gs.view.ZoomImageView;
import com.torlaria.gs.view.ZoomRelationLayout;
import com.torlaria.gs.view.dialog.MoreOptionWindow;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

@SuppressLint("NewApi")
public class CoursePreviewActivity extends BaseActivity implements android.view.View.OnClickListener 
{
	private static final Log log = LogFactory.getLog(CoursePreviewActivity.class);
	
	private ImageView more;
	private TextView guide_step;

	public RelativeLayout titleLayout;
	
	private WorkBackCover workBackCover;

	/**
	 * Created in the constructor, so it exists before onCreate starts the first GetStepTask.
	 */
	private GetStepService stepService;
	/**
	 * Replaced by each successful fetch; the page listener reads its like flag.
	 */
	private GetStepResult.WorkInfo workInfo;
	
	//作品详情播放音频工具
	private WorkPreviewTools workPreviewTools;
	
	public MyViewPager viewpager;
	private ZoomImageViewPager mAdapter;

	// 当前作品
	CoursePreviceParameter parameter = new CoursePreviceParameter();

	private ImageView darkMask;

	/**
	 * Step list of the initial load; updateUI overwrites its slots in place rather than growing
	 * it.
	 */
	private List<GetStepResult.StepResultInfo> mStepList;
	
	/**
	 * Set only on an initial load, so the page listener and back cover read null until the first
	 * fetch succeeds.
	 */
	private GetStepResult stepResult;
	public RelativeLayout mainLayout;
	public ZoomImageView display;
	
	public CoursePreviewActivity(){
		stepService = new  GetStepServiceImpl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_preview_activity);
		// initUi must run first because initData uses workPreviewTools and the name view.
		initUi();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes initData read the new extras instead of those of the first
		// launch.
		this.setIntent(intent);
		initData();
		// The new task's result arrives later and rebuilds the pages through initStepView, since
		// initData starts it with initiate set to true.
		viewpager.removeAllViews();
	}

	private void initData() {
		// A missing boolean extra reads as false and a missing string extra as null.
		parameter.setActive(getIntent().getBooleanExtra("com.torlaria.gs.action.work.isactive", false));
		parameter.setWorkid(getIntent().getStringExtra("com.torlaria.gs.common.intent.current.work.id"));
		parameter.setWorkName(getIntent().getStringExtra("com.torlaria.gs.common.intent.current.work.name"));
		((TextView)findViewById(R.id.course_preview_name)).setText(parameter.getWorkName());
		errorListener = new showWeiboShareError() {
			@Override
			public void showWeiboShareErrorListener() {
				// Failure popup for sharing, shown over the main layout.
				HintDlgUtils.showPopUp(CoursePreviewActivity.this, findViewById(R.id.mainLayout), "分享失败，请稍候重试");
			}
		};
		workPreviewTools.setCallback(new AudioFinishCallBack());
		// initiate=true sends the result through initStepView; the page number to fetch comes from
		// parameter.
		new GetStepTask(this,true).execute(new GetStepMessage(parameter.getPageNo(),
				parameter.getWorkid()));
	}

	private void initUi() {
		guide_step = (TextView) findViewById(R.id.step_guide);
		titleLayout = (RelativeLayout)findViewById(R.id.titlebar);
		workPreviewTools = (WorkPreviewTools) findViewById(R.id.preview_tool);
		workPreviewTools.setActivity(this);
		workPreviewTools.setParameter(parameter);
		workPreviewTools.setVisibility(View.INVISIBLE);
		viewpager = (MyViewPager) findViewById(R.id.viewpager);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		findViewById(R.id.btn_back).setOnClickListener(this);
		more = (ImageView) findViewById(R.id.btn_more);
		// The more button stays hidden until a step page is selected; only logged-in users get a
		// click handler on it.
		more.setVisibility(View.INVISIBLE);
		darkMask = (ImageView) findViewById(R.id.darkMask);
		if(AppContext.hasLoginUserid()){
			more.setOnClickListener(this);
		}
		if (!AppContext.hasLoginUserid()) {
			findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.btn_more).setOnClickListener(this);
		}
	}
	
	/**
	 * 展示出步骤
	 * */ 
	private void initStepView(GetStepResult result,int position){
		mStepList = result.getSteplist();
		parameter.setmListSum(result.listcount);
		// Sets the audio button for step 0 before any page is selected.
		workPreviewTools.setAudioImageBackground(0,
				result);
		workPreviewTools.downloadAudio(parameter.getPageNo(), mStepList);
		// A reload reuses the existing adapter; either way setData and setAdapter run below with
		// the new steps.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new ZoomImageViewPager(this);
		}
		mAdapter.setData(mStepList, result.workinfo);
		viewpager.setAdapter(mAdapter);
		// Keeps up to two pages on each side of the current one alive.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setOnPageChangeListener(new MyChangeViewCallback());
		// The page listener reads steps and counts from this stored result, not from mStepList.
		viewpager.setmResult(result);
	}
	
	/**
	 * Stable partition of one step's labels: labels with a sequence keep their order at the front,
	 * labels with a null sequence go to the end. Example: A(1), B(null), C(2) becomes A, C, B.
	 * Sequence values are not compared.
	 */
	private void reOrderWithLabel(GetStepResult result, int position){
		log.info("reOrderWithLabel & position is " + position + "& result size is " + result.steplist.size());
		ArrayList<Label> mLabelList = new ArrayList<Label>();
		ArrayList<Label> mLabelListWithoutOrder = new ArrayList<Label>();
		for (Label label : result.steplist.get(position).labels) {
			if(label.sequence == null) {
				mLabelListWithoutOrder.add(label);
				continue;
			}
			mLabelList.add(label);
		}
		mLabelList.addAll(mLabelListWithoutOrder);
		result.steplist.get(position).labels = mLabelList;
	}
	
	/** 展示出更多操作列表 */
	private void showMoreOptionWindow() {
		// Uses the image of the current step from parameter.getStep(), so mStepList must be
		// loaded.
		MoreOptionWindow optionWindow = new MoreOptionWindow(this, mainLayout, parameter.getWorkid(), parameter.getWorkName(),
				mStepList.get(parameter.getStep()).getImage(), stepResult);
		optionWindow.setOnDismissListener(new MoreOptionWindow.onDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/** 保存图片 */
	public void savePicture(AlertDialog mDialog) {
		// Saves the image of the step currently shown.
		UiHelper.savePicture(mDialog, this, mStepList.get(parameter.getStep()).image);
	}

	/**
	 * Fetches one page of steps; mInitiate chooses between a full rebuild and merging into the
	 * loaded list.
	 */
	private class GetStepTask extends AsyncTask<GetStepMessage, Void, GetStepResult> {
		
		private boolean mInitiate;

		public GetStepTask(Activity ctx,boolean initiate){
			super(ctx, true);
			this.mInitiate = initiate;
		}
		
		@Override
		protected GetStepResult doInBackground(GetStepMessage... params) {
			GetStepResult result = null;
			try {
				// Any exception leaves result null, which onSafePostExecute reports as a network
				// popup.
				result = stepService.getStepByMessage(getApplicationContext(), params[0]);
			} catch (Exception e) {
				log.info("AsyncTask begin!");
			}
			return result;
		}

		@Override
		protected void onSafePostExecute(GetStepResult result) {
			super.onSafePostExecute(result);
			if (result != null) {
				// Copies the work id from the intent onto the returned work info.
				result.workinfo.setWorkid(parameter.getWorkid());
				workInfo = result.workinfo;
				if(this.mInitiate){
					// stepResult is replaced only here; updateUI merges later pages into the same
					// list.
					CoursePreviewActivity.this.stepResult = result;
					initStepView(result, 0);
				}else{
					updateUI(result);
				}
			} else {
				((Activity)act.get()).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Runs on the UI thread and shows the network-failure popup over
						// mainLayout.
						HintDlgUtils.showPopUp((Context) act.get(), ((Activity)act.get()).findViewById(R.id.mainLayout), 
								"网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
		}
	}

	/**
	 * Assumes 10 steps per page: page p, item i goes to slot (p-1)*10+i. Example: page 3 with 4
	 * steps writes slots 20 to 23. mStepList must already hold those slots, or set throws
	 * IndexOutOfBoundsException.
	 */
	private void updateUI(GetStepResult result){
		for(int i = 0 ; i < result.getSteplist().size() ; i++){
			mStepList.set((parameter.getPageNo() - 1)*10 + i, result.getSteplist().get(i));
		}
		// Puts the merged list back into stepResult, and downloads audio only for the new page.
		stepResult.setSteplist(mStepList);
		workPreviewTools.downloadAudio(parameter.getPageNo(), result.getSteplist());
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.btn_back:
				CoursePreviewActivity.this.finish();
				break;
			
			case R.id.btn_more:
				showMoreOptionWindow();
				break;

			default:
				break;
		}
	}

	public class MyChangeViewCallback implements ViewPager.OnPageChangeListener {

		int previous = 0;
		private int selectPage = 0;
		private boolean isScrolling = false;
		/**
		 * Pixel offset from the previous onPageScrolled call; -1 before the first one.
		 */
		private int lastValue = -1;

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the pager item; item 0 is the cover, so the step index is arg0-1.
			selectPage = arg0;
			if (selectPage == 0) {
				doCoverPage();
			}else {
				int pos = arg0-1;
				more.setVisibility(View.VISIBLE);
				workPreviewTools.setVisibility(View.VISIBLE);
				if (workInfo != null) {
					workPreviewTools.setLikeStype(workInfo.getIslike() == 1);
				}
				parameter.setStep(pos);
				workPreviewTools.stopPlayAudio();
				workPreviewTools.setAudioImageBackground(pos,CoursePreviewActivity.this.viewpager.getmResult());
				reOrderWithLabel(CoursePreviewActivity.this.viewpager.getmResult(),pos);
				// Shows the item number over the total, e.g. item 3 of 12 gives "3/12".
				guide_step.setText(arg0 + "/"
						+ viewpager.getmResult().listcount);
				log.info("onPageSelected and arg0 is " + pos + " size of step is " + viewpager.getmResult().steplist.size());
				// The last check comes first, so a one-step list (pos 0 equals size-1) is flagged
				// last, not first.
				if (pos == viewpager.getmResult().steplist.size()-1) {// 到了最后一步
					parameter.setLastStepPage(true);
					parameter.setFirstStepPage(false);
				}else if (pos == 0) {
					parameter.setLastStepPage(false);
					parameter.setFirstStepPage(true);
				}else {
					parameter.setLastStepPage(false);
					parameter.setFirstStepPage(false);
				}
				
				// With auto preview on, the new step's audio starts right away.
				if (parameter.isAutoPreview()) {
					workPreviewTools.playAudioOnPageChange(mStepList.get(pos).audio);
				}
			}
		}
		
		/**
		 * Leaving the steps: clears the guide text, hides the toolbar, releases audio and closes
		 * any open back cover.
		 */
		private void doCoverPage(){
			guide_step.setText("");
			workPreviewTools.setVisibility(View.INVISIBLE);
			if (AppContext.hasLoginUserid()) {
				more.setVisibility(View.INVISIBLE);
			}
			workPreviewTools.release();
			if (workBackCover!=null && workBackCover.isShowing()) {
				workBackCover.dismiss();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			log.info("onPageScrollStateChanged " + arg0);
			// Nothing is tracked while the cover is selected.
			if (selectPage==0) {
				return;
			}
			if(stepResult.steplist.size()>1){
				if (previous==1 && arg0==0) {
					previous = 0;
					return;
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (selectPage==0) {
				return;
			}
			// Any drag hides the zoom hint of the current image.
			if (display != null) {
				display.hideHint();
			}
				if(lastValue <=arg2 && lastValue >=arg2 ){
				}
				// 停在最后一页时再次滑动，显示封底
				if(lastValue==0 && arg2==0){
					// Two offsets of 0 in a row while on the item equal to listcount (the last
					// step) mean a drag beyond the end. Example: listcount 12, item 12, previous
					// and current offsets 0, so the back cover opens.
					if(selectPage == stepResult.listcount){
						showBackCover();
					}
				}
				
				log.info("meityitianViewPager onPageScrolled  last :arg2  ,"+lastValue+":"+arg2);
				// Saved for the next call's comparison.
				lastValue = arg2;
		}
	}
	
	/**
	 * 发外层界面
	 * */
	private void showBackCover(){
		// The mask is raised above the pager and fades in over 200 ms before the cover opens.
		darkMask.bringToFront();
		darkMask.setAnimation(GsAnimationUtils.alphaAnimation(200));
		darkMask.setVisibility(View.VISIBLE);
		workPreviewTools.release();
		// The cover popup is created once and reused; its content is refreshed on every show.
		if(workBackCover==null){
			workBackCover = new WorkBackCover(this);
		}
		
		workBackCover.setContent(stepResult.workinfo);
		
		workBackCover.setAnimationStyle(R.style.right_popwindow_style);
		// Offset right by 30% of screen width, e.g. 324 px on a 1080 px screen.
		workBackCover.showAsDropDown(titleLayout,(int)(AppContext.deviceInfo.getScreenWidth()*0.3), 0);
		workPreviewTools.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 底导显示
	 * */
	public void showPreviewTools(){
		// Undoes the mask and hidden toolbar set by showBackCover.
		darkMask.clearAnimation();
		darkMask.setVisibility(View.GONE);
		workPreviewTools.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Advances the pager when the play button animation stops; the stop callback itself does
	 * nothing.
	 */
	public class AudioFinishCallBack implements WorkPreviewTools.AudioFinishListener{

		@Override
		public void onAudioStop(Object obj) { }
		
		@Override
		public void onPlayBtnAnimationStop() {
			startNextStepIfHasAudio();
		}

	}
	/**
	 * 当前页非最后一页且下一页有音频内容时，进入下一页
	 * */
	private void startNextStepIfHasAudio(){
		// Pager item 0 is the cover, so the last page is item mStepList.size() and item index
		// shows step index-1.
		if(mStepList.size() != viewpager.getCurrentItem()){
			// Example: 5 steps, item 2 shown, so index 3 checks step 2's audio and moves to item 3
			// if it is not empty.
			int index = viewpager.getCurrentItem()+ 1;
			if(index <= mStepList.size()){
				if(!StringUtils.isEmpty(mStepList.get(index - 1).audio)){
					viewpager.setCurrentItem(index);
				}
			}
		}
	}
	
	public int getMclickPosition() {
		return parameter.getmClickPosition();
	}
	

	@Override
	protected void onDestroy()
	{
		// Flags the shared parameter as destroyed before the step list and views are torn down.
		parameter.setDestroy(true);
		if (mStepList!=null) {
			mStepList.clear();
		}
		int childCount = viewpager.getChildCount();
		// Releases each zoomable image the pager still holds.
		for(int i=0;i<childCount;i++){
			View view = viewpager.getChildAt(i);
			if(view!=null && view instanceof ZoomRelationLayout){
				((ZoomRelationLayout)view).getZoomImageView().release();
			}
		}
		viewpager.removeAllViews();
		viewpager=null;
		workPreviewTools.release();
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The back cover popup is closed when the activity stops.
		if(workBackCover!=null && workBackCover.isShowing()){
			workBackCover.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		// One-time guide overlay; the flag is cleared after the overlay is added, so later resumes
		// skip it, and one touch removes it.
		if(GsCommon.initGuide.initViewPage){
			final OneTouchImageView image = new OneTouchImageView(this);
			RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			lparam.addRule(RelativeLayout.CENTER_IN_PARENT,0);
			image.setLayoutParams(lparam);
			image.setImageDrawable(getResources().getDrawable(R.drawable.guide_view_next));
			// ARGB color: alpha 0x88 over black dims the page behind the guide image.
			image.setBackgroundColor(0x88000000);
			image.setScaleType(ImageView.ScaleType.CENTER);
			image.setOnTouchTriggered(new OneTouchImageView.touchlistener() {
				
				@Override
				public void ontouchtrigger() {
					mainLayout.removeView(image);
				}
			});
			mainLayout.addView(image);
			GsCommon.initGuide.initViewPage = false;
		}
		super.onResume();
	}
}
