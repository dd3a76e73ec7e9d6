/*
 * Shows work lists for each MainWorkPageCond.Location except Attention in a ViewPager under three
 * tab titles (potential, heat, latest), with a sliding underline and a button that opens the
 * camera activity. initUI builds the lists once. initViewPager, called from onActivityCreated,
 * attaches the lists and restores the page last shown from the application cache.
 * MyOnPageChangeListener recolours titles, moves the underline, switches the Umeng page being
 * timed and loads the selected list with the sort names last given to loadDataBySort.
 * onDestroyView saves each list's state and the current index for the next view.
 */
package com.torlaria.gs.activity.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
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
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.model.parameter.ViewPagerTitlePosition;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.view.refreshview.WorkRefreshListView;
import org.apache.commons.logging.LogFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

public class MainPageFragment extends Fragment implements View.OnClickListener {

	private static final String Cache_Key_Cur_Index = " main_page_fragment_index";
	private static final Log    log = LogFactory.getLog(MainPageFragment.class);

	/**
	 * Kept across view rebuilds; a list's position here is its page index, which the tab listeners
	 * select.
	 */
	private List<WorkRefreshListView> refreshViewList = new ArrayList<WorkRefreshListView>();
	private MyPagerAdapter		adapter;
	private ViewPager        	viewPager;
	private TextView         	potential;
	private TextView			heat;
	private TextView            latest;

	private RelativeLayout 		create;

	private ImageView         	defaultImage;
	private ImageView			bottomline;

	/**
	 * Title geometry for three tabs; currIndex holds the page the underline was last moved to.
	 */
	private ViewPagerTitlePosition position = new ViewPagerTitlePosition(3);

	/**
	 * Last sort given to loadDataBySort, null until then; reused when a selected page needs
	 * loading.
	 */
	private String sortNames = null;
	/**
	 * True only while a non-zero cached page is being restored; the next onPageSelected then
	 * places the underline without animation, skips loading and clears it.
	 */
	private boolean  resume = false ;

