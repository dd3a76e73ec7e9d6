/*
 * Lets the user edit their own profile, starting from the MyInfo passed in the launching Intent.
 * initUI fills the fields and binds the click handlers. Gender, birthday and city are chosen
 * through a popup, a date picker and a two-wheel province/city dialog, and each writes its choice
 * into a display TextView. The finish button checks the name and title lengths, builds an
 * UpdatePersonInfoMessage from the current field contents and runs UpdatePersonInfoTask. On
 * success the task updates the cached user in AppContext and closes the screen; otherwise it shows
 * a hint popup.
 */
package com.torlaria.gs.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.UpdatePersonInfoMessage;
import com.torlaria.gs.message.resp.UpdatePersonInfoResult;
import com.torlaria.gs.model.MyInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.UpdatePersonInfoServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.torlaria.gs.wheel.widget.ArrayWheelAdapter;
import com.torlaria.gs.wheel.widget.CityUtil;
import com.torlaria.gs.wheel.widget.OnWheelChangedListener;
import com.torlaria.gs.wheel.widget.WheelView;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.logging.Log;

/**
 * 修改个人信息界面
 */
public class MyInfoEditActivity extends BaseActivity implements OnClickListener {

    /**
     * Only two messages are logged: the start of a submit and a failed background call.
     */
    private static final Log log = LogFactory.getLog(MyInfoEditActivity.class);

