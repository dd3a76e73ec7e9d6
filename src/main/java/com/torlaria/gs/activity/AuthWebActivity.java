/*
 * A web page for the expert-authentication flow, with a single action button that tracks the
 * authentication state. The state arrives as an "authenticate" intent extra and is mapped to an
 * AuthType, which sets the button's style, text and enabled flag. The AuthType is also kept as the
 * button's tag. Tapping the button sends that type's action through GetDataTask in the background,
 * and the result replaces the button state and the page URL. The page can open other screens
 * through a JavaScript bridge, and a custom progress bar follows page loading.
 */
package com.torlaria.gs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncCheckResultTask;
import com.torlaria.android.view.StyleTextView;
import com.torlaria.gs.R;
import com.torlaria.gs.message.AuthenticationMessage;
import com.torlaria.gs.message.resp.AuthenticationResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.AuthenticationService;
import com.torlaria.gs.util.StringUtils;

public class AuthWebActivity extends Activity implements View.OnClickListener{
	
	private ImageView proBar;
	private ImageView proBarBg;
	private String url;
	private WebView wv;
	private StyleTextView action;
	private TextView titleTextView;
	
	/**
	 * 认证状态和按钮样式的对应关系
	 * */
	private static final Integer[] Text_Resuorce = new Integer[]{
		R.drawable.btn_color_grap,
		R.drawable.btn_apply_blue,
		R.drawable.btn_color_grap,
		R.drawable.btn_color_red,
		R.drawable.btn_color_grap,
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_auth_web);
		url = getIntent().getStringExtra("URL");
		
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("高手认证");
		
		// 下面是动态设置Action按钮的样式
		action = (StyleTextView) findViewById(R.id.apply);
		action.setOnClickListener(this);
		action.setResources(Text_Resuorce);
		
		//第一次进入时认证状态会带过来
		int authenticate = getIntent().getIntExtra("authenticate", 1);
		if(authenticate < 0){authenticate = 0;}
		AuthenticationResult.AuthType authType = AuthenticationResult.AuthType.getResult(authenticate);
		// The tag is set only when the button is enabled, because onClick reads the tag as the
		// AuthType whose action is sent.
		if(authType != null && authType.btnEnable){
			action.setTag(authType);
		}else{
			action.setEnabled(false);
		}
		
		// The style uses the raw number even when getResult finds no AuthType; the text is only
		// set when one is found.
		action.changeStyle(authenticate);
		if(authType != null){
			action.setText(authType.desc);
		}
		
		proBarBg = ((ImageView) findViewById(R.id.progressBarBg));
		proBar = (ImageView) findViewById(R.id.progressBar);
		
		findViewById(R.id.leftbutton).setOnClickListener(this);
		findViewById(R.id.rightbutton).setOnClickListener(this);
		
		initWebView();
	}

    private void initWebView() {
        wv = (WebView) findViewById(R.id.word_web_view);
        wv.getSettings().setJavaScriptEnabled(true);
        // The chrome client drives the progress bar and copies each page's title into the header.
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                setProBar(newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                titleTextView.setText(title);
            }
        });

        //add javascript callback
        wv.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void addCheats() {
                Intent intent = new Intent(AuthWebActivity.this, CreateContentOneNewActivity.class);
                AuthWebActivity.this.startActivity(intent);
                return;
            }

            @JavascriptInterface
            public void inviteFriends(){
                Intent intent = new Intent(AuthWebActivity.this, RecommendFragmentActivity.class);
                AuthWebActivity.this.startActivity(intent);
                return;
            }
        }, "javatojs");

        wv.loadUrl(url);
    }

	private void setProBar(int newProgress) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) proBar
				.getLayoutParams();
		layoutParams.height = proBarBg.getHeight();
		// The width is a fraction of the background's width: at progress 40 with a 500 px
		// background, the bar is 200 px wide.
		layoutParams.width = (int) ((newProgress / 100.0) * proBarBg.getWidth());
		proBar.setLayoutParams(layoutParams);
		// Both bars are hidden once loading reaches 100 and shown again as soon as a new load
		// reports less.
		if(newProgress == 100){
			proBar.setVisibility(View.GONE);
			proBarBg.setVisibility(View.GONE);
		}else{
			proBar.setVisibility(View.VISIBLE);
			proBarBg.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The switch carries the label "the", so "break the" behaves like a plain break.
		the: switch (v.getId()) {
		case R.id.leftbutton:
			finish();
			break the;
		case R.id.rightbutton:
			wv.reload();
			break;
		case R.id.apply:
			GetDataTask task = new GetDataTask(this);
			// The tag was set in onCreate or in the last result, so the request uses the current
			// state's action.
			task.execute((AuthenticationResult.AuthType)v.getTag());
			break;
		default:
			break;
		}
	}
	
	private class GetDataTask extends AsyncCheckResultTask<AuthenticationResult.AuthType> {
		public GetDataTask(Activity activity) {
			super(activity, true);
		}
		@Override
		protected ProcessResult doInBackground(AuthenticationResult.AuthType... params) {
			// Only the first parameter is used; its action string becomes the authentication
			// request.
			return new AuthenticationService().auth(new AuthenticationMessage(params[0].action), act.get());
		}
		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			AuthenticationResult ar = (AuthenticationResult)result.getValue(AuthenticationResult.class);
			// A status that maps to no AuthType ends the update here, leaving the button and page
			// unchanged.
			AuthenticationResult.AuthType authR = AuthenticationResult.AuthType.getResult(ar.getAuthenticate());
			if(authR == null){
				return;
			}
			action.changeStyle(authR.status);
			action.setText(authR.desc);
			wv.loadUrl(ar.getUrl());
			if(authR.btnEnable){
				action.setEnabled(true);
			}else{
				action.setEnabled(false);
			}
			// Storing the new AuthType means the next tap sends the action for the updated state.
			action.setTag(authR);
			
		}
	}
	
	 @Override
	protected void onResume() {
		super.onResume();
			// The page from the intent is loaded again each time the activity returns to the
			// foreground, for example after a screen opened through the bridge. This also replaces
			// any URL loaded from an authentication result.
			if(wv != null && !StringUtils.isEmpty(url)){
				wv.loadUrl(url);
			}
	}
	
}
