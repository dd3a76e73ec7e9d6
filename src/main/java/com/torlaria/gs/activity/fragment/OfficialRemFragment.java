/*
 * Shows a recommendation list in a fragment and swaps it for an empty-content image when told to.
 * onCreateView sets up the list with type 1 and this fragment as its observer. The list starts
 * loading once the activity is created and reports back through notify.
 */
package com.torlaria.gs.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlaria.android.executor.AsyncTaskObserver;
import com.torlaria.gs.R;
import com.torlaria.gs.view.BaseRecommendTabView;

public class OfficialRemFragment extends Fragment implements AsyncTaskObserver{

	/**
	 * 官方推荐作品
	 * 作用于绑定数据和控制事件
	 * @see BaseRecommendTabView
	 */
	private BaseRecommendTabView 		official;

	private ImageView noContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_official, null);
		official = (BaseRecommendTabView) view.findViewById(R.id.list);
		official.init(getActivity(), 1,this);
		noContent = (ImageView) view.findViewById(R.id.noContent);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		official.loadData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public boolean notify(Object value, Object msg, TYPE type) {
		// A BaseRecommendTabView passed as value hides the list and shows the empty image; any
		// other value shows the list again. Every call returns true.
		if (  value instanceof BaseRecommendTabView) {
			official.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
		}else{
			official.setVisibility(View.VISIBLE);
			noContent.setVisibility(View.GONE);
		}
		return true;
	}
	
}
