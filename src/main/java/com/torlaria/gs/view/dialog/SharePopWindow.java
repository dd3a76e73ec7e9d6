/*
 * Shows a centered share-target dialog as soon as it is constructed, forwards each tap as an
 * integer share type to a SharePopWindowListener, then closes itself. All eight target buttons
 * route through onClick, which reads the type from the tapped view's tag.
 */
package com.torlaria.gs.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.torlaria.gs.R;

import java.util.List;

public class SharePopWindow implements View.OnClickListener {
	
	private Dialog dialog;
	private SharePopWindowListener listener;

	public SharePopWindow(Context context) {
		this.dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = LayoutInflater.from(context);
		View dlgView = inflater.inflate(R.layout.share_popwindow, null);
		initPop(dlgView, null);
	}
	
	private void initPop(View dlgView, List<String> textContent) {
		dlgView.findViewById(R.id.share_wechat).setOnClickListener(this);
		dlgView.findViewById(R.id.share_wechatMoments).setOnClickListener(this);
		dlgView.findViewById(R.id.share_sinaWeibo).setOnClickListener(this);
		dlgView.findViewById(R.id.share_QZone).setOnClickListener(this);
		dlgView.findViewById(R.id.share_renren).setOnClickListener(this);
		dlgView.findViewById(R.id.share_douban).setOnClickListener(this);
		dlgView.findViewById(R.id.share_evernote).setOnClickListener(this);
		dlgView.findViewById(R.id.share_copy).setOnClickListener(this);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		// Content is set after show() so the AlertDialog's own layout, installed on first show,
		// does not replace it.
		dialog.setContentView(dlgView);
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	/**
	 * Reopens the same dialog, with its buttons already wired, after dismiss().
	 */
	public void show(){
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// Each button's tag must hold integer text, or parseInt throws; a listener must be set
		// before any tap, since it is called unchecked.
		int tag = Integer.parseInt(v.getTag().toString()); // 分享类型
		listener.onClickBtn(tag);
		dialog.dismiss();
	}
	
	public void setPopListener(SharePopWindowListener listener){
		this.listener = listener;
	}
	
	/**
	 * 分享弹窗监听器
	 */
	public interface SharePopWindowListener {
		/**
		 * 按钮监听器
		 * 
		 * @param tag 被点击按钮的标签
		 */
		void onClickBtn(int tag);
	}
}
