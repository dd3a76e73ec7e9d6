/*
 * Collects a feedback text and a contact string and submits them in the background. onCreate
 * builds the FeedBackService and attaches length watchers to both input fields. It also sets up
 * the nav bar, where the back button closes the screen and the "left_text" view acts as the submit
 * button. Submitting validates both fields and then starts GetDataTask with the two strings. The
 * task calls service.feed off the main thread. On code 200 it shows a success popup whose callback
 * finishes the activity; otherwise it shows a network-error popup.
 */
package com.torlaria.gs.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.Callback;
import com.torlaria.gs.service.FeedBackService;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;

public class FeedBackActivity extends BaseActivity {
	
	
	/**
	 * Created in onCreate and used from GetDataTask's background thread, so it must exist before
	 * any submit.
	 */
	FeedBackService service;
	private TextView countTipsTV;
	/**
	 * Shared by both watchers so a new over-limit warning cancels the previous toast instead of
	 * queueing behind it.
	 */
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_activity);
		service = new FeedBackService(this);
		countTipsTV = (TextView)findViewById(R.id.countTips);
		initNavBar();
		((EditText)findViewById(R.id.fbcontentText)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The counter appears only beyond 100 characters. For example, 150 characters
				// shows "150/5000"; at 100 or fewer it is hidden.
				if (s.length() > 100) {
					countTipsTV.setVisibility(View.VISIBLE);
					countTipsTV.setText(new StringBuilder(s.length() + "").append("/5000").toString());
				} else {
					countTipsTV.setVisibility(View.GONE);
				}
				// This only warns, on every edit while the length is 5000 or more; the input is
				// not truncated, so rightBtnAction's length check is what blocks submission.
				if (s.length() >= 5000) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(FeedBackActivity.this, "字数超出上限", Toast.LENGTH_SHORT);
					toast.show();
				}
				
			}
		});
		((EditText)findViewById(R.id.tel)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The contact field warns from 31 characters; rightBtnAction separately refuses
				// submission at 30 or more.
				if (s.length() > 30) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(FeedBackActivity.this, "字数超出上限", Toast.LENGTH_SHORT);
					toast.show();
				}
				
			}
		});
	}
	
	
	/**
	 * The left_text view is relabelled as the submit action and wired to rightBtnAction, while
	 * left_btn keeps the back behaviour.
	 */
	private void initNavBar() {
		((ImageView) findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);
		findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leftBtnAction();
			}
		});
		findViewById(R.id.arrow).setVisibility(View.GONE);
		((TextView) findViewById(R.id.my_title)).setText("意见反馈");
		((ImageView) findViewById(R.id.btn_search)).setVisibility(View.GONE);
		findViewById(R.id.left_text).setVisibility(View.VISIBLE);
		TextView tv = ((TextView) findViewById(R.id.left_text));
		tv.setText("提交");
		// 10dp is converted to pixels so the padding scales with screen density.
		int padding = UiUtils.convertDIP2PX(getApplicationContext(), 10);
		tv.setPadding(padding, 0, padding, 0);
		// Clears the background so the submit label renders as plain text.
		tv.setBackgroundDrawable(null);
		findViewById(R.id.left_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rightBtnAction();
			}
		});
	}

	private void leftBtnAction() {
		System.out.println("click left action");
		this.finish();
	}

	private void rightBtnAction() {
		System.out.println("click right action");
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than always hiding it.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,  
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		EditText fbView = (EditText)findViewById(R.id.fbcontentText);
		EditText telView = (EditText)findViewById(R.id.tel);
		String fbcontentText = "" + fbView.getText();
		String tel = "" + telView.getText();
		
		// Checks run in a fixed order: empty content, empty contact, content of 5000 or more,
		// contact of 30 or more. Only the first failure is shown, and the task starts only when
		// all of them pass.
		if(StringUtils.isBlank(fbcontentText)){
			HintDlgUtils.showPopUp(FeedBackActivity.this, findViewById(R.id.feedback), "请输入建议内容" );
		}else if(StringUtils.isBlank(tel)){
			HintDlgUtils.showPopUp(FeedBackActivity.this, findViewById(R.id.feedback), "请输入您的联系方式" );
		}else if(fbcontentText.length() >= 5000){
			HintDlgUtils.showPopUpNotice(FeedBackActivity.this, findViewById(R.id.feedback), "字数超出上限" );
		}else if(tel.length() >= 30){
			HintDlgUtils.showPopUpNotice(FeedBackActivity.this, findViewById(R.id.feedback), "字数超出上限" );
		}else{
			// Array order is content then contact, matching param[0] and param[1] in
			// doInBackground.
			new GetDataTask(this).execute(new String[]{fbcontentText,tel});
		}			
	}

	
	private class GetDataTask extends AsyncTask<String, Void, ProcessResult> {

		CustomProgressDialog dialog;
		
		Context ctx;

		public GetDataTask(Context ctx) {
			this.ctx = ctx;
			this.dialog = CustomProgressDialog.createDialog(ctx);
		}

		@Override
		protected ProcessResult doInBackground(String ... param) {				
			// Runs on a worker thread; any exception thrown by feed is not caught here.
			return service.feed(param[0], param[1]);
		}

		@Override
		protected void onPostExecute(ProcessResult result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the isFinishing check, so it is closed even when the
			// activity is going away.
			dialog.dismiss();
			// Skips the popups if the activity is already finishing, since they are anchored to
			// its views.
			if( FeedBackActivity.this != null && !FeedBackActivity.this.isFinishing()){
				// Only code 200 counts as success; a null result or any other code falls to the
				// network-error popup.
				if( result != null && result.getCode() == 200 ){
					// The callback finishes the activity once the notice has been shown for the
					// given 2000 duration.
					HintDlgUtils.showPopUpNotice(ctx, findViewById(R.id.feedback), "您的意见已被提交！" , 2000, new Callback(){
	                    @Override
	                    public void call(Object obj) {
	                        FeedBackActivity.this.finish();
	                    }
	                });
				}else{
					HintDlgUtils.showPopUp(ctx, findViewById(R.id.feedback), "网络状况很糟啊\n换个姿势试试吧");
				}
			}
		}
	}
	
}
