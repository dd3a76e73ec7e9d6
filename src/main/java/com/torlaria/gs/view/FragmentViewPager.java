/*
 * A ViewPager subclass that adds no behaviour to its base: both constructors call init, whose body
 * is empty, and then keep the context.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;

import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class FragmentViewPager extends ViewPager{

	private static final Log log = LogFactory.getLog(FragmentViewPager.class);
	
	public GestureDetector gd;
	private float lastX;
	private float lastFingerX;
	private boolean left = false;
	private boolean right= false;
	private boolean isScrolling = false;
	private int lastValue = -1;
	
	private Context mContext;
	
	public boolean getDirection = false;
	public FragmentViewPager(Context context) {
		super(context);
		init();
		mContext = context;
	}
	
	public FragmentViewPager(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
		mContext = context;
	}
	
	/**
	 * Runs in both constructors before mContext is assigned, so any setup placed here cannot read
	 * mContext.
	 */
	private void init(){
	}
	
}
