/*
 * Keeps a list of items for a StaggeredGridView and, while more pages are expected, keeps one
 * marker item whose isEnd() is true at the tail. getView draws that last marker as a loading row
 * two columns wide. It asks the grid to fire its pull-to-end handling once the grid's refresh is
 * complete. Pages must be appended through addData so the marker stays last.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.support.v4.widget.StaggeredGridView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.model.End;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以下拉刷新，同时支持滑动到底部出现“正在加载中”的父Adapter
 */
public abstract class PullToEndAdapter<T extends End> extends BaseAdapter {
	
	protected LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Items plus at most one trailing marker, appended only by addData.
	 */
	protected List<T> mDatas;
	
	protected int resources_id;

	StaggeredGridView gridView;
	
	/**
	 * Loading row inflated on first use and returned again on later calls.
	 */
	private View bottom = null;
	
	
	public PullToEndAdapter(){}
	
	public PullToEndAdapter(Context context, StaggeredGridView gridView){
		this.mInflater = LayoutInflater.from(context);
		mDatas = new ArrayList<T>();
		this.gridView = gridView;
	}
	  
	@Override
	public int getCount() {
		int size = 0;
		if (getmDatas() != null) {
			size = getmDatas().size();
			System.err.println(" list size is : " + size);
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return getmDatas().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		// Only the last position is checked, since addData puts the marker only at the end.
		if (position == getmDatas().size() - 1) {
			End end = getmDatas().get(position);
			if (end.isEnd()) {
				if(bottom!=null){ 
					if (gridView.isRefreshComplete) {
						gridView.notifyPullToEnd();
					}
					v = bottom;
				}else{
					v = mInflater.inflate(R.layout.list_loading, parent, false);
					StaggeredGridView.LayoutParams layout = new StaggeredGridView.LayoutParams(v.getLayoutParams());
					// Span 2 makes the loading row cross two columns.
					layout.span = 2;
					v.setLayoutParams(layout);
					if (gridView.isRefreshComplete) {
						gridView.notifyPullToEnd();
					}
					bottom = v;
				}
			}
		}
		return v;
	}
	
	class Loading{
		public ProgressBar progressBar;
		public TextView textView;
	}

	public List<T> getmDatas() {
		return mDatas;
	}
	/**
	 * @param data 需要添加的数据
	 * @param last 是否上拉到底部
	 */
	public void addData(List<T> data, boolean last) {
		Log.d("PullToEndAdapter", "addData called!!!!!!!!!!!!");
		// On the first page, null or empty data leaves the list empty, and the marker is added
		// only when last is false.
		if (mDatas.isEmpty()) {
			if (data != null && !data.isEmpty()) {
				mDatas.addAll(data);
				if (!last) {
					mDatas.add((T) new End(true));
				} 
			} 
		} else {
			// A tail marker is removed and reused; otherwise a new one is made. E.g. [a, b, End]
			// plus [c] with last false gives [a, b, c, End], and with last true gives [a, b, c].
			T end = mDatas.get(mDatas.size() - 1);
			if (end.isEnd()) {
				mDatas.remove(end);
			} else {
				end = (T) new End(true);
			}
			if (data != null) {
				mDatas.addAll(data);
			}
			// Null or empty data leaves no marker, even when last is false.
			if (data != null && !data.isEmpty()) {
				if (!last) {
					mDatas.add(end);
				} 
			} 
		}
	}
}
