/*
 * Splits the tag string once in the constructor. Each grid cell is a recycled TextView styled in
 * code.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaria.gs.util.UiUtils;

/**
 * 分类的推荐标签：tags 为逗号分隔的标签串（如 "美食,烘焙"），每格一个标签，getItem 返回标签文字。
 */
public class CoverSortListTagsAdapter extends BaseAdapter {

	private Context ctx;
	private String[] tags;

	public CoverSortListTagsAdapter(Context context, String tags) {
		this.ctx = context;
		// An empty or missing tag string gives no cells.
		if (tags == null || tags.length() == 0) {
			this.tags = new String[0];
		} else {
			// split keeps inner empty pieces but drops trailing ones. So "a,,b" gives three cells,
			// the middle one blank, while "a,b," gives two.
			this.tags = tags.split(",");
		}
	}

	@Override
	public int getCount() {
		return tags.length;
	}

	@Override
	public Object getItem(int position) {
		return tags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused views come only from this adapter, so the cast holds. Styling is applied only
		// when a new view is created.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(ctx);
			// Rows are 30dp high: the grid height is worked out from that in CoverSortListAdapter.
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					UiUtils.dip2px(ctx, 26)));
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setTextSize(13);
			textView.setTextColor(Color.DKGRAY);
			textView.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		}
		// Text is set on every call, because a recycled view still shows the tag of its previous
		// position.
		textView.setText(tags[position]);
		return textView;
	}
}
