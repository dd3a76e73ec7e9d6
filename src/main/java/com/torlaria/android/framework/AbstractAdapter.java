/*
 * Adapts a list for list views; the list is held by reference, so edits the caller makes to it
 * appear after notifyDataSetChanged.
 */
package com.torlaria.android.framework;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类只需创建条目视图（{@link #initItemView()}）和填充内容
 * （{@link #setViewContent(View, Object)}），条目视图会被复用。
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Activity activity;

	private List<T> dataList;

	public AbstractAdapter(Activity activity, List<T> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	/**
	 * 更换数据，需要调用方再 notifyDataSetChanged。
	 */
	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are never reached for it.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views skip initItemView, so setViewContent must reset every field it sets, or
		// old values show in reused rows.
		if (convertView == null) {
			convertView = initItemView();
		}
		setViewContent(convertView, getItem(position));
		return convertView;
	}

	/**
	 * 创建一个新的条目视图。
	 */
	protected abstract View initItemView();

	/**
	 * 把 item 的内容显示到 convertView 上。
	 */
	protected abstract void setViewContent(View convertView, T item);
}
