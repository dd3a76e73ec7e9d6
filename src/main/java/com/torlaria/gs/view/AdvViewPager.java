/*
 * Fills a ViewPager with one image page per advert and a matching row of dots, and moves to the
 * next page every CYCLE_DELAY ms through a self-reposting Runnable on a Handler. restart rebuilds
 * pages and dots together, so a dot's index always equals its page's index. Cycling stops while
 * the user drags and resumes when the pager settles, but only between init and release. Page
 * clicks go to the listener handed to init.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlaria.gs.R;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.ActivityContentInfo;
import com.torlaria.gs.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏：发现页列表头部的轮播图。每条广告一页图片，自动轮播并带指示点；
 * 点击某页时把该页（tag R.id.activityinfo 为其广告）交给 OnClickListener。
 * 它是 R.layout.view_adv_viewpager 的根元素。
 */
public class AdvViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/** 自动翻页间隔 */
	private static final int CYCLE_DELAY = 4000;

	private ViewPager viewPager;
	private LinearLayout pointLayout;
	/**
	 * Index i here matches dot i in pointLayout, which onPageSelected depends on.
	 */
	private List<ImageView> pages = new ArrayList<ImageView>();
	private OnClickListener listener;
	/**
	 * True from init until release, and gates the restart of cycling after a drag.
	 */
	private boolean init = false;
	/**
	 * Guards startCycle so the runnable is never queued twice.
	 */
	private boolean cycling = false;

	private Handler handler = new Handler();
	private DisplayImageOptions options;

	private Runnable cycleRunnable = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				// Wraps from the last page to the first, e.g. with 3 pages, page 2 goes to 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
				// It reposts itself only while there are at least two pages, so cycling ends by
				// itself when there are fewer.
				handler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public AdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Needs the inflated layout to contain these ids; restart reads both views, so it only
		// works after inflation.
		viewPager = (ViewPager) findViewById(R.id.adv_pager);
		pointLayout = (LinearLayout) findViewById(R.id.adv_points);
		viewPager.setOnPageChangeListener(this);
	}

	public boolean isInit() {
		return init;
	}

	/**
	 * 首次载入广告并开始轮播
	 */
	public void init(List<ActivityContentInfo> toplist, OnClickListener l) {
		this.listener = l;
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Work_Cover);
		init = true;
		restart(toplist);
	}

	/**
	 * 换成新的广告列表，从第一页重新轮播
	 */
	public void restart(List<ActivityContentInfo> toplist) {
		// Stopping first keeps a runnable queued for the old list from stepping through the new
		// one.
		stopCycle();
		pages.clear();
		pointLayout.removeAllViews();
		if (toplist != null) {
			// Dots are 6dp square with 3dp on either side.
			int pointSize = UiUtils.convertDIP2PX(getContext(), 6);
			int pointMargin = UiUtils.convertDIP2PX(getContext(), 3);
			for (ActivityContentInfo info : toplist) {
				ImageView page = new ImageView(getContext());
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setTag(R.id.activityinfo, info);
				page.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(info.getIcon(), page, options);
				pages.add(page);

				ImageView point = new ImageView(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
				lp.leftMargin = pointMargin;
				lp.rightMargin = pointMargin;
				pointLayout.addView(point, lp);
			}
		}
		// Without adverts the pager takes no room at the top of the list.
		viewPager.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		// Marks the first dot active to match the new adapter's first page.
		onPageSelected(0);
		startCycle();
	}

	/**
	 * 停止轮播（列表销毁时）
	 */
	public void release() {
		// Clearing init keeps a later idle scroll state from starting the cycle again.
		init = false;
		stopCycle();
	}

	private void startCycle() {
		if (!cycling && pages.size() > 1) {
			cycling = true;
			handler.postDelayed(cycleRunnable, CYCLE_DELAY);
		}
	}

	private void stopCycle() {
		cycling = false;
		handler.removeCallbacks(cycleRunnable);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			pointLayout.getChildAt(i).setBackgroundResource(
					i == position ? R.drawable.feature_point_active : R.drawable.feature_point);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A finger on the pager holds the cycling; it goes on when the pager settles.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			stopCycle();
		} else if (state == ViewPager.SCROLL_STATE_IDLE && init) {
			startCycle();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * 广告点击监听器
	 */
	public interface OnClickListener {
		public void onClick(View v);
	}
}
