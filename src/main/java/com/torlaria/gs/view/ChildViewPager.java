/*
 * Makes a ViewPager that grabs every touch from its children and decides per gesture whether its
 * parent may intercept. A horizontal move of more than 10 pixels, or a vertical drift under 60
 * pixels, keeps the parent out; a larger vertical move lets the parent take over. A release within
 * 10 pixels of the press on both axes counts as a tap, goes to OnSingleTouchListener and is not
 * passed to the pager's own handling.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

	// 触发down时的点
	PointF downP = new PointF();
	// 当前的点
	PointF curP = new PointF();
	
	OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Returning true routes all touches to onTouchEvent, so child views never get them.
		return true;
	}

	private boolean isContinue = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = true;
		curP.x = event.getX();
		curP.y = event.getY();
		// Reset on every event; down and move set it back to false, so it stays true only for
		// other actions such as up.
		setContinue(true);
        /*
           刚开始滑动的时候,down一下,
         */
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX();
			downP.y = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			setContinue(false);
		}
        /*
           这个是,滑动多次 会调用好该方法. 我们只考虑不是down操作的情况
         */
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(curP.x - downP.x) > 10) {
				// 水平的，拦截，不给GestureDedector! 那么就能响应滑动了
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (Math.abs(curP.y - downP.y) < 60) {
				//当前跟down点的垂直距离小于60,也拦截
				getParent().requestDisallowInterceptTouchEvent(true);
			}else {
				//否则，认为这是垂直滚动手势，允许GestureDedtector种触发
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			setContinue(false);
		}
		// 在up时判断是否按下和松手的坐标为一个点,如果是，则执行onSingleTouch方法
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Pressing at (100,100) and releasing at (105,108) is a tap; releasing at (100,112) is
			// not and goes to the pager as a swipe end.
			if (Math.abs(downP.x - curP.x) < 10 && Math.abs(downP.y - curP.y) < 10)
				onSingleTouch();
			else 
				isConsumed = super.onTouchEvent(event);
		}
		else 
			isConsumed = super.onTouchEvent(event);
		return isConsumed;
	}

	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}
}
