/*
 * Lists work categories for a pop-up window, one row per entry, showing the name, the category
 * icon or the "all" image, and a selected or unselected look taken from isSelected. Rows are
 * reused through a ViewHolder tag. The public lastView field exposes the most recent selected row
 * to callers.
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
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.WorkListResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * popwindow 分类adapter
 * 
 */
public class SuperPopWindowAdapter extends BaseAdapter {

	/**
	 * The list has to be non-null, since getCount calls size() on it directly.
	 */
	private List<WorkListResult.worksort> wsList;
	private LayoutInflater layoutInflater = null;
	private ImageLoader mLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context ctx;
	
	public View lastView;

	public SuperPopWindowAdapter(Context context, List<WorkListResult.worksort> list) {
		ctx = context;
		wsList = list;
		layoutInflater = LayoutInflater.from(context);
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
	}

	@Override
	public int getCount() {
		// Whatever object is passed in the constructor is used directly, so changes made to that
		// list outside the adapter show after the next redraw.
		return wsList.size();
	}

	@Override
	public Object getItem(int position) {
		return wsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.super_popwindow_item, arg2,
					false);
			holder.sortImageLayout = view
					.findViewById(R.id.sort_image_layout);
			holder.allSortIamge = (ImageView) view
					.findViewById(R.id.sort_all_image);
			holder.sortBg = (ImageView) view.findViewById(R.id.sort_bg);
			holder.sortImage = (ImageView) view.findViewById(R.id.sort_image);
			holder.sortText = (TextView) view.findViewById(R.id.sort_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		WorkListResult.worksort info = wsList.get(position);

		holder.sortText.setText(info.getSortname());
		
		//如果为全部分类的时候
		if (null != info.getSorticon()) {
			// A non-null icon shows the loaded icon and hides the "all" image; a null icon does
			// the reverse. INVISIBLE keeps the hidden view's space, so rows keep the same layout.
			holder.sortImageLayout.setVisibility(View.VISIBLE);
			mLoader.displayImage(info.getSorticon(), holder.sortImage, options);
			holder.allSortIamge.setVisibility(View.INVISIBLE);
		} else {
			holder.sortImageLayout.setVisibility(View.INVISIBLE);
			holder.allSortIamge.setVisibility(View.VISIBLE);
		}

		//判断选中项的状态
		if (info.isSelected()) {
			// The selected row gets the active frame and the main blue text.
			holder.sortBg.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.home_dropdown_frame_active));
			// lastView points to the row shown as selected most recently, for use outside this
			// adapter. For position 0 (全部分类) it moves only when the parent has no children yet:
			// when the list asks for position 0 again, for example to measure it, it is not changed.
			if (position != 0 || arg2.getChildCount() == 0) {
				lastView = view;
			}
			holder.sortText.setTextColor(ctx.getResources().getColor(
					R.color.main_blue));
		} else {
			// Both branches set the frame and the text colour, so a recycled row that was selected
			// before does not keep the selected look.
			holder.sortBg
					.setImageDrawable(ctx.getResources().getDrawable(
							R.drawable.super_popwindow_item_btn));
			holder.sortText.setTextColor(ctx.getResources().getColor(
					R.color.super_name_disselect));
		}
		
		return view;
	}

	class ViewHolder {
		public ImageView allSortIamge;
		public ImageView sortBg;
		public ImageView sortImage;
		public View sortImageLayout;
		public TextView sortText;

	}

}
