/*
 * Shows the cover page of a work preview: the cover image, author and work info, read count, a
 * like button and a share action. setContent fills every view from one WorkInfo and, 300 ms later,
 * may run a short fake drag of the host activity's ViewPager as a swipe hint. A like tap flips the
 * like state and count locally, writes them back into the shared WorkInfo, restyles the button and
 * sends a LikeMessage in the background. Views are looked up in onFinishInflate, so setContent and
 * onClick need inflation to have finished first.
 */
package com.torlaria.gs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.agent.ShareSdkAgentManager;
import com.torlaria.android.executor.RequestAsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.BaseMessage;
import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.ShareInfo;
import com.torlaria.gs.util.ShareSDKUtil;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.view.dialog.LoginDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 作品预览封面。
 *
 */
public class WorkPreviewCover extends RelativeLayout implements View.OnClickListener{
	
	private WorkUserInfoView coverUserInfo;
	private CoverWorkInfo coverWorkInfo;
	
	private ImageView cover;
	
	/**
	 * Gate for the swipe hint. setContent sets it from isFirstShow() and doFakeAnimation clears it
	 * on its first run, so the hint plays at most once per setContent that turns it on.
	 */
	private boolean controller = true;
	
	private TextView see;
	private TextView share;
	private TextView like;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Values of WorkInfo's isLike flag; WorkPreviewTools writes the same constants into that flag.
	 */
	public static final int HAS_LIKE = 1;
	public static final int HAS_NOT_LIKE = 0;
	
