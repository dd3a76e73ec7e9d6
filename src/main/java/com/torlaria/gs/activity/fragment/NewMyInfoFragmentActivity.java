/*
 * Shows a user's personal page: a list whose header holds a two-page profile pager, a background
 * image and heat and potential figures, followed by the user's works. init reads the user id from
 * the intent and picks own-page or other-page mode, then builds the views. MessageLoader then
 * fetches the page, and initContent fills the header while the shared work list feeds the adapter.
 * On another user's page, the relation button follows at once or asks before unfollowing, both
 * through AttentionTask, whose result updates the relation tag and image.
 */
package com.torlaria.gs.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.BaseActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.adapter.MyMainPageActivityAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.MainPageResult;
import com.torlaria.gs.model.MyInfo;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.network.NetUtils;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.UserService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.UserServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.view.MyHighandInfoView;
import com.torlaria.gs.view.PersonInfoDetailView;
import com.torlaria.gs.view.UserInfoViewPager;
import com.torlaria.gs.view.ViewPagerAdapter;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewMyInfoFragmentActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Intent extra key for the id of the user whose page is shown; init compares it with the
	 * logged-in id to choose viewType.
	 */
	public static final String 					INTENT_USERID 					= "userId"; 					// 这里是用户的id


	/**
	 * Page indicator dots under the header pager, swapped by onPageSelected.
	 */
	public ImageView firstPoint;
	public ImageView secondPoint;

	private String userId; 			// 这里是传入的页面id
	private int viewType; 			// 查看页的类型，0本人发布页，1其他人发布页
	/**
	 * Follow-state button; on another user's page its tag holds the relation code from the loaded
	 * user info, and each click reads it.
	 */
	public ImageView relation;
	private TextView heat_num; 		// 总得热度值
	private TextView poten_num; 	// 总得潜力
	private TextView sign; 			// 签名
	public ImageView myBackground; 	// 头像背景
	public ImageView defaultImage; 	// 默认头像
	public ImageView back_btn; 		// 回退按钮
	public ImageView sendMesage; 	// 发送私信按钮
	private MyHighandInfoView highandInfoView;
	private PersonInfoDetailView personInfoDetailView;
	private UserInfoViewPager viewPager;
	private TextView my_title;
	/**
	 * Built in initContent from the loaded UserInfo; the message button reads its username, so
	 * that button stays disabled until loading succeeds.
	 */
	private MyInfo my_Info;

	public ImageView guide_Image; // 这里是新手教程指导界面
	public ImageView arrow;

	private MyMainPageActivityAdapter adapter;
	private ListView listView; // 作品列表
	/**
	 * Shared with the adapter; MessageLoader clears and refills this same list on success.
	 */
	private List<WorkBean> workList = new ArrayList<WorkBean>(); // 作品数据集

	private DisplayImageOptions backgroudOption;
	// ImageLoader
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private UserService userService;

	/* -------------------------------------------------life cycle（生命周期代码块）----------------------------------------------------- */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo_fragment_activity);
		init(); // 初始化
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces what getIntent() returns for later calls; the user id itself is read only in
        // init.
        setIntent(intent);
    }

	/* -------------------------------------------------initial（初始化代码块）----------------------------------------------------- */

	/**
	 * 初始化各种东东
	 */
	private void init() {
		userId = getIntent().getStringExtra(INTENT_USERID);
		// Any id other than the logged-in one, including a missing extra, gives viewType 1
		// (someone else's page); an equal id gives 0.
		if(!AppContext.getLoginUserId().equals(userId)) viewType = 1;
		else viewType = 0;
		// initUI runs first because initData wires the adapter, pager listener and header views
		// that it creates.
		initUI();
		initData();
	}

	/**
	 * 下载数据
	 */
	private void initData() {
		userService = new UserServiceImpl();
		adapter = new MyMainPageActivityAdapter(this, workList);
		listView.setAdapter(adapter);
		
		backgroudOption = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Discover_One_Pic);
		
		// The pager forwards single taps to highandInfoView, which gets this activity as its
		// parent.
		highandInfoView.setFartherView(this);
		viewPager.setOnSingleTouchListener(highandInfoView);
		
		// Starts the page fetch; results arrive in MessageLoader.onSafePostExecute.
		new MessageLoader(this).execute();
	}

	/**
	 * 定义UI界面
	 */
	@SuppressLint("WrongViewCast")
	private void initUI() {

		my_title = (TextView) findViewById(R.id.my_title);

		findViewById(R.id.arrow).setVisibility(View.INVISIBLE);

		listView = (ListView) findViewById(R.id.listview); // 作品列表
		
		findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
		
		// The header is inflated without a parent, so the pager, background, heat and potential
		// views are looked up inside it rather than in the activity layout.
		RelativeLayout mInfoHeader = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_other_info_headview, null);
		viewPager = (UserInfoViewPager) mInfoHeader.findViewById(R.id.personViewPager);
		highandInfoView = (MyHighandInfoView) getLayoutInflater().inflate(R.layout.view_myself_info, null);
		personInfoDetailView = (PersonInfoDetailView) getLayoutInflater().inflate(R.layout.view_person_info_detail, null);
		personInfoDetailView.setEditBtnVisibity(View.INVISIBLE);
		// Index 0 is highandInfoView and index 1 the detail view, matching the two dots handled in
		// onPageSelected.
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(Arrays.asList(new View[]{highandInfoView, personInfoDetailView}));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		myBackground = (ImageView) mInfoHeader.findViewById(R.id.mybackground);
		
		// Added here, before initData calls setAdapter, which older ListView versions require.
		listView.addHeaderView(mInfoHeader); // 为列表加一个headView头

		back_btn = (ImageView) findViewById(R.id.btn_back); // 返回按钮

		sendMesage = (ImageView) findViewById(R.id.message_img); // 顶部发送信息的按钮

		// The message button appears only on another user's page and starts disabled until data
		// loads.
		if (viewType == 1) {
			sendMesage.setVisibility(View.VISIBLE);
			sendMesage.setOnClickListener(this);
			sendMesage.setEnabled(false);
		}

		findViewById(R.id.btn_menu).setOnClickListener(this);
		((ImageView)findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);

		sign = (TextView) findViewById(R.id.sign); // 个性签名

		relation = (ImageView) findViewById(R.id.relation);
		relation.setOnClickListener(this); // 为relation加上监听器
		// Disabled until initContent runs, since a click reads the relation tag that is only set
		// there.
		relation.setEnabled(false);

		heat_num = (TextView) mInfoHeader.findViewById(R.id.heat); // 总热度值
		poten_num = (TextView) mInfoHeader.findViewById(R.id.potential); // 总潜力值

		firstPoint = (ImageView) mInfoHeader.findViewById(R.id.info_page_first);
		secondPoint = (ImageView) mInfoHeader.findViewById(R.id.info_page_second);
	}

	/**
	 * 加载信息
	 */
	private void initContent(UserInfo userInfo) {
		
		relation.setEnabled(true);
		// Enables messaging only where initUI made the button visible, that is on another user's
		// page.
		if (sendMesage.getVisibility() == View.VISIBLE)
			sendMesage.setEnabled(true);
		
		my_Info = new MyInfo(userInfo);
		my_title.setText(userInfo.getUsername());

		if (viewType == 1) {
			setRelationImage(userInfo.relation);
			relation.setTag(userInfo.relation);
			
		}
		// Heat above 9999 is capped for display, e.g. 12345 shows as "总热度  9999".
		heat_num.setText("总热度  "+ (userInfo.gaoshouSupport >9999?9999:userInfo.gaoshouSupport));

		// A negative growth rate shows as 0, e.g. -3 gives "0%", and the int cast drops any
		// fraction.
		int potential = (int) (userInfo.gaoshouGrowthRate<0?0:userInfo.gaoshouGrowthRate);
		poten_num.setText("总潜力  " +  potential + "%");

		sign.setText("个性签名："+(StringUtils.isEmpty(userInfo.desc) ? "" : userInfo.desc));

		// Without a background URL the header keeps whatever image it already has.
		if (!StringUtils.isEmpty(userInfo.background)) {
			imageLoader.displayImage(userInfo.background, myBackground, backgroudOption);
		}
		
		highandInfoView.setData(userInfo);
		personInfoDetailView.setData(userInfo);
		
	}

	/**
	 * 设置关系按钮对应的图片
	 */
	private void setRelationImage(int uType) {
		// Codes 0, 1 and 2 each pick their own drawable; any other code keeps the previous image
		// but still shows the button.
		relation.setVisibility(View.VISIBLE);
		if (uType == 0) {
			relation.setImageResource(R.drawable.btn_person_page_follow);
		} else if (uType == 1) {
			relation.setImageResource(R.drawable.btn_person_page_followed);
		} else if (uType == 2) {
			relation.setImageResource(R.drawable.btn_person_page_mu_followed);
		}
	}

	/**
	 * 查看页面一些响应事件监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			// 返回按钮
			finish();
			break;
		case R.id.btnok:
			// The relation code is read back from the tag; AttentionTask sends a follow when it is
			// 0 and an unfollow otherwise.
			int attentionType = (Integer) relation.getTag(); // 这里有关注和取消关注
			PersonListInfo personInfo = new PersonListInfo();
			personInfo.setRelation(attentionType);
			personInfo.setUserid(userId);
			// 一个异步加载
			new AttentionTask(this, personInfo).execute();
			break;
		case R.id.attention:
			// “关注人”按钮，跳转到关注人页面
			seeAttentionFriend();
			break;
		case R.id.roundlay:
			// 弹出框显示图片
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			AlertDialog mAlertDialog = dialog.create();
			ImageView detail_icon = new ImageView(this);
			// Both the image and the dialog window are sized to 200dp, converted to pixels for the
			// screen density.
			detail_icon.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.convertDIP2PX(this, 200), UiUtils.convertDIP2PX(this, 200)));

			Window window = mAlertDialog.getWindow();
			window.setLayout(UiUtils.convertDIP2PX(this, 200), UiUtils.convertDIP2PX(this, 200));
			window.setGravity(Gravity.CENTER);

			// 使用UIL加载图片
			imageLoader.displayImage((String) v.getTag(), detail_icon); // 展示图片

			mAlertDialog.show();
			break;
		case R.id.fans:
			// 查看粉丝
			seeFans();
			break;
		case R.id.message_img:
			// 发送私信
			Intent intent = new Intent(this,PrivateMessageActivity.class);
			intent.putExtra("userId", userId);
			// my_Info is set by initContent, which is also what enables this button.
			intent.putExtra("userName", my_Info.username);
			startActivity(intent);
			break;
		case R.id.relation:
			if (viewType == 1) {
				// Code 0 sends the follow request at once; any other code first asks for
				// confirmation through AddPopupWindow.
				int relationType = (Integer) v.getTag();
				if (relationType == 0) {
					PersonListInfo personListInfo = new PersonListInfo();
					personListInfo.setRelation(relationType);
					personListInfo.setUserid(userId);
					// 异步加载
					new AttentionTask(this, personListInfo).execute();
				} else {
					AddPopupWindow();
				}
			}
			break;
		}

	}

	// 查看粉丝
	public void seeFans() {
		Intent fan_intent = new Intent(this, PersonListActivity.class);
		// Type 1 asks PersonListActivity for fans, and type 2 in seeAttentionFriend for followed
		// users, both for this page's user.
		fan_intent.putExtra("type", 1);
		fan_intent.putExtra("userId", userId);
		startActivity(fan_intent);
	}

	// 查看关注人
	public void seeAttentionFriend() {
		Intent att_intent = new Intent(this, PersonListActivity.class);
		att_intent.putExtra("type", 2);
		att_intent.putExtra("userId", userId);
		startActivity(att_intent);
	}

	/**
	 * 取消关注时弹出框的显示方法
	 */
	private void AddPopupWindow() {
		ArrayList<String> items = new ArrayList<String>();
		items.add("确定");

		// Single-item list; actionFirst sends AttentionTask with the current relation code, which
		// is non-zero when reached from the relation button, so it unfollows; the other two
		// actions only dismiss the window.
		final PicturePopWindow window = new PicturePopWindow(this, items, "确定要取消关注？");
		window.setPopListener(new PicturePopWindow.PicturePopListener() {

			@Override
			public void actionThird() {
				window.dismiss();
			}

			@Override
			public void actionFirst() {
				int attentionType = (Integer) relation.getTag(); // 这里有关注和取消关注
				PersonListInfo personInfo = new PersonListInfo();
				personInfo.setRelation(attentionType);
				personInfo.setUserid(userId);
				// 一个异步加载
				new AttentionTask(NewMyInfoFragmentActivity.this, personInfo).execute();
			}

			@Override
			public void actionSecond() {
				window.dismiss();
			}
		});
	}

	@Override
	public void finish() {
		// When AppContext.NormalStart is false, MainActivity is started before this page closes,
		// so the user lands on the main screen.
		if(!AppContext.NormalStart){
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
		}
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling calls finish(), so the MainActivity rule above also covers the
		// back key.
		super.onBackPressed();
		// super.onBackPressed already finishes the activity.
	}

	/**
	 * 关注异步加载
	 */
	private class AttentionTask extends AsyncTask<PersonListInfo, Void, ProcessResult> {

		private AttentionServiceImpl attentionService = new AttentionServiceImpl();
		private PersonListInfo personInfo;

		public AttentionTask(Activity act, PersonListInfo personInfo) {
			super(act, true);
			this.personInfo = personInfo;
		}

		@Override
		protected ProcessResult doInBackground(PersonListInfo... params) {
			ProcessResult page = null;
			try {
				// Code 0 sends eAttention; every other code sends eUnAttention.
				if (personInfo.getRelation() == 0) {
					page = attentionService.attentioUser(personInfo.getUserid(), AttentionService.AttentionType.eAttention, NewMyInfoFragmentActivity.this);
				} else
					page = attentionService.attentioUser(personInfo.getUserid(), AttentionService.AttentionType.eUnAttention, NewMyInfoFragmentActivity.this);
			} catch (Exception e) {
				// Any exception leaves page null, which onSafePostExecute treats as a failure and
				// answers with the network hint.
				e.printStackTrace();
			}
			return page;
		}

		@Override
		protected void onPreExecute() {
			// Without network the dialog is closed and the task cancelled before doInBackground
			// runs.
			if (!NetUtils.checkNet(NewMyInfoFragmentActivity.this)) {
				pdialog.dismiss();
				cancel(true);
			}
		}

		@Override
		protected void onSafePostExecute(ProcessResult result) {
			super.onSafePostExecute(result);
			// Only code 200 counts as success; the returned relation replaces both the tag and the
			// image, so the next click acts on the new state.
			if (result != null && 200 == result.getCode()) {
				AttentionResult libraryPageResult = (AttentionResult) result.getValue();
				personInfo.setRelation(libraryPageResult.getRelation());
				relation.setTag(libraryPageResult.getRelation());
				setRelationImage(libraryPageResult.getRelation());
			} else
				((Activity) act.get()).runOnUiThread(new Runnable() {
					public void run() {
						// 提示网络不给力
						HintDlgUtils.showPopUp(NewMyInfoFragmentActivity.this, findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				});

		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 highlights the first dot; any other position highlights the second.
		if(position == 0){
			firstPoint.setImageResource(R.drawable.blue_feature_active);
			secondPoint.setImageResource(R.drawable.blue_feature);
		}else{
			firstPoint.setImageResource(R.drawable.blue_feature);
			secondPoint.setImageResource(R.drawable.blue_feature_active);
		}
	}

	/**
	 * 主页面信息加载异步类
	 */
	public class MessageLoader extends AsyncTask<UserMainPageMessage, Void, MainPageResult> {
		
		public MessageLoader(Activity ctx) {
			super(ctx, true);
		}

		@Override
		protected MainPageResult doInBackground(UserMainPageMessage... params) {
			return userService.getMainPage(NewMyInfoFragmentActivity.this, getMessage());
		}
		
		/**
		 * The own page passes 0 as the second argument and another user's page passes 1, mirroring
		 * viewType.
		 */
		private UserMainPageMessage getMessage(){
			if(AppContext.getLoginUserId().equals(userId)){
				return new UserMainPageMessage(userId, 0, 1);
			}else{
				return new UserMainPageMessage(userId, 1, 1);
			}
		}

		@Override
		protected void onSafePostExecute(final MainPageResult result) {
			super.onSafePostExecute(result);

			// 将返回的ResultCode与成功的ResultCode进行比较
			if (BaseRespMessage.ResultCode.Suc.code == result.getResultCode()) {
				initContent(result.getUserinfo());
				workList.clear();
				workList.addAll(result.getWorks());
				adapter.setList(workList);
				adapter.notifyDataSetChanged();
			} else {
				// 加载失败时弹出提示
				((Activity) act.get()).runOnUiThread(new Runnable() {
					public void run() {
						// The failure hint shows the server's result description over the main
						// layout.
						HintDlgUtils.showPopUp((Context) act.get(), ((Activity) act.get()).findViewById(R.id.mainLayout), result.getResultDes());
					}
				});
			}
		}
	}

}
