/*
 * Runs the app's main screen: a title bar, a center fragment held in R.id.main_frame, and a left
 * menu popup whose selection decides which fragment fills that frame. onCreate picks the first
 * fragment, initUI builds the views and the menu, and init starts the draft task, the version
 * check, push registration and a location request. Fragment swaps go through
 * refreshCenterFragment, which keeps centerFragment and curFragName in step. Any startActivity
 * call removes the center fragment 100 ms later, and onResume then finds or rebuilds it from
 * curFragName.
 */
package com.torlaria.gs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.FirstFragment;
import com.torlaria.gs.activity.fragment.MainPageFragment;
import com.torlaria.gs.activity.fragment.MyMessageFragment;
import com.torlaria.gs.activity.fragment.NewMyInfoFragment;
import com.torlaria.gs.activity.fragment.SettingFragment;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.app.ObjectFactory;
import com.torlaria.gs.location.XLocationManager;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.model.SysCode;
import com.torlaria.gs.push.PushInterface;
import com.torlaria.gs.push.PushService;
import com.torlaria.gs.service.task.GetUnreadMassageTask;
import com.torlaria.gs.service.task.UserDraftTask;
import com.torlaria.gs.upvrersion.Global;
import com.torlaria.gs.upvrersion.UpdateApplication;
import com.torlaria.gs.util.FastBlur;
import com.torlaria.gs.util.GsAnimationUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiHelper;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.dialog.MainPageLeftMenuDlg;
import com.torlaria.gs.view.dialog.MainPageLeftMenuDlg.MainPageLeftMenuDlgCallBack;
import com.torlaria.gs.view.dialog.SuperPopWindow;

import java.util.Date;