    private EditText my_name;  
    private EditText my_sign;
    //gender birth city  
    private TextView my_gender_display;
    private TextView my_birth_display;
    private TextView my_city_display;
    private RelativeLayout gender_layout,birth_layout,city_layout;
    private EditText my_info_title;
    private RelativeLayout mainLayout;
    private MyInfo my_Info;
    /**
     * The last warning toast is kept here, and both kinds of text watcher reuse and replace it.
     */
    private Toast toast;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_info_edit_activity_2);
		
		// If this extra is missing, initUI never runs, so no fields are filled and no click
		// listeners are bound.
		my_Info = (MyInfo) getIntent().getSerializableExtra("com.torlaria.gs.intent.my.info");
		
		if(my_Info!=null){//判断是否成功获得此页面的信息
			// The id is stored in the static USERID field, and the submit handler later reads it
			// into the outgoing message.
			USERID = my_Info.getUserid();
			initUI(my_Info);
			
		}
	}
	private void initUI(MyInfo mInfo){
		((TextView)findViewById(R.id.my_title)).setText(getResources().getString(R.string.myinfo_edit_title));
		((ImageView)findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);
		((ImageView)findViewById(R.id.btn_search)).setImageDrawable(getResources().getDrawable(R.drawable.my_info_finish_btn));
		findViewById(R.id.arrow).setVisibility(View.GONE);
		
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		my_info_title = (EditText) findViewById(R.id.my_info_title);
		my_name = (EditText) findViewById(R.id.my_name);
		// Both limits are 12 units, which is 24 ASCII chars; the submit check counts the same
		// way.
		my_name.addTextChangedListener(new myTextWatcher(my_name, 12));
		my_info_title.addTextChangedListener(new myTextWatcher(my_info_title, 12));
		//文本框
		my_gender_display = (TextView) findViewById(R.id.my_gender_display);
		my_birth_display = (TextView) findViewById(R.id.my_birth_display);
		my_city_display = (TextView) findViewById(R.id.my_city_display);
		my_sign = (EditText) findViewById(R.id.my_sign);	
		// The signature limit is 200 raw chars, counted with length() rather than the half-unit
		// rule used for name and title.
		my_sign.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Once the text exceeds 200 chars, each further edit shows the warning again, but
				// the text is not trimmed.
				if(s.length()>200){
					if(toast != null){
					  toast.show();
					}
					
					toast = Toast.makeText(MyInfoEditActivity.this, "字数超出上限", Toast.LENGTH_SHORT);
					toast.show();
				}
				
			}
		});
		
		//三个layout
		gender_layout = (RelativeLayout) findViewById(R.id.layout4);
		birth_layout = (RelativeLayout) findViewById(R.id.layout5);
		city_layout = (RelativeLayout) findViewById(R.id.layout7);
		
		
		//绑定监听事件
		findViewById(R.id.btn_menu).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		//填入原个人信息
		my_name.setText(mInfo.getUsername());
		// equals is called directly on getGender(), so the gender must be non-null here. Values
		// other than F and M are shown as they are.
		if(mInfo.getGender().equals("F")){
			my_gender_display.setText("女");
		}else if(mInfo.getGender().equals("M")){
			my_gender_display.setText("男");
		}else{
			my_gender_display.setText(mInfo.getGender());
		}
		
		my_birth_display.setText(mInfo.getBday());
		my_sign.setText(mInfo.getDesc());
		// The title is filled only when it is non-empty, so an empty title leaves the layout's
		// default content in place.
		if(!StringUtils.isEmpty(mInfo.getTitle())){
			my_info_title.setText(mInfo.getTitle());
		}
		my_city_display.setText(mInfo.getCity());
		//添加监听
		gender_layout.setOnClickListener(this);
		birth_layout.setOnClickListener(this);
		city_layout.setOnClickListener(this);

	}
	
	/**
	 * Offers two choices. The first writes 男 and the second writes 女 into the display, and the
	 * submit handler maps them back to M and F.
	 */
	private void PickGender(){
		ArrayList<String> names = new ArrayList<String>();
		String male = "男";
		String female = "女";
		names.add(male);
		names.add(female);
		final PicturePopWindow mPop = new PicturePopWindow(MyInfoEditActivity.this, names);
		mPop.setPopListener(new PicturePopWindow.PicturePopListener(){
			
			public void actionFirst(){
				my_gender_display.setText("男");
			}

			public void actionSecond() {
				my_gender_display.setText("女");
			}

			@Override
			public void actionThird() {
				// Only the third action dismisses the popup.
				mPop.dismiss();
			}
			
		});
	}
	/**
	 * 日期选取对话框
	 * @param view
	 * @return
	 */
	protected Dialog datePickDlg(final TextView view) {  
        // The picker opens on the current date.
        Calendar calendar=Calendar.getInstance();   
        DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener() {   
            @Override  
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {  
            	// DatePicker months are zero-based, so 1 is added. Month index 8 is September, the
            	// last one-digit month, which is why the test below is month < 9.
            	String smonth = String.valueOf(month+1);
            	String day = String.valueOf(dayOfMonth);
            	// Example: month index 1 and day 5 become "02" and "05".
            	if(month < 9){
            		smonth = "0"+(month+1);
            	}
            	if(dayOfMonth<10){
            		day="0"+dayOfMonth;
            	}
            	//计算星座
            	String xingZuo="";
            	// The padded strings are parsed back to ints for the sign test. Month 2, day 5
            	// matches day_int <= 18 in the first branch and gives 水瓶座.
            	int smonth_int = Integer.parseInt(smonth);
            	int day_int = Integer.parseInt(day);
            	// The sign is picked from month and day by boundary days; every day falls in one
            	// branch.
            	if((day_int>20 & smonth_int==1) | (day_int<=18 & smonth_int ==2)){
            		xingZuo = "水瓶座";
            	}else if((day_int>=19 & smonth_int==2) | (day_int<=20 & smonth_int ==3)){
            		xingZuo = "双鱼座";
            	}else if((day_int>=21 & smonth_int==3) | (day_int<=19 & smonth_int ==4)){
            		xingZuo = "白羊座";
            	}else if((day_int>=20 & smonth_int==4) | (day_int<=20 & smonth_int ==5)){
            		xingZuo = "金牛座";
            	}else if((day_int>=21 & smonth_int==5) | (day_int<=21 & smonth_int ==6)){
            		xingZuo = "双子座";
            	}else if((day_int>=22 & smonth_int==6) | (day_int<=22 & smonth_int ==7)){
            		xingZuo = "巨蟹座";
            	}else if((day_int>=23 & smonth_int==7) | (day_int<=22 & smonth_int ==8)){
            		xingZuo = "狮子座";
            	}else if((day_int>=23 & smonth_int==8) | (day_int<=22 & smonth_int ==9)){
            		xingZuo = "处女座";
            	}else if((day_int>=23 & smonth_int==9) | (day_int<=23 & smonth_int ==10)){
            		xingZuo = "天枰座";
            	}else if((day_int>=24 & smonth_int==10) | (day_int<=21 & smonth_int ==11)){
            		xingZuo = "天蝎座";
            	}else if((day_int>=22 & smonth_int==11) | (day_int<=21 & smonth_int ==12)){
            		xingZuo = "射手座";
            	}else if((day_int>=22 & smonth_int==12) | (day_int<21 & smonth_int ==1)){
            		xingZuo = "摩羯座";
            	} 
            	
            	// The result has the form year-MM-dd( sign ), and that whole string is later sent
            	// as the birthday.
            	view.setText(new StringBuilder().append(year).append("-").append(smonth).append("-")  
                    .append(day).append("( ").append(xingZuo).append(" )").toString()); 
            }  
        };  
        // The listener above is the only place that writes the chosen date into the given view.
        Dialog dialog=new DatePickerDialog(this, dateListener,calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );  
        return dialog;  
    }
	
	/**
	 * 城市选择对话框
	 * @param text_view
	 */
	protected void doCityDlg(final TextView text_view){
		// Any exception while building or showing the dialog is printed and swallowed, so the city
		// stays unchanged.
		try{
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);   
		View view=inflater.inflate(R.layout.cities_layout, null);    	
		final  Dialog dialog=new Dialog(this);   
		// The dialog cannot be cancelled, so it closes only through the two buttons.
		dialog.setCancelable(false);  
		dialog.setContentView(view);

		LinearLayout districtWheel = (LinearLayout) view.findViewById(R.id.districtwheel);
		final WheelView province = (WheelView) districtWheel.findViewById(R.id.country);
		final WheelView city = (WheelView)districtWheel.findViewById(R.id.city);
		 
		RelativeLayout button = (RelativeLayout) view.findViewById(R.id.wheelbutton);
	    Button nobutton = (Button)button.findViewById(R.id.wheelbuttonno);
	    Button yesbutton = (Button)button.findViewById(R.id.wheelbuttonyes);
	    
	    nobutton.setOnClickListener(new OnClickListener() {        
	         @Override
	         public void onClick(View v) {
	             dialog.dismiss();
	         }
	    });
	    
	    yesbutton.setOnClickListener(new OnClickListener() {  
	        @Override    
	        public void onClick(View v) {
	            int p = province.getCurrentItem();
	            int c = city.getCurrentItem();                       
	            // The province and city indexes are turned into display text by CityUtil.getCitis.
	            text_view.setText(CityUtil.getCitis(p, c));
	            dialog.dismiss();    
	        }    
	    });	
		 
		String provinces[] = CityUtil.province;
		final String cities[][] = CityUtil.cities;
		// Both wheels show seven rows, and only the province wheel wraps around.
		province.setVisibleItems(7);
		city.setVisibleItems(7);
		province.setCyclic(true);
		province.setAdapter(new ArrayWheelAdapter<String>(provinces));
		// Each province change swaps in a new city adapter built from that province's row in
		// cities. The city wheel gets its adapter only through this listener.
		province.addChangingListener(new OnWheelChangedListener() {
	        public void onChanged(WheelView wheel, int oldValue, int newValue) {       
	            city.setAdapter(new ArrayWheelAdapter<String>(cities[newValue]));
	        }
	    });
	    // This is called after the listener is attached, so the starting province index is 1.
	    province.setCurrentItem(1);

	    Window w = dialog.getWindow();
	    w.setGravity(Gravity.CENTER);    
	    // The window spans the screen width and is sized to its content in height.
	    w.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	    w.setBackgroundDrawable(new BitmapDrawable());   
	    dialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}					    
	}
	
	@Override
	public void onClick(View v) {

		// One handler serves the back and finish buttons and the three picker rows.
		switch (v.getId()) {
		case R.id.btn_menu://返回
			finish();
			break;
		case R.id.btn_search://完成提交
			log.info("start to update user Info!!!");
			new MyInfo();	
			// Checks run in order and stop at the first failure with a popup. An empty name fails,
			// but an empty title is allowed.
			if(my_name.getText().toString().equals("")){
				HintDlgUtils.showPopUp(this, mainLayout, "用户名不能为空");
			    break;
			}
			// The limit is 12 units, counted the same way as the watchers, so 24 ASCII chars
			// or 12 wide ones pass.
			if(unitLength(my_name) > 12){
				HintDlgUtils.showPopUp(this, mainLayout, "字数超出上限");
			    break;
			}
			if(unitLength(my_info_title) > 12){
				HintDlgUtils.showPopUp(this, mainLayout, "字数超出上限");
			    break;
			}
		UpdatePersonInfoMessage message = new UpdatePersonInfoMessage();	
		message.setUserName(my_name.getText().toString());
		message.setCity(my_city_display.getText().toString());
		message.setBday(my_birth_display.getText().toString());
		message.setDesc(my_sign.getText().toString());
		message.setUserId(USERID);
		// Any display text other than 男, including an unmapped original value, is sent as F.
		if(my_gender_display.getText().toString().equals("男")){
			message.setGender("M");
		}else{
			message.setGender("F");
		}
		// The message code is fixed for this request type.
		message.setMsgCode("3025");
		message.setTitle(my_info_title.getText().toString());
		// The task's constructor shows a progress dialog right away, before the background work
		// starts.
		new UpdatePersonInfoTask(this).execute(message);
			break;
		case R.id.layout4:
			//性别
			PickGender();
			break;
		case R.id.layout5:
			//生日
			datePickDlg(my_birth_display).show();
			break;
		case R.id.layout7:
			//城市
			doCityDlg(my_city_display);
			break;
		default:
			break;
		}

	}
	
	/**
	 * A throwaway watcher is built only to reuse calculateLength. The 12 passed here plays no part
	 * in the count.
	 */
	private long unitLength(EditText edt){
		return new myTextWatcher(edt, 12).calculateLength(edt.getText());
	}
	
	/**
	 * The field is static, so every instance of this activity shares one value, and the latest
	 * onCreate that got an extra wins.
	 */
	private static String USERID;
	//异步线程，修改个人信息
	private class UpdatePersonInfoTask extends AsyncTask<UpdatePersonInfoMessage, Void, ProcessResult>{
		
		/**
		 * doInBackground saves the message here, and onPostExecute reads it to update the cached
		 * user.
		 */
		private UpdatePersonInfoMessage message;
		private ProcessResult result;
		private CustomProgressDialog pDialog;
		
		/**
		 * The progress dialog is created and shown on the constructing thread, then dismissed in
		 * onPostExecute.
		 */
		public UpdatePersonInfoTask(Context ctx){
			pDialog = CustomProgressDialog.createDialog(ctx);
			pDialog.show();
		}
		
		@Override
		protected ProcessResult doInBackground(UpdatePersonInfoMessage... params) {
			message = params[0];	
			try {
				UpdatePersonInfoServiceImpl service = new UpdatePersonInfoServiceImpl();
				// Any exception is only logged and leaves result null, which onPostExecute reports
				// as a network failure.
				result = service.updatePersonInfo(MyInfoEditActivity.this, message);
			} catch (Exception e) {
				log.info("no result return!!");
			}			
			return result;
		}
		
		@Override
		protected void onPostExecute(ProcessResult result) {
			super.onPostExecute(result);
			// If the activity is finishing, the method returns before any dialog or cache work.
			if(MyInfoEditActivity.this == null || MyInfoEditActivity.this.isFinishing()){
				return ;
			}
			pDialog.dismiss();
			if(result!=null){
				
				// Code 200 means the value holds an UpdatePersonInfoResult. Any other code means
				// the value is cast to Integer below.
				if(result.getCode() == 200){//若成功，返回的是UpdatePersonInfoResult类
					UpdatePersonInfoResult update_result = result.getValue(UpdatePersonInfoResult.class);
					// Operate code 0 is success. Any other operate code is treated as a duplicate
					// name.
					if(update_result.getOperateCode() == 0){
						// 更改缓存里的个人信息
						AppContext.user.updateAfterModify(MyInfoEditActivity.this, message);
						HintDlgUtils.showPopUpNotice(MyInfoEditActivity.this, mainLayout, "修改成功！");
						HintDlgUtils.setOnDismissListener(new HintDlgUtils.onDismissListener() {
							
							@Override
							public void DismissDialog() {
								// Only when the success notice is dismissed does this flag get set
								// and the screen close.
								AppContext.setParameter("PERSIONBCK", 1);
								finish();
								
							}
						});
					}else{
						//名字重复
						HintDlgUtils.showPopUpNotice(MyInfoEditActivity.this, mainLayout, "名字已被占用啦");
					}
					
				}else{//若不成功，先看看是否是名字重复的问题
					// Error value 4 means a duplicate name, and every other value gets the network
					// message.
					int msg = (Integer)result.getValue();
					if(msg == 4){
						HintDlgUtils.showPopUp(MyInfoEditActivity.this, mainLayout, "名字已被占用啦");
						
					}else{
						HintDlgUtils.showPopUp(MyInfoEditActivity.this, mainLayout, "网络状况很糟啊\n换个姿势试试吧");
					}
				}				
				
			}else{
				HintDlgUtils.showPopUp(MyInfoEditActivity.this, mainLayout, "网络状况很糟啊\n换个姿势试试吧");
			}
		}
		
	}
	
	/**
	 * Builds a leave-without-saving confirmation: the positive button finishes the activity and
	 * the negative one only closes the dialog.
	 */
	private void makeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您更改的个人信息还未上传,确定要离开此页面吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		});
		builder.setNegativeButton("\t取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		AlertDialog al_dialog = builder.create();
		al_dialog.show();
	}

	//输入监听器
	private class myTextWatcher implements TextWatcher{
		private int mEditStart;
		private int mEditEnd;
		private int MAX_COUNT;
		private EditText m_edt;
		/**
		 * The watcher works on the field it is bound to, and num is the limit in half-width units.
		 */
		public myTextWatcher(EditText edt, int num){
			this.m_edt = edt;
			this.MAX_COUNT = num;
		};
		@Override
		public void afterTextChanged(Editable s) {
			// The caret position is saved before the check so it can be restored afterwards.
			mEditStart = m_edt.getSelectionStart();
            mEditEnd = m_edt.getSelectionEnd();

            // The watcher detaches itself while it touches the field and reattaches at the end, so
            // its own calls cannot re-enter it.
            m_edt.removeTextChangedListener(this);

            // Going over the limit only shows a warning, and the text is kept.
            if(calculateLength(s.toString()) > MAX_COUNT){
            	if(toast != null){
        			  toast.show();
        			}
            	toast = Toast.makeText(MyInfoEditActivity.this, "字数超出上限", Toast.LENGTH_SHORT);
            	toast.show();
            }
            // Only the saved start is restored, so a selected range collapses to a caret at its
            // start.
            m_edt.setSelection(mEditStart);

            m_edt.addTextChangedListener(this);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			
		}
		
		 /**
         * 计算输入内容的长度，ASCII字符按半个计
         *
         * @param c
         * @return
         */
        private long calculateLength(CharSequence c) {
            // Chars with codes 1 to 126 count as 0.5 and all others count as 1. Example: "ab中"
            // gives 0.5 + 0.5 + 1 = 2.
            double len = 0;
            for (int i = 0; i < c.length(); i++) {
                int tmp = (int) c.charAt(i);
                if (tmp > 0 && tmp < 127) {
                    len += 0.5;
                } else {
                    len++;
                }
            }
            // Math.round rounds halves up, so 25 ASCII chars give 12.5, which rounds to 13 and
            // exceeds a limit of 12.
            return Math.round(len);
        }

		
	}

}