	private String curMoClickName = "Potential";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainLayout = inflater.inflate(R.layout.main_page_activity, null);
		initUI(mainLayout);
		return mainLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewPager();
	}

	public void initUI(View view) {

		viewPager = (ViewPager) view.findViewById(R.id.fragment_manager);

		potential = (TextView) view.findViewById(R.id.potential);
		heat = (TextView) view.findViewById(R.id.heat);
		latest = (TextView) view.findViewById(R.id.latest);

		potential.setOnClickListener(new MyOnClickListener(0));
		heat.setOnClickListener(new MyOnClickListener(1));
		latest.setOnClickListener(new MyOnClickListener(2));

		bottomline = (ImageView) view.findViewById(R.id.bottomline);
		// Underline one tab wide and 4 dp high, anchored bottom right by the margin from
		// ViewPagerTitlePosition; onPageSelected's translations start from there.
		RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(position.position_one, UiUtils.convertDIP2PX(getActivity(), 4));
		rparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rparam.rightMargin = position.getRightMargin();

		create = (RelativeLayout) view.findViewById(R.id.main_page_add);
		create.setOnClickListener(this);
		create.setEnabled(true);
		bottomline.setLayoutParams(rparam);

		defaultImage = (ImageView) view.findViewById(R.id.defaultImage);
		// Lists are built only on the first onCreateView; later views reuse them with their loaded
		// data.
		if (this.refreshViewList.isEmpty()) {
			for (MainWorkPageCond.Location temp : MainWorkPageCond.Location.values()) {
				if(temp != MainWorkPageCond.Location.Attention){
					this.refreshViewList.add(new WorkRefreshListView(getActivity(), temp.location, defaultImage));
				}
			}
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager.removeAllViews();
		// The adapter is created once; a rebuilt view's new pager is given the same adapter,
		// because it wraps the same list objects.
		if (adapter == null) {
			adapter = new MyPagerAdapter(refreshViewList);
		}
		viewPager.setAdapter(adapter);
		// A limit of 3 keeps all three pages alive while switching.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		if( !StringUtils.isEmpty(curMoClickName) ){
			MobclickAgent.onPageStart(curMoClickName);
			log.info("友盟view统计，启动 "+curMoClickName +" 的view统计" );
		}

		// Written by onDestroyView of the previous view; null on the first build.
		Object index = ((AppContext) getActivity().getApplicationContext()).getCache(Cache_Key_Cur_Index);
		if(index != null){
			// Page 0 is where a new pager already stands, so restoring it triggers no page change
			// and no onPageSelected that would clear resume; only other pages set the flag.
			if(((Integer) index).intValue() != 0){
				resume = true ;
			}
			viewPager.setCurrentItem((Integer) index);
			// On restore every list reloads, whatever its needLoad() reports.
			for (WorkRefreshListView view : this.refreshViewList) {
				view.loadData(true);
			}
		}else{
			// First build: only the list at currIndex loads now; the others load when first
			// selected.
			if (this.refreshViewList.get(this.position.currIndex) != null) {
	            this.refreshViewList.get(this.position.currIndex).loadData(true);
	        }
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_page_add:
				log.info("click main page add@!@!@!");
				// Disabled against repeated taps; onStop and onDestroyView enable it again.
				this.create.setEnabled(false);

				Intent intent = new Intent();
				intent.setClass(getActivity(), CameraPortraitActivity.class);
				getActivity().startActivity(intent);
				
				break;
		}
	}
	
	/**
	 * ViewPager切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int pageIndex) {
			Animation animation = null;
			changeMobclickEvent(pageIndex);
			int currIndex = position.currIndex;
			// currIndex is the previous page; for example going from 2 to 0 slides the underline
			// from getTwoDistance() to -current_position and turns "latest" to the unselected
			// colour.
			Resources res = getActivity().getResources();
			switch (pageIndex) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position.getOneDistance(),
							0 - position.current_position, 0, 0);
					heat.setTextColor(res.getColor(R.color.main_page_activity_unselected));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position.getTwoDistance(),
					                                   0 - position.current_position, 0, 0);
					latest.setTextColor(res.getColor(R.color.main_page_activity_unselected));
				}
				potential.setTextColor(res.getColor(R.color.main_page_activity_selected));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0 - position.current_position,
							position.getOneDistance(), 0, 0);
					potential.setTextColor(res.getColor(R.color.main_page_activity_unselected));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position.getTwoDistance(),
							position.getOneDistance(), 0, 0);
					latest.setTextColor(res.getColor(R.color.main_page_activity_unselected));
				}
				heat.setTextColor(res.getColor(R.color.main_page_activity_selected));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0 - position.current_position,
							position.getTwoDistance(), 0, 0);
					potential.setTextColor(res.getColor(R.color.main_page_activity_unselected));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position.getOneDistance(),
							position.getTwoDistance(), 0, 0);
					heat.setTextColor(res.getColor(R.color.main_page_activity_unselected));
				}
				latest.setTextColor(res.getColor(R.color.main_page_activity_selected));
				break;
			default:
				break;
			}
			position.currIndex = pageIndex;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setInterpolator(new AccelerateInterpolator());
				if(resume){
					animation.setDuration(0L);  // 恢复页面时底线直接移到位置，不做动画
				}else{
					animation.setDuration(300L);
				}
				bottomline.startAnimation(animation);
			}


			View currentView = refreshViewList.get(position.currIndex);
			// While restoring, initViewPager has already loaded every list, so loading is skipped.
			if(!resume &&(currentView!=null) && currentView instanceof DataLoader){
				DataLoader dataLoader = (DataLoader) currentView ;
				if(dataLoader.needLoad()){
					dataLoader.loadData(true , sortNames);
				}
			}
			// Cleared after the first selection so later swipes animate and load normally.
			resume = false ;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Ends the old name first so each start is paired, then picks by the page being selected:
		 * 0 gives "Potential", 1 "Heat", any other "New".
		 */
		private void changeMobclickEvent(int newIndex) {
			MobclickAgent.onPageEnd(curMoClickName);
			log.info("友盟view统计，页面切换，停止 "+curMoClickName +" 的view统计" );

			if(newIndex == 0){
				curMoClickName = "Potential" ;
			}else if(newIndex == 1){
				curMoClickName = "Heat" ;
			}else{
				curMoClickName = "New" ;
			}
			
			log.info("友盟view统计，页面切换，开始对 "+curMoClickName +" 的view统计" );
			MobclickAgent.onPageStart(curMoClickName);
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Remembers the sort for later selections and reloads only the current page with it; other
	 * pages receive it when selected, if needLoad() is true.
	 */
	public void loadDataBySort(String sortNames) {
		this.sortNames = sortNames;
		if (this.refreshViewList.get(position.currIndex) != null) {
			this.refreshViewList.get(position.currIndex).loadData(true, sortNames);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Re-enabled here so the add button works again after returning from the camera activity.
		this.create.setEnabled(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		create.setEnabled(true);

		for(View view : refreshViewList){
			// Each list saves its state so its content can return when the view is rebuilt.
			if(view instanceof DataLoader)  ((DataLoader) view).onSaveStateData();
		}
		log.info(" main page fragment 销毁，保存数据，当前显示的item为 ：" + viewPager.getCurrentItem());
		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		// initViewPager reads this index to reopen the same page.
		appContext.addCache(Cache_Key_Cur_Index , viewPager.getCurrentItem());
		
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    
	    // Ends the timing begun in initViewPager or changeMobclickEvent.
	    if( !StringUtils.isEmpty(curMoClickName) ){
			MobclickAgent.onPageEnd(curMoClickName);
			log.info("友盟view统计，fragment退出，停止 "+curMoClickName +" 的view统计" );
		}
	         
	}

}
