/*
 * Provides a recommend-tab view whose only specialisation is its adapter: getAdaptet supplies a
 * WeiboFriendUnJoinAdapter, and setFragment hands a fragment to that adapter.
 */
package com.torlaria.gs.view.refreshview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.StaggeredGridView;
import android.util.AttributeSet;

import com.torlaria.gs.activity.fragment.WeiboRemFragment;
import com.torlaria.gs.adapter.PullToEndAdapter;
import com.torlaria.gs.adapter.WeiboFriendUnJoinAdapter;
import com.torlaria.gs.model.Recommender;
import com.torlaria.gs.view.BaseRecommendTabView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class WeiboUnJoinTabView extends BaseRecommendTabView {

	public WeiboUnJoinTabView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	public WeiboUnJoinTabView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public WeiboUnJoinTabView(Context context) {
		super(context);
	}

	public WeiboUnJoinTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PullToEndAdapter<Recommender> getAdaptet(Activity ctx, int type, StaggeredGridView gridView) {
		// Built with null as the second argument, plus the type and grid passed in by the caller.
		return new WeiboFriendUnJoinAdapter(ctx ,null, type, gridView);
	}

	/**
	 * Casts the inherited adapter, so it relies on getAdaptet above having created it before this
	 * call.
	 */
	public void setFragment(WeiboRemFragment fragment){
		((WeiboFriendUnJoinAdapter)adapter).setFragment(fragment);
	}
}
