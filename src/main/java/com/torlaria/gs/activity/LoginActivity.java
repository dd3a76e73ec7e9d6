/*
 * Runs a social sign-in screen. Tapping the QQ or Weibo button disables every button, starts a 400
 * ms repeating task that animates "正在登录" dots through a main-thread Handler, and asks ShareSDK for
 * the user's profile. A completed profile becomes a LoginMessage with gender reduced to M or F,
 * which is handed to the inherited login on the handler's thread. Errors and cancels post
 * TYPE_LOGIN_BACK, which re-enables the buttons, stops the timer and restores the button look. The
 * handler and future are shared state, so initUi must run before any click.
 */
package com.torlaria.gs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.message.LoginMessage;
import com.torlaria.gs.service.impl.UserServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@SuppressLint("WorldReadableFiles")
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {


	public static final String TAG = 	LoginActivity.class.getSimpleName();

	/** 刷新按钮上的文字  */
	private Handler handler;
	/** ·QQ·按钮  */
	private TextView qqLogin;
	/** ·微博·按钮  */
	private TextView sinaLogin;
	/** ·快速浏览·按钮  */
	private ImageView vistorlogin;

	/**
	 * Message code for resetting the buttons; TYPE_SINA and TYPE_QQ also serve as message codes
	 * that select which button to animate.
	 */
	public static final int TYPE_LOGIN_BACK = 99;
	public static final int TYPE_SINA = 1;
	public static final int TYPE_QQ = 2;

	/**
	 * Handle to the running dot animation; it is cancelled before a new one starts, in
	 * resumeTextView and in finish.
	 */
	private Future<?> future;
	private ImageView imageView;
	private Bitmap bitmap;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Assigns the inherited service field that the base class's login uses.
		service = new UserServiceImpl();

		initUi();
	}

	protected void initUi() {

		imageView = (ImageView) findViewById(R.id.backImage);
		bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.guide_4_07);
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		}

		qqLogin = (TextView) findViewById(R.id.qqloginbtn);
		qqLogin.setOnClickListener(this);
		sinaLogin = (TextView) findViewById(R.id.sinaloginbtn);
		sinaLogin.setOnClickListener(this);
		vistorlogin = (ImageView) findViewById(R.id.vistorlogin);
		vistorlogin.setOnClickListener(this);
		// Created without a Looper, so it binds to the thread running initUi (the main thread from
		// onCreate). handleMessage can therefore touch views even though the timer sends from a
		// pool thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == TYPE_LOGIN_BACK) {
					optionEnable(true);
					resumeTextView();
				} else {
					TextView textView;
					if (msg.what == TYPE_QQ) {
						textView = qqLogin;
					}else{
						textView = sinaLogin;
					}
					Integer num = (Integer) textView.getTag();
					// The view's tag holds a tick counter; on the first tick it is null and is
					// treated as 1.
					if (num == null) num = 1;
					// With num in 0..2 the loop runs num+1 times, adding a dot and a leading space
					// per pass. Ticks with tags null, 2 and 3 give two, three and one dots, and
					// the tag becomes 2, 3 and 1.
					num = num % 3;
					StringBuilder strBuilder = new StringBuilder("正在登录");
					for (int i = 0; i <= num; i++) {
						strBuilder.insert(0, " ");
						strBuilder.append(".");
					}
					textView.setText(strBuilder.toString());
					num = num + 1;
					textView.setTag(num);
				}
			}
		};
	}


	private void optionEnable(boolean enabel) {
		qqLogin.setEnabled(enabel);
		sinaLogin.setEnabled(enabel);
		vistorlogin.setEnabled(enabel);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.vistorlogin:
		{
			Intent intent=new Intent();
			intent.setClass(this, SelectedActivity.class);
			startActivity(intent);
			AppContext.emptyLoginUserid();
		}
		break;

		case R.id.qqloginbtn:
		{
			// Every button stays disabled until a TYPE_LOGIN_BACK message arrives, so a second
			// login or a visitor entry can't start mid-attempt.
			optionEnable(false);
			qqLogin.setBackgroundResource(R.drawable.qq_login_icon);
			qqLogin.setText(" 正在登录.");
			loginCounting(TYPE_QQ);
			getPlatformInfo(QZone.NAME);
		}
		break;

		case R.id.sinaloginbtn:
		{
			optionEnable(false);
			sinaLogin.setBackgroundResource(R.drawable.sina_login_icon);
			sinaLogin.setText(" 正在登录.");
			loginCounting(TYPE_SINA);
			getPlatformInfo(SinaWeibo.NAME);
		}
		break;

		default:
			break;
		}
	}

	private void loginCounting(final int type) {
		if (future != null) {
			future.cancel(true);
		}
		// The first tick comes after 400 ms, then every 400 ms; the task only sends the type code,
		// so all view changes happen on the handler's thread.
		future = Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(type);
			}
		}, 400, 400, TimeUnit.MILLISECONDS);
	}
	
	
	/**
	 * 登陆成功方法，主要判断男女选择
	 */
	private void shareLoingCommplite(Platform platform, HashMap<String, Object> arg2 ) {
		
		// Fills the message from the platform's stored account: user id as open id, token and
		// name. Gender stays F unless the platform reports "m", "M" or "男".
		LoginMessage loginMessage = new LoginMessage(this.getApplication().getApplicationContext());
		loginMessage.setOpenId(platform.getDb().getUserId());
		loginMessage.setAccessToken(platform.getDb().getToken());
		String gender = "F";
		if (platform.getDb().getUserGender().equals("m")||platform.getDb().getUserGender().equals("M")||platform.getDb().getUserGender().equals("男")) {
			gender = "M";
		}
		loginMessage.setGender(gender);
		loginMessage.setUserName(platform.getDb().getUserName());
	
		// Weibo gets login type "1" and its avatar from "avatar_large"; any other platform gets
		// "2" and "figureurl_qq_2". These match the TYPE_SINA and TYPE_QQ values.
		if (platform.getName().equals(SinaWeibo.NAME)) {
			loginMessage.setLoginType("1");
			loginMessage.setIcon((String) arg2.get("avatar_large"));
		}else {
			loginMessage.setLoginType("2");
			loginMessage.setIcon((String) arg2.get("figureurl_qq_2"));
		}
		
		loginCommplite(loginMessage);
		
	}
	
	
	private void getPlatformInfo(String platformName) {
		ShareSDK.initSDK(this.getApplicationContext());
		final Platform platform = ShareSDK.getPlatform(this.getApplicationContext(), platformName);
		// Drops any authorization already held so the request starts from a fresh sign-in instead
		// of the cached account.
		if (platform.isValid()) {
			System.out.println("LoginActivity.getInfo()");
			platform.removeAccount();
		}
		
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// An empty string makes loginOnErrorOrException show the network popup as well as
				// resetting the buttons.
				loginOnErrorOrException("");
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, final HashMap<String, Object> arg2) {
				System.out.println("LoginActivity.onComplete() : " + arg2.toString()+" icon :"+platform.getDb().getUserIcon() + " " + arg2.get("figureurl_qq_2"));
				shareLoingCommplite(platform,arg2);
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				System.out.println("LoginActivity.getInfo().onCancel()");
				loginOnCancel();
			}
		});
		// Passing null requests the signed-in user's own profile; the result comes only through
		// the listener above.
		platform.showUser(null);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only shows a toast when the global login flag is still false; the superclass is not
		// called.
		if(!GsCommon.isLogin) {
			Toast.makeText(this, "微博登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	public void loginOnCancel() {
		handler.sendEmptyMessage(TYPE_LOGIN_BACK);
	}

	/**
	 * Only the reset message and runOnUiThread touch the UI, so this is usable from SDK callback
	 * threads. A non-empty errorInfo skips the popup but still resets the buttons.
	 */
	public void loginOnErrorOrException(String errorInfo) {
		handler.sendEmptyMessage(TYPE_LOGIN_BACK);
		if (StringUtils.isEmpty(errorInfo))
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HintDlgUtils.showPopUp(LoginActivity.this,findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
				}
			});
		
	}

	public void loginCommplite(final LoginMessage loginMessage) {
		Log.d(TAG, "setUserGender!!!!!!!!!!!!!!!!!!!!" + loginMessage.getIcon());
		// The channel is set equal to the login type. Gender is normalised again here, also for
		// callers other than shareLoingCommplite, and the global user gets the same value.
		loginMessage.setChannel(loginMessage.getLoginType());
		if (loginMessage.getGender().equals("男")||loginMessage.getGender().equals("m")||loginMessage.getGender().equals("M")) {
			loginMessage.setGender("M");
			Log.d(TAG, "setUserGender!!!!!!!!!!!!!!!!!!!!Man!!!!!!!");
			AppContext.user.setGender("M");
		}else {
			loginMessage.setGender("F");
			Log.d(TAG, "setUserGender!!!!!!!!!!!!!!!!!!!!WoMan!!!!!!!");
			AppContext.user.setGender("F");
		}
		// Posting through the handler makes login run on the main thread whatever thread delivered
		// the profile.
		handler.post(new Runnable() {
			public void run() {
				login(loginMessage);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计访问量
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计访问量
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
		Log.e(TAG, " 停止登陆定时");
		// Stops the animation and resets the buttons even while the screen is closing.
		if (future != null) {
			future.cancel(true);
		}
		handler.sendEmptyMessage(TYPE_LOGIN_BACK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the background bitmap decoded in initUi once the screen is destroyed.
		if (bitmap != null && !bitmap.isRecycled()) {
			// The view is detached before recycling so it never draws a recycled bitmap.
			imageView.setImageBitmap(null);
			bitmap.recycle();
		}
	}

	/**
	 * Same as loginOnErrorOrException with empty info, so the popup always appears.
	 */
	protected void doLoginError() {
		handler.sendEmptyMessage(TYPE_LOGIN_BACK);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HintDlgUtils.showPopUp(LoginActivity.this,findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
			}
		});
	}

	/**
	 * 根据登陆状态显示登陆按钮中的文字
	 */
	private void resumeTextView() {
		// Despite its Javadoc, it resets unconditionally: it cancels the timer, blanks both texts
		// and restores the default backgrounds. The catch keeps a failure from escaping
		// handleMessage.
		try {
			if (future != null) {
				future.cancel(true);
			}
			qqLogin.setText(" ");
			qqLogin.setBackgroundResource(R.drawable.login_qq_btn);
			sinaLogin.setText(" ");
			sinaLogin.setBackgroundResource(R.drawable.login_sina_btn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
