/*
 * Hosts a two-page ViewPager with an explore list and an attention list under two tab titles, a
 * sliding underline and a button that opens the camera activity. onCreateView wires the views
 * through initUI, and onActivityCreated then builds the pager, so initUI must run first. Tab
 * clicks and swipes both lead to MyOnPageChangeListener. It recolours the titles, slides the
 * underline, clears the attention red dot, switches the Umeng page being timed and loads the
 * selected list when it needs data. When the view is destroyed, each list saves its state and the
 * current page index goes into the application cache, which the next pager build reads back.
 */
package com.torlaria.gs.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.data.DataLoader;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CameraPortraitActivity;
import com.torlaria.gs.adapter.newadapter.MyPagerAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.app.BaseFragment;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.model.parameter.ViewPagerTitlePosition;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.refreshview.AttentionRefreshListView;
import com.torlaria.gs.view.refreshview.DiscoverRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FirstFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * This override and setInitialSavedState only delegate to the superclass; the shown page
	 * survives through the application cache, not the Bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setInitialSavedState(Fragment.SavedState state) {
		super.setInitialSavedState(state);
	}

	private MyPagerAdapter 		adapter;
	private ViewPager 			viewPager;
	private ArrayList<View> 	viewList;
	private TextView 			mExplore;
	private TextView 			mAttention;
	private RelativeLayout 		create;
	private ImageView           defaultImageView ;
	private ImageView           bottomline ;
	private ImageView           attentionRedDot ;
	
	/**
	 * Umeng page name being timed; each onPageStart for it is ended in changeMobclickEvent or
	 * onPause before another name starts.
	 */
	private String curMoClickName = "explore";
	
	/**
	 * Title geometry for two tabs; currIndex is the page the underline was last moved to and is
	 * updated only at the end of onPageSelected.
	 */
	private ViewPagerTitlePosition position = new ViewPagerTitlePosition(2);
	private static final String TAG = "FirstFragment";
	private static final String Cache_Key_Cur_Index =  "first_fragment_index";
	
	/**
	 * Set once a cached page index is restored; while true, onPageSelected leaves loading to
	 * initViewPager.
	 */
	private boolean resume = false ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainLayout = inflater.inflate(R.layout.first_fragment, null);
		initUI(mainLayout);
		return mainLayout;
	}

	public void initUI(View view) {
		attentionRedDot = (ImageView) view.findViewById(R.id.redDot);
		bottomline = (ImageView) view.findViewById(R.id.bottomline);
		
		// The underline is one tab wide (position_one) and 4 dp high, pinned bottom right with a
		// margin from ViewPagerTitlePosition, so the translations in onPageSelected move it from
		// that spot.
		RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(position.position_one, UiUtils.convertDIP2PX(getActivity(), 4));
		rparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rparam.rightMargin = position.getRightMargin();
		bottomline.setLayoutParams(rparam);
		
		create = (RelativeLayout) view.findViewById(R.id.main_page_add);
		create.setOnClickListener(this);
		create.setEnabled(true);

		mExplore = (TextView) view.findViewById(R.id.explorer);
		mAttention = (TextView) view.findViewById(R.id.attention);

		mExplore.setOnClickListener(new MyOnClickListener(0));
		mAttention.setOnClickListener(new MyOnClickListener(1));

		defaultImageView = (ImageView) view.findViewById(R.id.defaultImage);
		viewPager = (ViewPager) view.findViewById(R.id.first_fragment_manager);
		// The dot appears only when dynamic messages are pending; selecting the attention page
		// hides it and zeroes the count.
		if (RedDotMsgTips.getDynamicNum() > 0) {
			attentionRedDot.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Builds the pager for every new view, with or without a saved state.
		initViewPager();
	}

	private void initViewPager() {
		// The list views are created once per fragment instance; a rebuilt view gets a new adapter
		// around the same two views, keeping their content.
		if (Utils.isEmptyCollection(viewList)) {
			viewList = new ArrayList<View>();

			// Order fixes the page indexes: 0 is the discover list and 1 the attention list,
			// matching the tab listeners and the cast in onDestroyView.
			DiscoverRefreshListView discoverRefreshListView = new DiscoverRefreshListView(this, defaultImageView);
			viewList.add(discoverRefreshListView);
			
			AttentionRefreshListView attentioView = (AttentionRefreshListView) LayoutInflater.from(getActivity()).
					inflate(R.layout.view_attention_work_list, null);
			attentioView.createView();
			viewList.add(attentioView);
		}
		viewPager.removeAllViews();
		adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		// A limit of 2 keeps both pages alive, so switching tabs never destroys a list.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		if( !StringUtils.isEmpty(curMoClickName) ){
			MobclickAgent.onPageStart(curMoClickName);
			Log.d(TAG,"友盟view统计，启动 "+curMoClickName +" 的view统计" );
		}

		// Null on the first build; otherwise the page shown when the last view was destroyed. For
		// example, leaving on the attention page stores 1, so the next build opens page 1 and
		// loads each page whose needLoad() is true.
		Object index = ((AppContext) getActivity().getApplicationContext()).getCache(Cache_Key_Cur_Index);
		if(index != null){ // 有缓存时恢复上次显示的页面
	        resume = true ;
			// If this changes the page, onPageSelected runs, and resume being true stops it from
			// loading a second time.
			viewPager.setCurrentItem((Integer) index);
			// 恢复数据
			int count = viewList.size();
			for(int i = 0 ; i < count ; i ++){
				DataLoader dataLoader = (DataLoader) viewList.get(i);
				if(dataLoader.needLoad()){
					dataLoader.loadData(true);
				}
			}
		}else{
			viewPager.setCurrentItem(position.initItem);
		}
		// Only the explore title is coloured here; a restored page 1 gets its title colour from
		// onPageSelected.
		if (viewPager.getCurrentItem() == 0) {
			mExplore.setTextColor(getActivity().getResources().getColor(R.color.main_page_activity_selected));
		}
	}

	/**
	 * Only sets where the next underline animation starts from; neither the pager nor the line
	 * moves.
	 */
	public void setCurrentIndex(int index){
		position.currIndex = index;
	}
	
	public void hideRedDot() {
		attentionRedDot.setVisibility(View.GONE);
	}

	/**
	 * ViewPager切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int pageIndex) {
			// Runs before currIndex is updated below, so the switch sees the previous page.
			changeMobclickEvent();
			
			defaultImageView.setVisibility(View.INVISIBLE);
			Animation animation = null;
			// currIndex is the previous page; going from 0 to 1 slides the underline from
			// -current_position to getOneDistance(), and reselecting the same page builds no
			// animation.
			int currIndex = position.currIndex;
			switch (pageIndex) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position.getOneDistance() , 0 - position.current_position,
					                                   0, 0);
					mAttention.setTextColor(getActivity().getResources().getColor(R.color.main_page_activity_unselected));
				}
				mExplore.setTextColor(getActivity().getResources().getColor(R.color.main_page_activity_selected));
				break;
				
			case 1:
				attentionRedDot.setVisibility(View.INVISIBLE);
				// Zeroing the count keeps initUI from showing the dot again on the next view.
				RedDotMsgTips.setDynamicNum(0);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0 - position.current_position,
							position.getOneDistance(), 0, 0);
					mExplore.setTextColor(getActivity().getResources().getColor(R.color.main_page_activity_unselected));
				} 
				mAttention.setTextColor(getActivity().getResources().getColor(R.color.main_page_activity_selected));
				break;
			default:
				break;
			}
			position.currIndex = pageIndex;
			if(animation != null){
				// fillAfter holds the underline at the end point, since its layout params never
				// change.
				animation.setFillAfter(true);
				animation.setDuration(300L);
				bottomline.startAnimation(animation);
			}
			
			View currentView = viewList.get(position.currIndex);
			if(!resume &&(currentView!=null) && currentView instanceof DataLoader){
				DataLoader dataLoader = (DataLoader) currentView ;
				if(dataLoader.needLoad()){
					dataLoader.loadData(true);
				}
			}
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Ends timing of the old name, then starts the new one. Because it runs before currIndex
		 * changes, it picks by the page being left: leaving page 0 starts "Attention", leaving any
		 * other page starts "explore".
		 */
		private void changeMobclickEvent() {
			
			MobclickAgent.onPageEnd(curMoClickName);
			Log.d(TAG,"友盟view统计，页面切换，停止 "+curMoClickName +" 的view统计" );
			
			if(position.currIndex == 0){
				curMoClickName = "Attention" ;
			}else{
				curMoClickName = "explore" ;
			}
			
			Log.d(TAG,"友盟view统计，页面切换，开始对 "+curMoClickName +" 的view统计" );
			MobclickAgent.onPageStart(curMoClickName);
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page this title selects: 0 for explore, 1 for attention.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_page_add:
			// Disabled so repeated taps don't start several camera activities; onDestroyView
			// enables it again.
			create.setEnabled(false);
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					CameraPortraitActivity.class);
			getActivity().startActivity(intent);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		create.setEnabled(true);
		
		Log.e(TAG, " destyory fragment  ");
		// Nothing to save if the pager was never built.
		if(Utils.isEmptyCollection(viewList)){
			return ;
		}
		// Index 0 is the discover list built in initViewPager, so this cast holds; it is released
		// before the states are saved.
		DiscoverRefreshListView discoverView = (DiscoverRefreshListView) viewList.get(0);
		discoverView.release();
		// 保存list状态
		for(View view : viewList){
			if(view instanceof DataLoader)  {
				Log.e(TAG, " destyory firstfragment ， save  data ");
				((DataLoader) view).onSaveStateData();
			}
		}
		
		Log.i(TAG, " first fragment 销毁，保存数据，当前显示的item为 ：" + viewPager.getCurrentItem());
		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		// initViewPager of the next view restores this page from the cache.
		appContext.addCache(Cache_Key_Cur_Index , viewPager.getCurrentItem());
		
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    
	    // Ends the timing begun in initViewPager or changeMobclickEvent.
	    if( !StringUtils.isEmpty(curMoClickName) ){
			MobclickAgent.onPageEnd(curMoClickName);
			Log.d(TAG,"友盟view统计，fragment退出，停止 "+curMoClickName +" 的view统计" );
		}
	         
	}

}
