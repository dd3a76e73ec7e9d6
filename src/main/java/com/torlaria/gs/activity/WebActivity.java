/*
 * Shows the page from the "URL" intent extra in a JavaScript-enabled WebView, with the header
 * title set from the page. A custom bar grows with load progress and hides at 100. The left button
 * closes the screen and the right one reloads the page.
 */
package com.torlaria.gs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;

public class WebActivity extends Activity {
	private ImageView proBar;
	private ImageView proBarBg;
	private TextView titleTextView;
	private WebView wv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);
		
		titleTextView = (TextView)findViewById(R.id.title);
		
		wv = (WebView) findViewById(R.id.word_web_view);
		wv.getSettings().setJavaScriptEnabled(true);
		// The chrome client handles both the progress bar and the title updates.
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				setProBar(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleTextView.setText(title);
			}
			
		});
		wv.loadUrl(getIntent().getStringExtra("URL"));
		
		proBarBg = (ImageView) findViewById(R.id.progressBarBg);
		proBar = (ImageView) findViewById(R.id.progressBar);
		
		//左边的按钮点击事件
		findViewById(R.id.leftbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//右边的按钮点击事件
		findViewById(R.id.rightbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新加载
				wv.reload();
			}
		});
	}
	
	// 加载进度条
	private void setProBar(int progress) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) proBar.getLayoutParams();
		layoutParams.height = proBarBg.getHeight();
		layoutParams.width = (int) (progress / 100.0 * proBarBg.getWidth());
		proBar.setLayoutParams(layoutParams);
		if (progress == 100) {
			proBar.setVisibility(View.GONE);
			proBarBg.setVisibility(View.GONE);
		} else {
			// Shown again below 100, so a reload brings the bar back.
			proBar.setVisibility(View.VISIBLE);
			proBarBg.setVisibility(View.VISIBLE);
		}
	}
}
