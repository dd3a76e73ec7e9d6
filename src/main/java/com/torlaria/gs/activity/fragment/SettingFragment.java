/*
 * Settings screen that shows the user's third-party account bindings, a push toggle, and rows for
 * clearing the cache, feedback, update check, sharing and about. A bind starts in onClick. If the
 * button is bound, dialog(View) asks to unbind; otherwise getPlatformInfo authorizes through
 * ShareSDK, and its callback runs loginCommplite after a delay, which launches BundleTask.
 * BundleTask calls bundleService off the main thread and, on status 2 or 3, flips both bind
 * buttons. The Integer tags on qqBoundImage and sinaBoundImage (1 bound, 0 not) are the shared
 * state onClick reads. Weibo credentials are kept in SharedPreferences and read back by the static
 * getWeiboBundleTokenInfo.
 */
package com.torlaria.gs.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.torlaria.android.cache.FileCache;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.AboutActivity;
import com.torlaria.gs.activity.FeedBackActivity;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.app.AppManager;
import com.torlaria.gs.app.BaseFragment;
import com.torlaria.gs.message.resp.BundleResult;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.push.PushService;
import com.torlaria.gs.service.BundleService;
import com.torlaria.gs.service.SetService;
import com.torlaria.gs.service.impl.BundleServiceImpl;
import com.torlaria.gs.upvrersion.Global;
import com.torlaria.gs.upvrersion.UpdateApplication;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.ShareSDKUtil;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.view.SlipButton;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ShowToast")
public class SettingFragment extends BaseFragment implements View.OnClickListener{

	/** 滑动按钮 */
	SlipButton xxkg;
	/**
	 * Bound flag copied from the stored user in initUI; it picks the starting image and tag of the
	 * visible bind button.
	 */
	boolean status = false;
	SetService service;
	SettingFragment sft;

	private  BundleService bundleService;
	private PushService pushService;
	
	/**
	 * Per initUI, "1" is a Sina login and "2" a QQ login; any other value leaves both bind rows as
	 * the layout defines them.
	 */
	private String loginType = "";
	private String shortUrl = "http://www.sample-site.example/d.html";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated with a null root, so the container's layout params are not applied to the root
		// view.
		View mView = inflater.inflate(R.layout.setting_panel, null);
		sft = this;
		
		showLeft = (ImageView) mView.findViewById(R.id.btn_menu);
		showRight = (ImageView) mView.findViewById(R.id.btn_search);
		exitMenu = (ImageView) mView.findViewById(R.id.exit_menu);

		mView.findViewById(R.id.lay_3).setOnClickListener(this);
		mView.findViewById(R.id.lay_4).setOnClickListener(this);
		mView.findViewById(R.id.lay_5).setOnClickListener(this);
		mView.findViewById(R.id.lay_6).setOnClickListener(this);
		mView.findViewById(R.id.lay_7).setOnClickListener(this);
		mView.findViewById(R.id.lay_8).setOnClickListener(this);
		mView.findViewById(R.id.lay_9).setOnClickListener(this);
		mView.findViewById(R.id.lay_10).setOnClickListener(this);
		
		// initUI must run before setListener, because setListener attaches to xxkg, which only
		// initUI looks up.
		initUI(mView);
		
		setListener();
		
		bundleService = new BundleServiceImpl();
		pushService = new PushService();

