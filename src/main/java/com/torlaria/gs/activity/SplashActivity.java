/*
 * Splash screen that picks the next screen after a one-second delay: the welcome page on first
 * run, the login page when needDoLogin says so, or the main page with a background login. When no
 * login is needed, MainPageDataTask fetches home-page activity data into AppContext while the
 * splash shows. The task is cancelled if it is still running when the delay ends. On later runs, a
 * forced-update code from the stored SysCode stops the flow and only shows the update dialog.
 */
package com.torlaria.gs.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.ActivityResult3;
import com.torlaria.gs.message.resp.LoginResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.SysCode;
import com.torlaria.gs.service.LoginService;
import com.torlaria.gs.service.impl.ActivityServiceImpl;
import com.torlaria.gs.service.impl.UserServiceImpl;

/** 
 * 启动画面 
 */  
public class SplashActivity extends BaseLoginActivity {  
  
	/**
	 * Log tag for this screen's debug messages.
	 */
	public static final String TAG = "SplashActivity";
	
    /**
     * Delay in milliseconds before the next screen opens.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟1秒  
    
    /**
     * Set only on first run; chooses WelcomeActivity and also keeps the home-page task from
     * starting.
     */
    private boolean isWelcomeShow = false;
    
    private MainPageDataTask mainPageTask;
    
    private Handler handler;

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_splash);  
        handler = new Handler();
        // The service field comes from BaseLoginActivity and is set before any login work starts.
        service = new UserServiceImpl();
        AppContext.NormalStart=true;
		// 使用SharedPreferences来记录程序是否已运行过
		SharedPreferences sp = getSharedPreferences("welcome", MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用false作为默认值  
		boolean isFirstIn = sp.getBoolean("first", false);
		
		// 判断程序与第几次运行，如果程序运行了一次则跳转到首页界面  
		if (!isFirstIn) {
			// commit() writes synchronously, so the flag is stored before the first run goes on to
			// the welcome page.
			sp.edit().putBoolean("first", true).commit();
			isWelcomeShow = true;
		} else {
			SysCode sysCode = AppContext.getAppParameter().getSysCode();
			if(sysCode != null && sysCode.getIsfroceupdate() == 1) {	//0:不需要强制更新；1：需要强制更新
				showForceUpdateDialog(sysCode);
				// Returning here skips both the delayed navigation and the task, so the splash
				// stays on the update dialog.
				return ; 
			}
		}
		//主页面异步
		mainPageTask = new MainPageDataTask();
		//判断是否需要登录
		boolean needLogin = needDoLogin();
		
		//延迟timer
        handler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
            	//1、如果主页尚未加载完成，则要取消AsyncTask;
                if (mainPageTask.getStatus() == AsyncTask.Status.RUNNING) {
                	Log.d(TAG, " cancel mainpagedatatask");
                	mainPageTask.cancel(true);
				} 
            	//2、判断是启动欢迎页还是 主界面
                Intent mainIntent;
                if(isWelcomeShow) {
    				mainIntent = new Intent(SplashActivity.this, WelcomeActivity.class);
    			}else {
    				//判断是否直接登录
    				if (needLogin) {
    					mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
    				} else {
    					new LoginService().loginAysnc(SplashActivity.this);
    					mainIntent = new Intent(SplashActivity.this, MainActivity.class);
    				}
    			}
                startActivity(mainIntent);
                SplashActivity.this.finish();  
            }            
        }, SPLASH_DISPLAY_LENGHT);
        //启动异步任务
        if(!isWelcomeShow  && !needLogin) mainPageTask.execute();
	}

	//登录接口回调
    @Override
    protected void doAfterLogin(LoginResult loginResult) {
        AppContext.setParameter("login", true);
        Log.d(TAG, "闪屏页进行登陆操作成功，开始获取主页数据");
        // Starts the home-page fetch once the login callback reports success.
        mainPageTask.execute();
    }
    
    /**
     * 获取主页面 数据
     */
    private class MainPageDataTask extends AsyncTask<Void, Void, ProcessResult>{
    	@Override
    	protected ProcessResult doInBackground(Void... params) {
    		ActivityServiceImpl activityService = new ActivityServiceImpl();
    		// Fetches page 1 of the third-level activities; the result is read in onPostExecute on
    		// the UI thread.
    		ProcessResult process = activityService.getThirdLevelActivity(SplashActivity.this, 1, true);
    		return process;
    	}
    	
    	@Override
    	protected void onPostExecute(ProcessResult result) {
    		super.onPostExecute(result);
    		if(SplashActivity.this == null && !SplashActivity.this.isFinishing()) {
    			return ;
    		}
    		//设置活动
    		if(result != null && 200 == result.getCode()) {
    			ActivityResult3 activityResult = result.getValue(ActivityResult3.class);
    			AppContext.setParameter("activityResult", activityResult);
    			Log.d(TAG, "从闪屏页获取主页活动页面数据成功，并且成功放到了全局缓存中");
    		}
    		super.onPostExecute(result);
    	}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps the user on the splash until the timer moves on.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
