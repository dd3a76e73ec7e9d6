/*
 * Lists seven fixed profile field labels, one per row, and shows a choice icon on the rows at
 * positions 2, 3 and 5.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;

public class InfoEditListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context mContext;

	/**
	 * The number of labels, not the resources array, sets the row count, which is seven.
	 */
	private String[] info_title = { "姓名:", "头衔:", "性别:", "生日:", "星座:", "城市:", "签名:" };
	private String[] resource;

	public InfoEditListAdapter(Context ctx, String[] resources) {
		this.mContext = ctx;
		resource = new String[resources.length];
		// resource refers to the caller's array itself, not a copy.
		resource = resources;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return info_title.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than any row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.info_column_layout, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.title_column);
			holder.mInfo = (TextView) convertView
					.findViewById(R.id.content_column);
			holder.mWheel = (ImageView) convertView.findViewById(R.id.choice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only these three positions show the choice icon; the others hide it explicitly, because
		// a recycled row may still show it from an earlier position.
		if (position == 2 || position == 3 || position == 5) {
			holder.mWheel.setVisibility(View.VISIBLE);
		} else {
			holder.mWheel.setVisibility(View.GONE);
		}

		// position indexes info_title directly, which stays in range because getCount returns that
		// array's length.
		holder.mTitle.setText(info_title[position]);
		return convertView;
	}

	public class ViewHolder {
		public ImageView mWheel;
		public TextView mTitle;
		public TextView mInfo;
	}
}