		return mView;
	}
	
	private void initUI(View mView){
		// For the platform the user logged in with, the row shows the user name instead of a
		// button; only the other platform's button is shown.
		loginType = AppContext.getUser(getActivity()).loginType;
		
		status = AppContext.getUser(getActivity()).isStatus();

		xxkg = (SlipButton) mView.findViewById(R.id.xxkg);
		
		qqBoundImage = (ImageView) mView.findViewById(R.id.qqBound);
		sinaBoundImage = (ImageView) mView.findViewById(R.id.sinaBound);
		
		qqBoundImage.setOnClickListener(this);
		sinaBoundImage.setOnClickListener(this);
		
		qqBoundName = (TextView) mView.findViewById(R.id.qqBoundName);
		sinaBoundName = (TextView) mView.findViewById(R.id.sinaBoundName);
		
		// Example: loginType "1" with status true shows "(name)" on the Sina row, hides the Sina
		// button, and gives the QQ button the bounded image with tag 1, so tapping it offers to
		// unbind.
		if("1".equals(loginType)){//新浪登录
			sinaBoundName.setText("("+AppContext.user.getUserName()+")");
			sinaBoundImage.setVisibility(View.GONE);
			qqBoundName.setVisibility(View.GONE);
			if(status){
				qqBoundImage.setImageResource(R.drawable.setting_bounded_btn);
				// The tag is boxed as an Integer; onClick compares its toString() with "1".
				qqBoundImage.setTag(1);
			}else{
				qqBoundImage.setImageResource(R.drawable.setting_bound_btn);
				qqBoundImage.setTag(0);
			}
		}else if("2".equals(loginType)){//QQ登录
			qqBoundName.setText("("+AppContext.user.getUserName()+")");
			qqBoundImage.setVisibility(View.GONE);
			sinaBoundName.setVisibility(View.GONE);
			if(status){
				sinaBoundImage.setImageResource(R.drawable.setting_bounded_btn);
				sinaBoundImage.setTag(1);
			}else{
				sinaBoundImage.setImageResource(R.drawable.setting_bound_btn);
				sinaBoundImage.setTag(0);
			}
		}
		
		//判断是否有注册过推送服务
		boolean isOpenPush = PushService.isOpenPush(getActivity());
		// Set before setListener attaches the change listener, so the switch mirrors the current
		// push registration without toggling it.
		if(isOpenPush){//开启了
			xxkg.setCheck(true);
		}else{
			xxkg.setCheck(false);
		}
	}
	
	private void setListener(){
		/** 滑动按钮监听 */
		xxkg.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// Toggling on registers with pushService and toggling off unregisters; pushService
				// is assigned in onCreateView before any user can touch the switch.
				if(CheckState){
					pushService.openPush(getActivity());
				}else{
					pushService.closePush(getActivity());
				}
			}
	   });
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode, so any activity returning 102 or 103 reaches
		// these paths; case 103 reads the "msg" extra from data.
		switch (resultCode) {
		case 102://授权取消
			loginOnCancel();
			break;
		case 103://授权出错
			String msg = data.getStringExtra("msg");
			loginOnErrorOrException(msg);
			break;
		default:
			break;
		}
	}
	

	/**
	 * progress "1" binds channel 1 (Weibo) and "2" binds channel 2 (QZone), both with bound=true
	 * and force=false; any other value does nothing.
	 */
	public void loginCommplite(final String progress,final String thirdPartyUid){
		System.out.println("fuck loginCommplite");
		 if(progress.equalsIgnoreCase("2")){
			new BundleTask(thirdPartyUid,2,true,false).execute();
		 }else if(progress.equalsIgnoreCase("1")){
			new BundleTask(thirdPartyUid,1,true,false).execute();
		 }
	}
	
	/**
	 * Cancelling authorization is silent; nothing is shown or changed.
	 */
	public void loginOnCancel(){
	}
	
	/**
	 * msg is not used; the same failure popup is always anchored on the setting view.
	 */
	public void loginOnErrorOrException(String msg){
		HintDlgUtils.showPopUpNotice(
				getActivity(), 
				getActivity().findViewById(R.id.setting), 
				"授权失败！");
	}
	
	
	ImageView qqBoundImage;
	ImageView sinaBoundImage;
	TextView qqBoundName;
	TextView sinaBoundName;
	ImageView showLeft;
	ImageView showRight;
	ImageView exitMenu;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The exit button in the header opens the logout confirmation.
		AppManager.getAppManager().addActivity(getActivity());
		
		exitMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog();
			}
		});
	}

	/**
	 * 退出登录
	 */
	private void exitLogin(){

        // The order is: open LoginActivity with relogin=1, finish the host, clear the user in
        // memory and storage, then drop both ShareSDK authorizations. finish() only requests
        // closing, so getActivity() still works for the calls below.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("relogin", 1);
        if ("1".equals(AppContext.getUser(getActivity()).loginType)){
        }
        getActivity().startActivity(intent);
        getActivity().finish();
        AppContext.user.cleanUserResult();
        AppContext.clearUser(getActivity());

		// initSDK runs before getPlatform so both platform lookups have an initialized SDK.
		ShareSDK.initSDK(getActivity().getApplicationContext());
		Platform pl = ShareSDK.getPlatform(getActivity().getApplicationContext(), SinaWeibo.NAME);//移除授权
		pl.removeAccount();
		Platform pl2 = ShareSDK.getPlatform(getActivity().getApplicationContext(), QZone.NAME);
		pl2.removeAccount();

	}
	
	/**
	 * 对话框(退出)
	 */
	private void dialog() {
		// Confirming runs exitLogin; cancelling only dismisses.
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage("确定退出吗？")
				.setTitle("提示")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								exitLogin();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * 对话框(取消绑定)
	 */
	private void dialog(final View v) {
		// The tapped view picks the channel: qqBound sends 2 and sinaBound sends 1, each with an
		// empty openid and bound=false, so BundleTask performs an unbind.
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage("确定取消绑定吗？")
				.setTitle("提示")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (v.getId() == R.id.qqBound) {
									new BundleTask("", 2, false,false).execute();
								} else if (v.getId() == R.id.sinaBound) {
									new BundleTask("", 1, false,false).execute();
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	/**
	 * If the platform already holds a valid authorization, it is only removed and no bind happens,
	 * so the user must tap again. Otherwise showUser(null) asks for the user's own info, which
	 * triggers authorization. This Handler is created on the calling (UI) thread, and each
	 * callback posts its work back there after 2000 ms.
	 */
	private void getPlatformInfo(String platformName){
		ShareSDK.initSDK(getActivity().getApplicationContext());
		 final  Handler handler = new Handler(); 
		final Platform pl = ShareSDK.getPlatform(getActivity().getApplicationContext(), platformName);
		if (pl.isValid()) {
			System.out.println("LoginActivity.getInfo() error~~~~");
			pl.removeAccount();
		}else {
			pl.setPlatformActionListener(new PlatformActionListener() {
				public void onError(Platform platform, int action, Throwable t) {
					System.out.println("LoginActivity.getInfo().onError()");
					 handler.postDelayed(new Runnable() {  
						 @Override  
						 public void run() {  
							 // The fragment may have been detached during the delay; without this
							 // check, getActivity() calls below would fail.
							 if (getActivity() == null) {
								 return;
							 }
							 loginOnErrorOrException("");
						 }  
					 }, 2000);  
				}
				
				public void onComplete(Platform platform , int action, HashMap<String, Object>data) {
					System.out.println("LoginActivity.getSinaInfo().onComplete()"+data.toString());
					 handler.postDelayed(new Runnable() {  
						 public void run() {  
							 if (getActivity() == null) {
								 return;
							 }
							 if(pl.getName().equals(SinaWeibo.NAME)) {
								    // Only Weibo tokens are kept locally, and they are saved
								    // before the bind request is sent. Expiry is stored as the
								    // decimal text of getExpiresTime(), the time in milliseconds
								    // that CoverActivity compares with the clock.
								    saveWeiboBundleTokenInfo(pl.getDb().getUserId(),pl.getDb().getToken(),pl.getDb().getExpiresTime()+"");
									// The platform user id becomes the openid sent with the bind
									// request on channel "1".
									loginCommplite("1", pl.getDb().getUserId());
								}else if(pl.getName().equals(QZone.NAME)) {
									loginCommplite("2", pl.getDb().getUserId());
								}
						 }  
					 }, 2000);  
				}

				public void onCancel(Platform platform, int action) {
					System.out.println("LoginActivity.getInfo().onCancel()");
					 handler.postDelayed(new Runnable() {  
						 public void run() {  
							 // No attachment check is needed, because loginOnCancel does nothing.
							 loginOnCancel();
						 }  
					 }, 2000);  
				}
			});
			pl.showUser(null);
		}
	}   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qqBound:
			// Tag "1" means bound, so the tap offers to unbind; any other tag starts authorization
			// for QZone.
			if (v.getTag().toString().equals("1")) {
				dialog(v);
			} else {
				getPlatformInfo(QZone.NAME); 
			}
			break;
		case R.id.sinaBound:
			if (v.getTag().toString().equals("1")) {
				dialog(v);
			}else {
				getPlatformInfo(SinaWeibo.NAME); 
			}
			break;
		case R.id.lay_6:
			// The activity is passed as the Context for the task's progress dialog.
			new CleanDataTask(getActivity()).execute();
			break;
		case R.id.lay_7:
			Intent intent7=new Intent ();
			intent7.setClass(getActivity(), FeedBackActivity.class);
			getActivity().startActivity(intent7);
			getActivity().overridePendingTransition(R.anim.right_in_ani, R.anim.left_out_ani);
			break;
		case R.id.lay_8://检查更新
			Global.isTip=true;
			UpdateApplication.checkVersion(getActivity());
			break;
		case R.id.lay_10://推荐给好友
			System.out.println("share to friend");
			ShareSDKUtil.shareApp(getActivity());
			break;
		case R.id.lay_9:
			Intent intent9=new Intent ();
			intent9.setClass(getActivity(), AboutActivity.class);
			getActivity().startActivity(intent9);
			getActivity().overridePendingTransition(R.anim.right_in_ani, R.anim.left_out_ani);
			break;

		default:
			break;
		}
	}
	/**
	 * The constructor shows a progress dialog at once, so the task must be built on the UI thread.
	 * status true binds and false unbinds; isForce is passed to bundleUser unchanged.
	 */
	private class BundleTask extends AsyncTask<PersonListInfo, Void, ProcessResult> implements DialogInterface.OnClickListener {
		private CustomProgressDialog pDialog;
		private String openid;
		private int channel;
		private boolean status;
		private boolean isForce;
		
		public BundleTask(String openid, int channel, boolean bound, boolean force) {
			this.openid = openid;
			this.channel = channel;
			this.status = bound;
			this.isForce = force;
			pDialog = CustomProgressDialog.createDialog(getActivity());
			pDialog.show();
		}

		@Override
		protected ProcessResult doInBackground(PersonListInfo... params) {
			ProcessResult result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports as a network
				// problem.
				result = bundleService.bundleUser(openid,channel,status,isForce, getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			// Dismissed before the attachment check so the dialog never stays up after the task
			// ends.
			pDialog.dismiss();
			if(getActivity() != null && !getActivity().isFinishing()) {
				if (result != null) {
					// Only code 200 carries a BundleResult. Status 1 means the account is bound
					// elsewhere, 2 means bind succeeded, 3 means unbind succeeded, and 4 means the
					// platform account already has its own account. Any other status shows
					// nothing.
					if (200 == result.getCode()) {
						final BundleResult bundleResult = (BundleResult)result.getValue();
						if (bundleResult.getStatus() == 1){//帐号已被绑定
							// onPostExecute already runs on the UI thread, so runOnUiThread
							// executes the popup immediately.
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									HintDlgUtils.showPopUp(
											getActivity(), 
											getActivity().findViewById(R.id.setting), 
											"绑定失败"
											+ "\n"
											+"该帐号已与其他帐号绑定");
								}
							});
							
							
						}else if (bundleResult.getStatus() == 2) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									HintDlgUtils.showPopUpNotice(
											getActivity(), getActivity().findViewById(R.id.setting), 
											"绑定成功！");
								}
							});
							//绑定成功
							qqBoundImage.setImageResource(R.drawable.setting_bounded_btn);
							// Both buttons are updated because initUI hides one of them; only the
							// visible one matters, and its tag steers the next tap to unbind.
							qqBoundImage.setTag(1);
							sinaBoundImage.setImageResource(R.drawable.setting_bounded_btn);
							sinaBoundImage.setTag(1);
							// Persisted so initUI reads the bound flag on the next view creation.
							AppContext.setUserBoundStatus(true,getActivity());
						}else if(bundleResult.getStatus() == 3){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									HintDlgUtils.showPopUpNotice(
											getActivity(),
											getActivity().findViewById(R.id.setting),
											"取消绑定成功！");

								}
							});
							//解除绑定成功
							qqBoundImage.setImageResource(R.drawable.setting_bound_btn);
							// Tag 0 sends the next tap on this button to authorization instead of
							// the unbind dialog.
							qqBoundImage.setTag(0);
							sinaBoundImage.setImageResource(R.drawable.setting_bound_btn);
							sinaBoundImage.setTag(0);
							AppContext.setUserBoundStatus(false,getActivity());
						}else if(bundleResult.getStatus() == 4){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									HintDlgUtils.showPopUp(
											getActivity(),
											getActivity().findViewById(R.id.setting),
											"该平台账号已拥有独立“高手账户”\n不允许绑定");
								}
							});
						}
					}else {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								HintDlgUtils.showPopUp(
										getActivity(), 
										getActivity().findViewById(R.id.setting), 
										"网络状况很糟啊\n换个姿势试试吧");
							}
						});
					}
				}else {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							HintDlgUtils.showPopUp(
									getActivity(), 
									getActivity().findViewById(R.id.setting), 
									"网络状况很糟啊\n换个姿势试试吧");
						}
					});
				}
				
				
			}
			super.onPostExecute(result);
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reruns the same openid and channel as a forced bind.
			new BundleTask(openid,channel,true,true).execute();
		}

	}
	
	/**
	 * Clears the app's file cache and the image loader's disk cache off the UI thread, with a
	 * progress dialog shown from construction until completion.
	 */
	private class CleanDataTask extends AsyncTask<Void, Void, Void> {
		Context ctx;
		CustomProgressDialog pdialog;
		public CleanDataTask(Context context) {
			ctx = context;
			pdialog = CustomProgressDialog.createDialog(ctx);
			pdialog.show();
		}
		@Override
		protected Void doInBackground(Void... param) {
			FileCache.getInstance(getActivity()).clear();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.clearDiskCache();
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			pdialog.dismiss();

			// The fragment may have detached while clearing; the dialog was already dismissed
			// above, so only the popup is skipped.
			if(getActivity()==null){
				return;
			}
			if(!getActivity().isFinishing()){
				HintDlgUtils.showPopUpNotice(getActivity(),getActivity().findViewById(R.id.setting),"缓存清理成功");
			}
		}
	}

	/**
	 * 保存微博的绑定授权信息
	 * @param openId open ID
	 * @param token access token
	 * @param expiresTime 过期时间
	 */
	private void saveWeiboBundleTokenInfo(String openId, String token, String expiresTime) {
		// Keys match those read by getWeiboBundleTokenInfo; each put is committed synchronously on
		// its own.
		SharedPreferences sp = getActivity().getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE);
		sp.edit().putString("weibo_openid", openId).commit();
		sp.edit().putString("weibo_accesstoken", token).commit();
		sp.edit().putString("weibo_expirestime", expiresTime).commit();
	}

	/**
	 * 获得之前保存的微博的绑定授权信息
	 * @param context
	 * @return null:没保存过
	 */
	public static Map<String, String> getWeiboBundleTokenInfo(Context context){
		// Returns null when no openid is stored or it is empty. The token and expiry entries can
		// still be null if they were never written.
		SharedPreferences sp = context.getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE);
		String openId = sp.getString("weibo_openid", null);
        if (StringUtils.isEmpty(openId)) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("openId", openId);
        map.put("accesstoken", sp.getString("weibo_accesstoken", null));
        map.put("expirestime", sp.getString("weibo_expirestime", null));
        
        return map;
	}
}
