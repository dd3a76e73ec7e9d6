/*
 * ImageView that consumes every touch event and calls the registered touchlistener once for each,
 * with no click handling of its own.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class OneTouchImageView extends ImageView {
	
	private Context mContext;
	
	
	private touchlistener mlistener;
	
	public interface touchlistener{
		/**
		 *  触摸控件时的回调
		 */
		public void ontouchtrigger();
	}

	public OneTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public OneTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OneTouchImageView(Context context) {
		super(context);
	}
	
	public void setOnTouchTriggered(touchlistener listener){
		mlistener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The callback runs for every event of a gesture, so one tap (down then up) calls it at
		// least twice; returning true keeps the whole gesture on this view.
		if(mlistener != null){
			mlistener.ontouchtrigger();
		}
		return true;
	}


}
