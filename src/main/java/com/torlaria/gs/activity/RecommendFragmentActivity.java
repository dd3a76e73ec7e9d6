/*
 * Hosts three recommendation fragments in one container, switches among them with a radio tab
 * group, and closes the screen from a back button. Each tab change hides the fragment tagged with
 * the previous index and shows the one for the new index, creating and adding it only the first
 * time. curIndex carries the shown index from one change to the next.
 */
package com.torlaria.gs.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.OfficialRemFragment;
import com.torlaria.gs.activity.fragment.WeiboRemFragment;
import com.torlaria.gs.activity.fragment.WeixinRemFragment;

public class RecommendFragmentActivity extends FragmentActivity {

	private RadioGroup radioGroup;
	private RadioButton official, weibo, weixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend_fragment);

		((ImageView) findViewById(R.id.btn_menu1))
				.setImageResource(R.drawable.nav_bar_back);
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		official = (RadioButton) findViewById(R.id.officialradio);
		weibo = (RadioButton) findViewById(R.id.weiboradio);
		weixin = (RadioButton) findViewById(R.id.weixinradio);
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RecommendFragmentActivity.this.finish();
					}
				});
		// This listener must be in place before the first tab is checked at the end of onCreate,
		// since that check is what adds the first fragment.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				FragmentManager mFm = getSupportFragmentManager();
				FragmentTransaction ft=mFm.beginTransaction();
				// Tags are the index as a string ("0", "1", "2"). On the first change curIndex is
				// still 0 and no fragment "0" exists yet, so nothing is hidden.
				Fragment oldFg=mFm.findFragmentByTag(String.valueOf(curIndex));
				if(oldFg!=null)
					ft.hide(oldFg);
				curIndex=getRadioIndex(checkedId);
				Fragment newFg=mFm.findFragmentByTag(String.valueOf(curIndex));
				// Each fragment is created once and kept, so later visits only show it again and
				// it keeps its state across tab switches.
				if(newFg==null){
					newFg=getFragment(curIndex);
					ft.add(R.id.content, newFg,String.valueOf(curIndex));
				}
				ft.show(newFg);
				ft.commit();
			}
		});
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	
	/**
	 * Index of the tab now shown, 0 to 2; it is 0 before any change.
	 */
	private int curIndex;
	
	/**
	 * Maps a button id to 0, 1 or 2, and any id that matches no button falls to 2, the weixin
	 * fragment.
	 */
	private int getRadioIndex(int rid){
		int ret;
		if (official.getId() == rid) {
			ret = 0;
		} else if (weibo.getId() == rid) {
			ret = 1;
		} else if (weixin.getId() == rid) {
			ret = 2;
		}else{
			ret=2;
		}
		return ret;
	}
	
	/**
	 * getRadioIndex only yields 0 to 2, and each of these has a case here.
	 */
	private Fragment getFragment(int index){
		Fragment ret=null;
		switch (index) {
		case 0:
			ret= new OfficialRemFragment();
			break;
		case 1:
			ret= new WeiboRemFragment();
			break;
		case 2:
			ret= new WeixinRemFragment();
			break;
		}
		return ret;
	}
}
