/*
 * Bottom-anchored dialog asking a visitor to log in, titled from a string resource ID and shown on
 * construction. Either login button opens LoginActivity, stores login_type in AppContext (0 for
 * qq_login_btn, 1 for sina_login_btn) and dismisses. Cancel only dismisses.
 */
package com.torlaria.gs.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.app.AppContext;

public class LoginDialog implements View.OnClickListener{
	private Dialog dialog;
	private Context mContext;

	public LoginDialog(Context context,int Rid){
		mContext = context;
		dialog=new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.visitor_mode, null);
		initPop(view,Rid);
	}
	
	public void initPop(View convertView, int Rid){
		Window window = dialog.getWindow();  
        window.setGravity(Gravity.BOTTOM);  
        window.setWindowAnimations(R.style.visitor_style);
        TextView text = (TextView)convertView.findViewById(R.id.dialog_title);
        // Rid must name a string resource, or getString throws Resources.NotFoundException.
        text.setText(mContext.getResources().getString(Rid));
		convertView.findViewById(R.id.visitor_cancel).setOnClickListener(this);
		convertView.findViewById(R.id.qq_login_btn).setOnClickListener(this);
		convertView.findViewById(R.id.sina_login_btn).setOnClickListener(this);
        dialog.show();
        dialog.setContentView(convertView);
	}
	
	/**
	 * Reopens the same dialog after a dismiss, since the constructor already showed it once.
	 */
	public void show(){
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.visitor_cancel:
				dialog.dismiss();
				break;

			case R.id.qq_login_btn:
				Intent intent= new Intent();  
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				// Set before the new activity is created, because startActivity only queues the
				// launch.
				AppContext.setParameter("login_type", 0);
				dialog.dismiss();
				break;

			case R.id.sina_login_btn:
				Intent i= new Intent();
				i.setClass(mContext, LoginActivity.class);
				mContext.startActivity(i);
				AppContext.setParameter("login_type", 1);
				dialog.dismiss();
				break;

			default:
				break;
		}
	}
	
}