	private DisplayImageOptions options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Work_Cover);
	
	private GetStepResult.WorkInfo workInfo; 
	
	private int likeNum = 0;
	
	public WorkPreviewCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		coverUserInfo = (WorkUserInfoView) findViewById(R.id.userInfo);
		coverWorkInfo = (CoverWorkInfo) findViewById(R.id.workInfo);
		
		cover = (ImageView) findViewById(R.id.cover);
		
		see = (TextView) findViewById(R.id.see);
		share = (TextView) findViewById(R.id.share);
		like = (TextView) findViewById(R.id.like);
		share.setOnClickListener(this);
		like.setOnClickListener(this);
	}
	
	public void setContent(final GetStepResult.WorkInfo workInfo){
		imageLoader.displayImage(workInfo.getWorkicon(), cover, options);
		
		coverUserInfo.setContent(workInfo);
		coverWorkInfo.setContent(workInfo);
		
		controller = workInfo.isFirstShow();
		
		see.setText(new StringBuilder(String.valueOf(workInfo.getReadnum())).toString());
		
		this.workInfo = workInfo;
		// Local copy of the like count. Taps write it and isLike back into workInfo, which the
		// step tools read and change too.
		likeNum = workInfo.getWorksupport();
		changeLikeStyle(likeNum, workInfo.getIslike());
		
		// The hint runs 300 ms after the content is set, through this view's handler, and does
		// nothing unless controller is true.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				doFakeAnimation();
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.share:
			share();
			
			break;
		case R.id.like:
			// Guests get a login dialog instead, and no state changes.
			if(!AppContext.hasLoginUserid()){
				LoginDialog mDialog = new LoginDialog(getContext(),R.string.selected_visitor_1);
				mDialog.show();
				break;
			}
			
			// The button is disabled for 300 ms so that a fast double tap cannot toggle the like
			// twice.
			like.setEnabled(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					like.setEnabled(true);
				}
			}, 300);
			// Toggle example: isLike 1 with likeNum 5 becomes isLike 0 and 4, and tapping again
			// gives 1 and 5. The button is restyled before the request is sent, and LikeTask's
			// callbacks are empty, so the server response never changes what is shown.
			if(workInfo.getIslike() == HAS_LIKE){
				workInfo.setIslike(HAS_NOT_LIKE);
				likeNum -- ;
			}else{
				workInfo.setIslike(HAS_LIKE);
				likeNum ++ ;
			}
			workInfo.setWorksupport(likeNum);
			changeLikeStyle(likeNum, workInfo.getIslike());
			
			LikeMessage message = new LikeMessage(workInfo.getWorkid());
			// getContext() must be an Activity for this cast.
			new LikeTask((Activity) getContext(), message).execute();
			break;
		}
	}
	
	/**
	 * Builds the query string for the share link from fixed format, client and method fields, the
	 * logged-in user id and the given work id.
	 */
	public String getShaerWorkURL(String workid){
		
		final StringBuilder url = new StringBuilder();
		
		url.append("format=json");
		url.append("&clientid=2");
		url.append("&method=com.gf.fish.gs.queryCourse");
		url.append("&userid=").append(AppContext.getLoginUserId());
		url.append("&workid=").append(workid);
		
		return url.toString();
	}
	
	/**
	 * The share text is built from the work name and author, the link from getShaerWorkURL and the
	 * image from the work icon; the context must be an Activity.
	 */
	public void share(){
		ShareInfo info = new ShareInfo();
		info.text = ShareSDKUtil.makeWorkShareWork(workInfo.getWorkname(), workInfo.getUsername());
		info.fullUrl = "http://share.example:8000/sharework.html?" + getShaerWorkURL(workInfo.getWorkid());
		info.imageUrl = workInfo.getWorkicon();
		// The thumbnail is taken only once the cover image is shown as a BitmapDrawable;
		// otherwise it stays unset.
		if (cover.getDrawable() instanceof BitmapDrawable)
			info.thumb = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		
		ShareSdkAgentManager.shareWork((Activity) getContext(), info);
	}
	
	/**
	 * There are two looks. With no likes (likeNum <= 0) the button shows fixed text, a blue
	 * outline and the icon on the right, with 5dp padding. Otherwise it shows the count with the
	 * icon on the left and 10dp padding, filled if isLike is HAS_LIKE and outlined if not. Because
	 * the count is checked first, likeNum 0 with isLike 1 still gets the no-likes look.
	 */
	private void changeLikeStyle(int likeNum , int isLike){
		if(likeNum <= 0){
			Drawable drawable = getResources().getDrawable(R.drawable.like_blue);
			// setCompoundDrawables uses the drawable's own bounds, so they must be set first or
			// the icon is drawn with empty bounds.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			like.setCompoundDrawables(null, null, drawable, null);
			like.setText("点赞");
			like.setBackgroundResource(R.drawable.round_blue_line);
			like.setTextColor(getContext().getResources().getColor(R.color.ghou_blue));
			int padding = UiUtils.convertDIP2PX(getContext(), 5);
			like.setPadding(padding, 0, padding, 0);
		}else{
			Drawable drawable;
			if(isLike == HAS_LIKE){
				drawable = getResources().getDrawable(R.drawable.like_white);
				like.setTextColor(getContext().getResources().getColor(R.color.white));
				like.setBackgroundResource(R.drawable.round_like_blue);
			}else{
				drawable = getResources().getDrawable(R.drawable.like_blue);
				like.setTextColor(getContext().getResources().getColor(R.color.ghou_blue));
				like.setBackgroundResource(R.drawable.round_blue_line);
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			like.setCompoundDrawables(drawable, null, null, null);
			int padding = UiUtils.convertDIP2PX(getContext(), 10);
			like.setPadding(padding, 0, padding, 0);
			like.setText(new StringBuilder(String.valueOf(likeNum)).toString());
		}
	}
	
	/**
	 * Created on the thread that constructs the view. It runs the delayed hint and re-enables the
	 * like button.
	 */
	private Handler handler = new Handler();

	/**
	 * Timing: ten posts of one 12 px step land at 10 to 100 ms, and thirty posts of a 4 px step in
	 * the other direction land at 10 to 300 ms. 10 × 12 = 120 = 30 × 4, so the pager returns to
	 * where it started. The overlap nets 8 px per tick for the first 100 ms (80 px out), then 4 px
	 * back per tick until 300 ms. The host must be a CoursePreviewActivity.
	 */
	public void doFakeAnimation(){
		if(controller){
			controller = false;
			setClickable(false);
			ViewPager viewPager = ((CoursePreviewActivity) getContext()).viewpager;
			viewPager.beginFakeDrag();
			int fakeWidth = 12;
			FakeRunnabme fake = new FakeRunnabme(fakeWidth, viewPager);
			for (int i = 1; i <= 10; i++) {
				viewPager.postDelayed(fake, i * 10);
			}
			
			FakeRunnabme fakeBack = new FakeRunnabme(-4, viewPager);
			for (int i = 1; i <= 30; i++) {
				if(i == 30){
					// Only this last step gets its own instance carrying the end flag; the other
					// 29 posts share one instance.
					fakeBack = new FakeRunnabme(-4, viewPager);
					fakeBack.setEnd(true);
				}
				viewPager.postDelayed(fakeBack, i * 10);
			}
			
			viewPager.postDelayed(new EndFakeRunnabme(viewPager), 400);
		}
	}
	
	/**
	 * Runs at 400 ms to end any fake drag still in progress. Its finally block always undoes
	 * setClickable(false).
	 */
	private class EndFakeRunnabme implements Runnable{
		
		private ViewPager viewPager;
		
		public EndFakeRunnabme(ViewPager viewPager){
			this.viewPager = viewPager;
		}

		@Override
		public void run() {
			try {
				if(viewPager != null && viewPager.isFakeDragging()){
					viewPager.endFakeDrag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				setClickable(true);
			}
		}
	}
	
	/**
	 * One drag step: it calls beginFakeDrag again, skips the step when that returns false (for
	 * example during a real touch drag), and then moves the pager by the negated offset.
	 */
	private class FakeRunnabme implements Runnable{
		private int fake;
		private ViewPager viewPager;
		private boolean isEnd = false;
		public FakeRunnabme(int fake, ViewPager viewPager){
			this.fake = fake;
			this.viewPager = viewPager;
		}

		@Override
		public void run() {
			try {
				if(viewPager != null){
					if(!viewPager.beginFakeDrag()){
						return;
					}
					viewPager.fakeDragBy(-fake);
				}
				if(isEnd){
					viewPager.endFakeDrag();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void setEnd(boolean isEnd){
			this.isEnd = isEnd;
		}
		
	}
	
	/**
	 * Sends the like request and logs a "like" analytics event on construction; any error from the
	 * analytics call is printed and ignored. The result and failure callbacks are empty.
	 */
	private class LikeTask extends RequestAsyncTask<ProcessResult>{

		public LikeTask(Activity activity, BaseMessage baseMessage) {
			super(activity, baseMessage);
			try {
				MobclickAgent.onEvent(activity, "like");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			
		}

		@Override
		protected void onFailure() {

		}
	}
	
	
}
