/*
 * Header of a user profile page. After inflation it binds its child views, and setData fills in
 * follow and fan counts, title, name with a gender icon, avatar, verified badge and the new-fans
 * dot from a UserInfo. As a UserInfoViewPager.OnSingleTouchListener, onSingleTouch routes each tap
 * by view id to the object passed to setFartherView, acting only when it is a NewMyInfoFragment or
 * NewMyInfoFragmentActivity.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.NewMyInfoFragment;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

/**
 * 个人中心头部：用户信息
 */
public class MyHighandInfoView extends LinearLayout implements UserInfoViewPager.OnSingleTouchListener{
	
	private CircularImage icon;
	private TextView userName;
	private TextView title;
	private TextView attention_text;
	private TextView fans_text;
	public  ImageView fansDot;
	public  ImageView verifyIcon;
	private LinearLayout attentionLayout;
	private LinearLayout fansLayout;
	private RelativeLayout roundlay;//中间圆圈的背景布局

	/**
	 * Typed as Object so either host type can be stored; onSingleTouch checks it with instanceof
	 * and does nothing for any other value, including null.
	 */
	private Object fatherView;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
	
	public MyHighandInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		// Runs once the XML children exist; every field that setData and onSingleTouch use is
		// looked up here, and the avatar and badge are raised above their sibling views.
		super.onFinishInflate();
		icon = (CircularImage) findViewById(R.id.userIcon);
		icon.bringToFront();
		roundlay = (RelativeLayout) findViewById(R.id.roundlay);
		userName = (TextView) findViewById(R.id.userName);
		title = (TextView) findViewById(R.id.title);
		attentionLayout = (LinearLayout) findViewById(R.id.attention);
		attention_text = (TextView) attentionLayout.findViewById(R.id.attention_text);
		fansLayout = (LinearLayout) findViewById(R.id.fans);
		fans_text = (TextView) fansLayout.findViewById(R.id.fans_text);
		fansDot = (ImageView) findViewById(R.id.fans_dot);
		verifyIcon = (ImageView) findViewById(R.id.verifyIcon);
		verifyIcon.bringToFront();
	}
	
	public void setData(UserInfo userInfo){
		if(userInfo.newFansNum>0){
			fansDot.setVisibility(View.GONE);
		}
		attention_text.setText(Utils.numberShower(userInfo.attentioncount));
		fans_text.setText(Utils.numberShower(userInfo.fanscount));
		title.setText(userInfo.title);
		// For the logged-in user's own profile, RedDotMsgTips alone decides the dot, replacing the
		// result of the newFansNum check above.
		if(AppContext.getLoginUserId().equals(userInfo.getUserid())){
			if(RedDotMsgTips.hasNewFans()) {
				fansDot.setVisibility(View.VISIBLE);
			} else {
				fansDot.setVisibility(View.GONE);
			}
		}
		Drawable drawable;
		// F or 女 selects the female icon, M or 男 the male one, and any other value also gets the
		// male icon.
		if(userInfo.getGender().equals("F") | userInfo.getGender().equals("女")){
			drawable = getResources().getDrawable(R.drawable.female);
		}else if(userInfo.getGender().equals("M") | userInfo.getGender().equals("男")){
			drawable = getResources().getDrawable(R.drawable.male);
		}else{
			drawable = getResources().getDrawable(R.drawable.male);
		}
		
		// setCompoundDrawables draws with the drawable's bounds as given, so they are set to its
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		userName.setCompoundDrawables(null, null, drawable, null);
		userName.setText(userInfo.getUsername());
		imageLoader.displayImage(userInfo.getIcon(), icon,options);
		// usertype 1 shows the verified badge; other types make it INVISIBLE, which keeps its
		// space in the layout.
		if(userInfo.getUsertype()==1){
			verifyIcon.setVisibility(View.VISIBLE);
		}else{
			verifyIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * true hides the dot with GONE, false shows it.
	 */
	public void setFansDotVisibility(boolean hidden){
		if(hidden){
			fansDot.setVisibility(View.GONE);
		}else{
			fansDot.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置头像
	 * 
	 */
	public void setUserIcon(Bitmap bitmap) {
		icon.setImageBitmap(bitmap);
	}
	
	public void setFartherView(Object fartherView){
		this.fatherView = fartherView;
	}
	
	public List<View> getClickableView() {
		// The order is avatar circle, follow count, fan count; Arrays.asList gives a fixed-size
		// list.
		View[] vs = {roundlay, attentionLayout, fansLayout};
		return Arrays.asList(vs);
	}
	
	@Override
	public void onSingleTouch(View v) {
		switch (v.getId()) {
		case R.id.roundlay://点击头像弹出选择框
			if(fatherView instanceof NewMyInfoFragment){
				((NewMyInfoFragment) fatherView).setType(1);
				((NewMyInfoFragment) fatherView).changeUserIcon();
			}
			break;
		case R.id.attention:
			if(fatherView instanceof NewMyInfoFragment){
				((NewMyInfoFragment) fatherView).seeAttentionFriend();
			}
			if(fatherView instanceof NewMyInfoFragmentActivity){
				((NewMyInfoFragmentActivity) fatherView).seeAttentionFriend();
			}
			break;
		case R.id.fans:
			if(fatherView instanceof NewMyInfoFragment){
				((NewMyInfoFragment) fatherView).seeFans();
				// Opening the fans list from the fragment also clears the dot and resets the
				// stored new-fans count to 0; the activity path leaves both unchanged.
				if(fansDot.getVisibility() == View.VISIBLE) {
					fansDot.setVisibility(View.INVISIBLE);
					RedDotMsgTips.setNewFans(0);
				}
			}
			if(fatherView instanceof NewMyInfoFragmentActivity){
				((NewMyInfoFragmentActivity) fatherView).seeFans();
			}
			break;
		// Any other id sets type 0 and opens the change-background popup, on the fragment only.
		default:
			if(fatherView instanceof NewMyInfoFragment){
				((NewMyInfoFragment) fatherView).setType(0);
				((NewMyInfoFragment) fatherView).addPopupWindow("修改背景");
			}
			break;
		}
		
	}

	
}
