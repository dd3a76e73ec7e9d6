/*
 * ViewPager that takes every touch away from its pages and decides taps itself. It records the
 * down point and keeps the parent from intercepting during horizontal drags or small vertical
 * moves. On a nearly stationary release, it hit-tests the current page's clickable views and
 * reports the tapped one through OnSingleTouchListener. Paging itself still runs through the
 * superclass.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.util.UiUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 主页ViewPager 可拖动控制的ViewPager，使在主页滑动时可显示上方用户信息
 */
public class UserInfoViewPager extends ViewPager {

	/**
	 * May be null, and onSingleTouch checks before calling it.
	 */
	OnSingleTouchListener onSingleTouchListener;

	/**
	 * downP holds the ACTION_DOWN point and curP the latest event point, both in this view's pixel
	 * coordinates.
	 */
	PointF downP = new PointF();
	PointF curP = new PointF();

	public UserInfoViewPager(Context context) {
		super(context);
	}

	public UserInfoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Intercepting always means child views never receive touches, so taps on them are
		// reconstructed by the hit tests below.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		curP.x = evt.getX();
		curP.y = evt.getY();
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = evt.getX();
			downP.y = evt.getY();
			// 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (evt.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: dx 15 keeps control here, dx 5 with dy 40 also keeps it, and dx 5 with dy
			// 80 lets the parent take the vertical drag.
			if (Math.abs(curP.x - downP.x) > 10 ) {
				// 水平拖动，不许父控件拦截
				this.getParent().requestDisallowInterceptTouchEvent(true);
			} else if(Math.abs(curP.y - downP.y) < 60 ){
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}else {
				// 竖直拖动，控制权交给父控件
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		if(evt.getAction() == MotionEvent.ACTION_UP){
			// A release counts as a tap only if the finger moved less than 10 px on both axes.
			if(Math.abs(downP.x-curP.x) < 10 && Math.abs(downP.y - curP.y) < 10){
				// Takes the child whose index equals the current page number.
				View v = this.getChildAt(this.getCurrentItem());
				if (v instanceof MyHighandInfoView) {
					//判断出手点  距离高帅中心距离不能超过60
					if(Math.abs(AppContext.deviceInfo.getScreenWidth()/2 - downP.x) > UiUtils.convertDIP2PX(getContext(), 60)){  
						onSingleTouch(this);
						return true;
					}
					if (v instanceof MyHighandInfoView) {
						List<View> vs = ((MyHighandInfoView) v).getClickableView();
						Iterator<View> it = vs.iterator();
						while (it.hasNext()) {
							View view = it.next();
							if (isTapView(view)) {
								onSingleTouch(view);
								break;
							}
						}
					}
				}
				if (v instanceof PersonInfoDetailView) {
					View view = ((PersonInfoDetailView) v).getEdit_btn();
					// The edit button is hit-tested only while it is visible.
					if(view.getVisibility() == View.VISIBLE){
						if(isTapView(view)){
							onSingleTouch(view);
						}
					}
				}
			}
		}
		// Falls through to the superclass so that swipes still page.
		return super.onTouchEvent(evt);
	}

	/**
	 * Builds the view's bounds with y made relative to this pager (x stays in window coordinates),
	 * takes the size from its drawing rect, and tests whether the down point lies inside.
	 */
	private boolean isTapView(View v) {
		int parentLocation[] = new int[2];
		this.getLocationInWindow(parentLocation);// 主要是为了获取这个控件的Y距离（即距离顶部的距离）
		int viewLocation[] = new int[2];
		v.getLocationInWindow(viewLocation);// 获得这个view的x和y的坐标。这个坐标是在窗体这个容器中的坐标
		viewLocation[1] = viewLocation[1] - parentLocation[1];// 剪去顶部的高度
		Rect rect = new Rect();
		v.getDrawingRect(rect);
		RectF rectF = new RectF(viewLocation[0], viewLocation[1], viewLocation[0] + rect.right, viewLocation[1] + rect.bottom);
		return rectF.contains(downP.x, downP.y);
	}

	public void onSingleTouch(View view) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(view);
		}
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch(View view);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

}