/**
 * Handles its own button clicks, push message callbacks and the dismissal of the left menu popup.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, PushInterface, PopupWindow.OnDismissListener{
	

	// 1 means the back key has not been pressed yet
	private long startKeyOn = 1;
	/**
	 * Left menu popup, created once in initDlg and reused for every opening.
	 */
	public MainPageLeftMenuDlg dlg;
	public RelativeLayout titleLayout;
	
	/**
	 * Fragment shown in main_frame; null between the delayed removal in startActivity and the
	 * rebuild in onResume.
	 */
	Fragment centerFragment;
	
	private ImageView im_menu;
	private ImageView im_redDot;
	private ImageView im_search;
	private RelativeLayout mainLayout;
	
	/**
	 * Translucent overlay below the title bar, shown while the left menu is open and hidden in
	 * onDismiss.
	 */
	private ImageView trans_image;
	private ImageView workTipsView;
	
	/**
	 * Simple class name of centerFragment; onResume passes it to refreshCenterFragment to rebuild
	 * the same fragment.
	 */
	private String curFragName;
	
	/**
	 * Sort popup, created lazily on the first title click and then reused.
	 */
	SuperPopWindow superPopWindow = null; 
	
	/**
	 * Runs the delayed fragment removal queued by startActivity.
	 */
	private Handler handler=new Handler();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_main);
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//加动画

		// On recreation the fragment manager restores main_frame, so a fragment is only built on a
		// fresh start.
		if (savedInstanceState == null) {
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();

			if (this.getIntent() != null && this.getIntent().getExtras() != null) {
				// fragmentId 1 opens the profile fragment for the given userId; other values leave
				// centerFragment unset, and this branch never sets curFragName.
				int fragmentId = this.getIntent().getExtras().getInt("fragmentId");
				if(1 == fragmentId){
					String userId = this.getIntent().getExtras().getString("userId");
					centerFragment = new NewMyInfoFragment();
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
					centerFragment.setArguments(bundle);
				}
			}else{
				centerFragment = new FirstFragment();

				curFragName = centerFragment.getClass().getSimpleName();
			}
			// The tag is FirstFragment's simple name whichever fragment was chosen.
			t.replace(R.id.main_frame, centerFragment, FirstFragment.class.getSimpleName());
			
			t.commit();
		}
		
		initUI();

		init();
	}
	
	
	private void init(){
		AppContext.NormalStart = true;
		new UserDraftTask(this).execute();
		versionCheck();
		componentInit();
	}
	
	/**
	 * A forced update shows the update dialog on every start; otherwise the version check runs at
	 * most once per calendar day.
	 */
	private void versionCheck(){
		SysCode code=AppContext.getAppParameter().getSysCode();
		if(code!=null){
			if(code.getIsfroceupdate()==1){
				String content=code.getForceupdatehint();
				String url=code.getUrl();
				UiHelper.showVerUpdateDlg(MainActivity.this, content, url);
			}else{
				if(!checkUpdateForToday()){
					UpdateApplication.checkVersion(this);
					SharedPreferences sp=getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE);
					// Stores today's date string so checkUpdateForToday returns true for the rest
					// of the day.
					sp.edit().putString("updatecheck", Utils.dateToStr(new Date())).commit();
				}
			}
		}
		
	}
	
	private void componentInit(){

		PushService.initPush(getApplicationContext());
		Global.isTip = false;
		// Registers this activity so onReceiveMessage can refresh the menu's message dot.
		PushService.addPushLister(this);
		XLocationManager.getLocationManager(this).requestLocation();
	}
	
	private void initDlg(){
		// -2 is the WRAP_CONTENT value, so the menu is as wide as its content and as tall as the
		// screen.
		dlg = new MainPageLeftMenuDlg(this,MainPageLeftMenuDlg.getDlgView(this), -2, AppContext.deviceInfo.getScreenHeight());
		// Index 1 is FirstFragment in LeftMenuDlgCallBack, the fragment shown on a fresh start.
		dlg.setSelectIndex(1);
		dlg.setOnDismissListener(this);
		if(AppContext.user!=null){
			// Any gender other than "M", including null, is passed as 0.
			if("M".equals(AppContext.user.getGender())){
				dlg.setPersonalInfo(AppContext.user.getIcon(), 1/*男*/, AppContext.user.getUsername());
			}else{
				dlg.setPersonalInfo(AppContext.user.getIcon(), 0/*女*/, AppContext.user.getUsername());
			}
		}

		dlg.setMainPageLeftMenuDlgCallBack(new LeftMenuDlgCallBack());		
	}
	
	private void initUI(){
		mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		im_menu = (ImageView)findViewById(R.id.btn_menu);
		im_search = (ImageView)findViewById(R.id.btn_search);
		im_menu.setOnClickListener(this);
		im_search.setOnClickListener(this);
		im_redDot = (ImageView)findViewById(R.id.redDot);
		titleLayout.setOnClickListener(this);
		trans_image = new ImageView(this);
		// Screen-sized overlay pushed down by the 48 dp title bar so the title stays uncovered.
		LayoutParams lparam = new LayoutParams(AppContext.deviceInfo.getScreenWidth(),AppContext.deviceInfo.getScreenHeight());
		lparam.setMargins(0, UiUtils.convertDIP2PX(this, 48), 0, 0);
		trans_image.setLayoutParams(lparam);
		trans_image.setScaleType(ImageView.ScaleType.FIT_XY);
		trans_image.setBackgroundColor(getResources().getColor(R.color.transWhite));
		
		initDlg();
		changeTitle(R.string.my_main_page);
		// Title clicks open the sort popup, so they stay disabled until menu item 2 turns them on.
		titleLayout.setEnabled(false);
		mainLayout.addView(trans_image);
		trans_image.setVisibility(View.GONE);
		
		
		workTipsView = (ImageView)findViewById(R.id.workTips);
		// The first tip image is shown until the user has tapped it away once.
		if(!AppContext.getUserTips(this,"app_tips_1"))
		{
			addTipsView(R.drawable.tips_001,R.id.tipsview1);

		}
		
	}
	
	/**
	 * Adds a full-size image as the last child of mainLayout so it draws over everything; onClick
	 * hides it by its id.
	 */
	private void addTipsView(int rDrawabel,int rID)
	{
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mParams.gravity = Gravity.CENTER;
		ImageView iv=new ImageView(this);
		iv.setLayoutParams(mParams);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setImageDrawable(getResources().getDrawable(rDrawabel));
		iv.setId(rID);
		mainLayout.addView(iv);
		iv.setOnClickListener(this);
	}
	
	/**
	 * Compares the stored date string with today's; with no stored value the result is false and
	 * the check runs.
	 */
	private boolean checkUpdateForToday(){
		SharedPreferences sp=getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE);
		String loginDate=sp.getString("updatecheck", null);
		String today=Utils.dateToStr(new Date());
		if(today.equals(loginDate)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Maps a fragment name to a left menu index, returning 1 for any unlisted name.
	 */
	public int getLeftPost(String name){
		if("MyInfoFragment".equals(name)){
			return 0;
		}else if("CollectionFragment".equals(name)){
			return 2;
		}else if("MyMessageFragment".equals(name)){
			return 3;
		}else if("SettingFragment".equals(name)){
			return 4;
		}else{
			return 1;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The sentinel 1 means no earlier press, so this press only starts the two-second
			// window.
			if(startKeyOn == 1){
				startKeyOn = System.currentTimeMillis();
			}else{
				// Example: presses at 10000 ms and 11500 ms differ by 1500 and exit; a second
				// press at 12500 ms differs by 2500 and restarts the window instead.
				if(System.currentTimeMillis()-startKeyOn < 2000){
					this.finish();
					// Finishes the activity and then ends the whole process rather than just
					// closing this screen.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
					return flag;
				}else{
					startKeyOn = System.currentTimeMillis();
				}
			}
			// Shown on each back press that does not exit.
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public void refreshCenterFragment(String name, Bundle bundle, Object... objects){
		// Swaps only when the requested name differs from the current one, no name is recorded, or
		// the fragment was removed, so reselecting the current item does nothing.
		if(StringUtils.isEmpty(curFragName) || (!curFragName.equals(name) || centerFragment == null)){
			
			// A new fragment instance is built from the name by ObjectFactory.
			Fragment newFg = ObjectFactory.getFramgentByName(name);
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.setTransition(FragmentTransaction.TRANSIT_UNSET);
			//旧fragment
			Fragment  fragment =  getSupportFragmentManager().findFragmentById(R.id.main_frame);
			
			// The fragment is looked up in main_frame rather than taken from centerFragment, which
			// may already be null.
			if(fragment != null){
				t.remove(fragment);
			}
			t.replace(R.id.main_frame, newFg, newFg.getClass().getSimpleName());
			t.commit();
			centerFragment = newFg;
			// Records the class name of what was actually built, so later comparisons use that
			// name.
			curFragName = centerFragment.getClass().getSimpleName();
		}
	}
	
	private void changeTitle(int Rid){
		((ImageView)findViewById(R.id.btn_search)).setVisibility(View.VISIBLE);
		findViewById(R.id.left_text).setVisibility(View.GONE);
		titleLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
		((TextView)titleLayout.findViewById(R.id.my_title)).setText(getResources().getString(Rid));
	}
	
	/**
	 * Like changeTitle, but shows the arrow beside the title for every text except attentionTitle.
	 */
	private void resetTitle(int Rid) {
		((ImageView)findViewById(R.id.btn_search)).setVisibility(View.VISIBLE);
		findViewById(R.id.left_text).setVisibility(View.GONE);
		if(Rid==R.string.attentionTitle){
			titleLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
		}else{
			titleLayout.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
		}
		((TextView)titleLayout.findViewById(R.id.my_title)).setText(getResources().getString(Rid));
	}

	/**
	 * Maps the left menu indices 0 to 5 to a title and a center fragment; index 2 is the only one
	 * that enables title clicks.
	 */
	class LeftMenuDlgCallBack implements MainPageLeftMenuDlgCallBack{

		@Override
		public void mainPageLeftMenuSelect(int index) {
			boolean enable = false;
			switch (index) {
			case 0:
				changeTitle(R.string.my_title);
				Bundle bundle = new Bundle();
				bundle.putString("userId", AppContext.getLoginUserId());
				refreshCenterFragment(NewMyInfoFragment.class.getSimpleName(), bundle);
				break;

			case 1:
				changeTitle(R.string.my_main_page);
				refreshCenterFragment(FirstFragment.class.getSimpleName(), null);
				break;
			case 2:
				// A string id stored in the title tag overrides the default title.
				if (titleLayout.getTag() != null) {
					resetTitle((Integer)titleLayout.getTag());
				}else{
					resetTitle(R.string.gaoshouwork);
				}
				
				refreshCenterFragment(MainPageFragment.class.getSimpleName(), null);
				enable = true;
				// The second tip image appears on the first visit to this page until tapped away.
				if(!AppContext.getUserTips(MainActivity.this, "app_tips_2")){
					addTipsView(R.drawable.tips_002, R.id.tipsview2);
				}
				
				break;
			case 3:
				changeTitle(R.string.billboard);
				refreshCenterFragment(UserTopListActivity.class.getSimpleName(), null);
				break;
			case 4:
				changeTitle(R.string.msg_title);
				// Opening messages clears both the menu dot and the stored message count.
				dlg.setRedDotVisibility(View.INVISIBLE);
				RedDotMsgTips.setMessage(0);
				refreshCenterFragment(MyMessageFragment.class.getSimpleName(), null);
				break;
			case 5:
				changeTitle(R.string.setting);
				refreshCenterFragment(SettingFragment.class.getSimpleName(), null);
				break;

			default:
				break;
			}
			// Disables title clicks again for every index except 2, so the sort popup only opens
			// on that page.
			titleLayout.setEnabled(enable);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a tip hides it, records it as seen, and frees its bitmap.
		case R.id.tipsview1:
			v.setVisibility(View.GONE);
			AppContext.updateUserTips(this, "app_tips_1", true);
			recycleImage(R.id.tipsview1);
			break;
		case R.id.tipsview2:
			v.setVisibility(View.GONE);
			AppContext.updateUserTips(this, "app_tips_2", true);
			recycleImage(R.id.tipsview2);
			break;
		case R.id.btn_menu:
			showLeftMenu();
			// The menu dots are set from RedDotMsgTips each time the menu opens, since it is
			// reused between openings.
			if(RedDotMsgTips.isUserIconTips()){
				dlg.setHeadDotVisibility(View.VISIBLE);
			}else{
				dlg.setHeadDotVisibility(View.INVISIBLE);
			}
			if(RedDotMsgTips.isMessageTips()){
				dlg.setRedDotVisibility(View.VISIBLE);
			}else{
				dlg.setRedDotVisibility(View.INVISIBLE);
			}
			setTitleMenuRedDot();
			break;
		case R.id.titleLayout:
			showSortPopWindow();
			break;
		case R.id.btn_search:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void recycleImage(int id)
	{
		ImageView imageView = (ImageView) findViewById(id);
		if (imageView.getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
			if (bitmapDrawable.getBitmap() != null) {
				bitmapDrawable.getBitmap().recycle();
				Log.e("MainActivity", "销毁：id  成功");
			}
		}
	}
	
	private void showLeftMenu(){
		// Opening the menu hides the work tip and records that it was shown, so onResume keeps it
		// hidden.
		if(workTipsView.getVisibility()==View.VISIBLE){
			workTipsView.setVisibility(View.GONE);
			AppContext.updateUserTips(this, "app_tips_4", false);
			AppContext.updateUserTips(this, "app_tips_4_has_show", true);
		}
		
		// The menu button stays disabled for 250 ms, the length of the overlay fade, so repeated
		// taps cannot reopen the menu during it.
		im_menu.setEnabled(false);
		if(AppContext.user!=null){
			if("M".equals(AppContext.user.getGender())){
				dlg.setPersonalInfo(AppContext.user.getIcon(),1 , AppContext.user.getUsername());
			}else{
				dlg.setPersonalInfo(AppContext.user.getIcon(),0 , AppContext.user.getUsername());
			}
		}
		dlg.setAnimationStyle(R.style.left_menu_style);
		dlg.showAsDropDown(titleLayout);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				im_menu.setEnabled(true);
			}
		}, 250);
		
		trans_image.startAnimation(GsAnimationUtils.fadeInAnimation(250));
		trans_image.setVisibility(View.VISIBLE);
	}
	
	private void showSortPopWindow(){
		// Sorting only applies when the center fragment is MainPageFragment; otherwise the click
		// does nothing.
		if (centerFragment != null && centerFragment instanceof MainPageFragment){
			//弹出排序菜单
			System.out.println("MainActivity.onClick()");
			if (superPopWindow == null) {
				superPopWindow = new SuperPopWindow(this, SuperPopWindow.getSuperPopWindowView(this), AppContext.deviceInfo.getScreenWidth(), LayoutParams.WRAP_CONTENT);
				superPopWindow.setLitener(new SuperPopWindow.SuperPopWindowListener() {
					@Override
					public void sortItemOnclick(int position, String sort) {
						String choiseSorts = "";
						// The label 全部 is sent as an empty sort string; any other label is sent as
						// it is and also becomes the page title.
						if(!"全部".equals(sort)){
							choiseSorts = sort;
						}
						((MainPageFragment)centerFragment).loadDataBySort(choiseSorts);
						setPageTitle(sort);
					}
				});
				superPopWindow.setFocusable(true);
				superPopWindow.showAsDropDown(titleLayout, 0, 0);
			}else {
				
				superPopWindow.showAsDropDown(titleLayout, 0, 0);
			}				
		}	
	}
	public void setPageTitle(String type){
		((TextView)titleLayout.findViewById(R.id.my_title)).setText(type);
	}
	
	@Override
	public void onReceiveMessage(String content, String alias, String topic,
			boolean hasNotified) {
		if(RedDotMsgTips.isMessageTips()){
			dlg.setRedDotVisibility(View.VISIBLE);
		}else{
			dlg.setRedDotVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDismiss() {
		
		trans_image.startAnimation(GsAnimationUtils.fadeOutAnimation(250));
		trans_image.setVisibility(View.GONE);
	}
	
	/**
	 * Crops the title area off a screenshot, shrinks it eightfold, blurs it and sets it as the
	 * view's background.
	 */
	private void blur(Bitmap bkg, ImageView view) {  
        if(bkg==null||view==null){
        	return;
        }
        float scaleFactor = 8;  
	    float radius = 10;  
	    Rect frame = new Rect();  
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
	    int statusBarHeight = frame.top;  
	    // Example: a 72 px status bar plus a 48 dp bar of 144 px gives topY 216, so a 1080x1920
	    // bitmap is cropped to 1080x1704.
	    int topY=statusBarHeight+UiUtils.convertDIP2PX(this, 48);
	    Bitmap concat = Bitmap.createBitmap(bkg, 0, topY, bkg.getWidth(), bkg.getHeight()-topY);  
	      
	    // Continuing the example, 1080x1704 divided by 8 gives a 135x213 overlay, which makes the
	    // blur much cheaper.
	    Bitmap overlay = Bitmap.createBitmap((int) (concat.getWidth() / scaleFactor), (int) (concat.getHeight() / scaleFactor), Config.ARGB_8888);  
	    Canvas canvas = new Canvas(overlay);  
	    // Scaling the canvas down by the same factor makes the full crop fit the small overlay;
	    // the filter flag smooths the downscale.
	    canvas.scale(1 / scaleFactor, 1 / scaleFactor);  
	    Paint paint = new Paint();  
	    paint.setFlags(Paint.FILTER_BITMAP_FLAG);  
	    canvas.drawBitmap(concat, 0, 0, paint);  
	  
	    overlay = FastBlur.doBlur(overlay, (int) radius, true);  
	  
	    view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));  
	    // Only the crop is recycled; the blurred overlay is now the view's background.
	    concat.recycle();
	}
	
	/**
	 * The title menu dot follows RedDotMsgTips and is GONE rather than INVISIBLE when there is
	 * nothing to show.
	 */
	public void setTitleMenuRedDot(){
		if(RedDotMsgTips.isTitleMenuTips()){
			im_redDot.setVisibility(View.VISIBLE);
		}else{
			im_redDot.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void startActivity(Intent intent) {
		if(intent != null){
			// Each activity started from here gets FLAG_ACTIVITY_NO_USER_ACTION added to its
			// existing flags.
			intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}
		super.startActivity(intent);
		// drop the center fragment shortly after leaving; onResume rebuilds it
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (centerFragment == null) {
					return;
				}
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				t.remove(centerFragment);
				t.commitAllowingStateLoss();
				centerFragment = null;
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(this!=null){
			new GetUnreadMassageTask(this).execute();	
		}
		setTitleMenuRedDot();
		// The work tip is shown while the app_tips_4 flag is set; showLeftMenu clears that flag.
		if (AppContext.getUserTips(this, "app_tips_4")) 
		{
			workTipsView.setVisibility(View.VISIBLE);
		}
		else
		{
			workTipsView.setVisibility(View.GONE);
		}
		// After the delayed removal the frame is empty, so the fragment is rebuilt from
		// curFragName; if the frame still holds one, it is adopted instead.
		if (centerFragment == null) {
			centerFragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);
			if (centerFragment != null) {
				curFragName = centerFragment.getClass().getSimpleName();
			} else {
				refreshCenterFragment(curFragName, null);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	
}
