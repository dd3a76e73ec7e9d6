/*
 * Adds nothing to ViewPagerAdapter. It passes the page views to the parent constructor and
 * inherits all paging behavior.
 */
package com.torlaria.gs.adapter.newadapter;

import android.view.View;

import com.torlaria.gs.view.ViewPagerAdapter;

import java.util.List;

/**
 * Pager adapter for the main pages' lists; the same fixed-list-of-views adapter as ViewPagerAdapter.
 */
public class MyPagerAdapter extends ViewPagerAdapter {

	public MyPagerAdapter(List<? extends View> views) {
		super(views);
	}
}
