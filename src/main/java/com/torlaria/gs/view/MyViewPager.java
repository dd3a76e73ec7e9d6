/*
 * A ViewPager that also stores one GetStepResult, set and read by callers, and does nothing with
 * it itself.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.torlaria.gs.message.resp.GetStepResult;

/**
 * ViewPager of a work's step pages that also carries the loaded steps result, so page callbacks
 * can read the steps of the page they are on.
 */
public class MyViewPager extends ViewPager {

	private GetStepResult mResult;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetStepResult getmResult() {
		return mResult;
	}

	public void setmResult(GetStepResult mResult) {
		this.mResult = mResult;
	}
}
