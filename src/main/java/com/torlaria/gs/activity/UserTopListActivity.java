/*
 * Fragment listing users in three tabs, each backed by its own pull-to-refresh list started with a
 * different type code. The tab indicators are built in code, and the change listener swaps their
 * icons and sets dataLoader to the list of the chosen tab. Each list loads lazily on its first
 * selection and keeps its data until its load flag is cleared. The public loadData clears all
 * three flags and reloads only the current tab; the others reload when they are next selected.
 */
package com.torlaria.gs.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.torlaria.gs.R;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.model.parameter.PeoplePageCond;
import com.torlaria.gs.service.DataLoader;
import com.torlaria.gs.service.UserService;
import com.torlaria.gs.service.impl.UserServiceImpl;
import com.torlaria.gs.util.LocationUtil;
import com.torlaria.gs.view.refreshview.PeopleTabPullToRefreshView;

public class UserTopListActivity extends Fragment implements TabHost.OnTabChangeListener{
	PeopleTabPullToRefreshView potentialList;
	PeopleTabPullToRefreshView heatList;
	PeopleTabPullToRefreshView nearlylList;
	/**
	 * Points at the list of the selected tab; loadData reloads through it.
	 */
	private DataLoader dataLoader;
	private TabHost tabHost;
	private LinearLayout potential;
	private LinearLayout heat;
	private LinearLayout proximity;
	/**
	 * Public so outside code can reach the tab strip.
	 */
	public TabWidget tabWidget;
	private UserService userService;
	/**
	 * One condition object shared by all three lists.
	 */
	public PeoplePageCond cond = new PeoplePageCond();
	private ImageView defaultImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.peole_list_panel, null);
		
		initUi(view);
		initTab(view);
		userService = new UserServiceImpl();
		
		defaultImage = (ImageView) view.findViewById(R.id.default_image);
		// All three lists share the condition, service and empty-state image; only the type code
		// differs.
		potentialList.init(this, cond, userService, defaultImage, 2);
		heatList.init(this, cond, userService, defaultImage, 1);
		nearlylList.init(this, cond, userService, defaultImage, 3);
		// The change listener is registered in initTab, so switching to index 1 (the Heat tab,
		// added second) goes through onTabChanged and triggers the first load of heatList.
		tabHost.setCurrentTab(1);
		
		// Set here as well, so dataLoader points at heatList even if no tab change was seen.
		dataLoader = heatList;
		
		return view;
	}
	
	private void initUi(View view){
		potentialList=(PeopleTabPullToRefreshView) view.findViewById(R.id.potencialList);
		heatList=(PeopleTabPullToRefreshView) view.findViewById(R.id.heatList);
		nearlylList=(PeopleTabPullToRefreshView) view.findViewById(R.id.nearlylList);
	}
	
	private void initTab(View view) {
		tabHost= (TabHost) view.findViewById(android.R.id.tabhost);
		// setup() is required before addTab when TabHost is found in a layout instead of a
		// TabActivity.
		tabHost.setup();
		
		potential = makeTabView(R.drawable.potential_filter);
		tabHost.addTab(tabHost.newTabSpec(GsCommon.Tab.Potencial.name).setContent(R.id.tab1).setIndicator(potential));
		
		heat = makeTabView(R.drawable.heat_filter);
		tabHost.addTab(tabHost.newTabSpec(GsCommon.Tab.Heat.name).setContent(R.id.tab2).setIndicator(heat));
		
		proximity = makeTabView(R.drawable.proximity_filter);
		tabHost.addTab(tabHost.newTabSpec(GsCommon.Tab.Proximity.name).setContent(R.id.tab3).setIndicator(proximity));
		
		
		tabHost.setOnTabChangedListener(this);
		tabWidget=(TabWidget)view.findViewById(android.R.id.tabs);
		
	}
	
	/**
	 * Builds a vertical indicator with the icon at view id 1 and an underline at id 2.
	 * onTabChanged finds both by these ids, so they must stay unique within each layout.
	 */
	private LinearLayout makeTabView(int srcRid) {
		LinearLayout layout = new LinearLayout(getActivity().getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView imageView = new ImageView(getActivity().getApplicationContext());
		imageView.setId(1);
		imageView.setImageResource(srcRid); 
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparam.gravity = Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(lparam);
		layout.addView(imageView);
		
		ImageView imageView_line = new ImageView(getActivity().getApplicationContext());
		// The underline reuses the icon's layout params, so it also fills the width and is
		// centred.
		imageView_line.setLayoutParams(lparam);
		imageView_line.setId(2);
		imageView_line.setImageDrawable(getResources().getDrawable(android.R.color.black));
		imageView_line.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(imageView_line);

		return layout;
	}

	@Override
	public void onTabChanged(String tabId) {
		((ImageView) potential.findViewById(1)).setImageResource(R.drawable.potential_filter);
		((ImageView) potential.findViewById(2)).setImageDrawable(getResources().getDrawable(android.R.color.transparent));
		((ImageView) heat.findViewById(1)).setImageResource(R.drawable.heat_filter);
		((ImageView) heat.findViewById(2)).setImageDrawable(getResources().getDrawable(android.R.color.transparent));
		((ImageView) proximity.findViewById(1)).setImageResource(R.drawable.proximity_filter);
		((ImageView) proximity.findViewById(2)).setImageDrawable(getResources().getDrawable(android.R.color.transparent));
		
		// The tab tag passed here is the Tab name used in initTab, which getTabByName maps back to
		// the enum.
		GsCommon.Tab t=GsCommon.Tab.getTabByName(tabId);
		switch (t) {
		case Potencial:
			((ImageView) potential.findViewById(2)).setVisibility(View.VISIBLE);
			((ImageView) potential.findViewById(1)).setImageResource(R.drawable.potential_filter_active);
			if (!potentialList.isLoad()) {
				potentialList.loadData(true);
			}
			dataLoader = potentialList;
			break;
		case Heat:
			((ImageView) heat.findViewById(2)).setVisibility(View.VISIBLE);
			((ImageView) heat.findViewById(1)).setImageResource(R.drawable.heat_filter_active);
			if (!heatList.isLoad()) {
				heatList.loadData(true);
			}
			dataLoader = heatList;
			break;
		case Proximity:
			((ImageView) proximity.findViewById(2)).setVisibility(View.VISIBLE);
			((ImageView) proximity.findViewById(1)).setImageResource(R.drawable.proximity_filter_active);
			if (!nearlylList.isLoad()) {
				// The GPS check runs only before the first load of the nearby list, not each time
				// the tab is picked.
				checkGps();
				nearlylList.loadData(true);
			}
			dataLoader = nearlylList;
			break;
		default:
			break;
		}
	}
	
	private void checkGps() {
		SharedPreferences sp = getActivity().getSharedPreferences("app_gaoshou_key", Activity.MODE_PRIVATE);
		// The alert is on by default; a stored false turns the settings prompt off.
		boolean isAlert = sp.getBoolean("openGps", true);
		if (isAlert && !LocationUtil.isGpsOpen(getActivity())) {
			LocationUtil.openGpsSetting(getActivity());
		}
	}
	
	public void loadData(){
		// Clearing all flags makes each other tab reload on its next selection.
		potentialList.setLoad(false);
		heatList.setLoad(false);
		nearlylList.setLoad(false);
		dataLoader.loadData(true);
	}
}
