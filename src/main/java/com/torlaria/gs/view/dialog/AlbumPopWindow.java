/*
 * Popup that lists image buckets in a ListView backed by AlbumAdapter, with a cancel button that
 * dismisses it. Callers inflate its content with getPopWindowView and pass that to the
 * constructor. They then supply buckets through setBucketList and handle taps through
 * setOnItemClickListener.
 */
package com.torlaria.gs.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torlaria.android.bean.ImageBucket;
import com.torlaria.gs.R;
import com.torlaria.gs.adapter.AlbumAdapter;

import java.util.List;

public class AlbumPopWindow extends PopupWindow{
	private Context context;
	private AlbumAdapter adapter;
	private ListView listView;
	private List<ImageBucket> bucketList;
	
	public static View getPopWindowView(Context _this){
		View view = LayoutInflater.from(_this).inflate(R.layout.pop_window_album, null);
		return view;
	}
	
	public AlbumPopWindow(Context context, View view, int w, int h){
		super(view, w, h, true);
		this.context = context;
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable lets outside touches dismiss the popup on platform versions that
		// need one.
		setBackgroundDrawable(new BitmapDrawable(context.getResources()));

		// The context is cast to Activity, so any other context throws ClassCastException, and the
		// adapter starts with no data.
		adapter = new AlbumAdapter((Activity)this.context, null);
		listView = (ListView)view.findViewById(R.id.listview);
		listView.setDivider(null);
		listView.setSelector(R.color.white);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(context.getResources().getColor(R.color.white));
		view.findViewById(R.id.cancelBtn).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public List<ImageBucket> getBucketList() {
		return bucketList;
	}
	
	public void setBucketList(List<ImageBucket> bucketList) {
		this.bucketList = bucketList;
		adapter.setDataList(bucketList);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}
}
