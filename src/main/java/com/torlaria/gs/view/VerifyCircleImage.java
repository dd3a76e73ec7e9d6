/*
 * Circular avatar with a verification badge overlay. The first init call creates a CircularImage
 * sized from this view's layout params and centred, and adds a badge in the bottom-right corner
 * scaled by verifySize. The badge is shown only for userType 1. Layout params must already be set
 * when init runs, and later init calls do nothing.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaria.gs.R;

/**
 * 带有认证的圆形图片
 */
public class VerifyCircleImage extends RelativeLayout{
	private CircularImage circularImage ;
	private ImageView verify ;
	public static final String namespace="http://schemas.android.com/apk/res/android";
	public VerifyCircleImage(Context context , AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public void init(int userType){
		// Uses the default badge scale of 0.3.
		init(userType, 0.3);
	}
	public void init(double verifySize){
		init(0, verifySize);
	}
	public void init(int userType, double verifySize){
		// Guarding on circularImage keeps repeat calls from adding duplicate children; to change
		// the badge later, use setVerfiyVisiable.
		if(circularImage == null){
			circularImage = new CircularImage(getContext());
			int layoutWidth = getLayoutParams().width;
			int layoutHight = getLayoutParams().height;
			LayoutParams rparam = new LayoutParams(layoutWidth, layoutHight) ;
			rparam.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(getCircularImage(), rparam);
			verify = new ImageView(getContext());
			// Example: a 100 px square with verifySize 0.3 gives a 30 px badge.
			LayoutParams param = new LayoutParams((int)(layoutWidth*verifySize), (int)(layoutHight*verifySize)) ;
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The margins scale with getWidth(), which is 0 before layout, so calling init earlier
			// gives zero margins.
			param.rightMargin = (int) (getWidth()*verifySize);
			param.bottomMargin = (int) (getWidth()*verifySize);
			verify.setImageResource(R.drawable.verify_icon);
			verify.bringToFront();
			VerifyCircleImage.this.addView(verify, param);
			setVerfiyVisiable(userType);
		}
	}
	
	public void init(){
		init(0, 0.3);
	}
	
	public void setVerfiyVisiable(int userType){
		// Any value other than 1 makes the badge INVISIBLE, so it still keeps its space in the
		// layout.
		if(1 == userType){
			verify.setVisibility(View.VISIBLE);
		}else {
			verify.setVisibility(View.INVISIBLE);
		}
	}

	public CircularImage getCircularImage() {
		return circularImage;
	}

	/**
	 * Only replaces the stored reference; it does not add or remove any child view.
	 */
	public void setCircularImage(CircularImage circularImage) {
		this.circularImage = circularImage;
	}
}
