/*
 * Fills a two-column staggered grid of featured works. Each cell has a square cover, a title, an
 * author, a support count and a category icon and name. As in the other PullToEndAdapter
 * subclasses, a view from the superclass takes precedence over the cell built here. Cells switch
 * the author drawable and the bottom colour by row parity, taken from Utils.isEvenRow. Tapping a
 * cover opens CoursePreviewActivity with the work id and adds the work's category name to a set,
 * which is saved as JSON through AppContext.setSpValue.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.StaggeredGridView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.BoutiqueWorkResult;
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashSet;
import java.util.Set;

/**
 * 首页[精选]
 * 
 */
public class SelectedStaggeredAdapter extends PullToEndAdapter<BoutiqueWorkResult.workInfo>{

	/**
	 * Cover side in pixels: half of the screen width minus 3dp. For example, a 1080 px screen
	 * where dip2px(3) is 9 gives (1080 - 9) / 2 = 535, with integer division.
	 */
	private int imageSize ;
	public int mType;
	/**
	 * Starts at 1 and is only read and written through getPageNum and setPageNum.
	 */
	private int pageNum = 1 ;
	
	private final DisplayImageOptions options ;
	private final DisplayImageOptions sortIconOption;
	
	public int location = MainWorkPageCond.LOCATION_HEAT;
	
	/**
	 * Static, so the count is shared by every instance; it only feeds the log line when a cell is
	 * inflated.
	 */
	public static int ViewCreateCount = 0;
	private Context context;
	/**
	 * Holds every category name tapped while this adapter lives, with duplicates collapsing. The
	 * whole set is written on each click, so the stored value reflects this adapter's taps only.
	 */
	private Set<String> selectSortName = new HashSet<String>();
	
	public SelectedStaggeredAdapter(Context context, StaggeredGridView view) {
		super(context, view);
		this.context = context;
        imageSize = ((AppContext.deviceInfo.getScreenWidth() - UiUtils.dip2px(context, 3)) / 2);	
        options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.User_Top_User_ICON);
        sortIconOption = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Micor_Icon);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if(view != null){
			return view;
		}
		view = convertView;
		ViewHolder viewHolder = null;
		final BoutiqueWorkResult.workInfo info = getmDatas().get(position);
		// A view without a tag has no ViewHolder, so it is inflated again.
		if(view == null || view.getTag() == null){
			Log.e("SelectedStaggeredAdapter", "converVite create count is : " + ++ViewCreateCount);
			view = mInflater.inflate(R.layout.pic_list_item, parent, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The params are copied from the view's current ones with span set to 1, so each cell
		// takes exactly one column; they are applied after the fields are bound.
		StaggeredGridView.LayoutParams lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
        lp.span = 1;
        
        if(Utils.isEvenRow(position)){
			Drawable drawable = context.getResources().getDrawable(R.drawable.look_around2);
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.userName.setCompoundDrawables(drawable, null, null, null);
			viewHolder.bottomImage.setBackgroundColor(0xff32c1e2);
        }else{
			Drawable drawable = context.getResources().getDrawable(R.drawable.look_around1);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.userName.setCompoundDrawables(drawable, null, null, null);
			viewHolder.bottomImage.setBackgroundColor(0xffffcd5a);
        }
        
		viewHolder.layout.setBackgroundResource(resources_id);
		viewHolder.imageView.setTag(info);
		imageLoader.displayImage(info.getIcon(),viewHolder.imageView,options);
		viewHolder.small.setVisibility(View.VISIBLE);
		viewHolder.workName.setText(info.getTitle().trim());
		viewHolder.userName.setText(info.getUsername());
		// A negative support value shows "-". Otherwise the float is truncated toward zero, so
		// 12.7 shows "12".
		if(info.getSupport() < 0f) {
			viewHolder.support.setText("-");
		} else {
			viewHolder.support.setText((((int) info.getSupport())) + "");
		}
		
		view.setLayoutParams(lp);
		// The category icon and name come from the public fields sorticon and sortname, not from
		// getters.
		imageLoader.displayImage(info.sorticon, viewHolder.sortIcon, sortIconOption);
		viewHolder.sortName.setText(info.sortname);
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item is read from the tag at click time, so a recycled cell opens the work
				// it currently shows.
				BoutiqueWorkResult.workInfo info = (BoutiqueWorkResult.workInfo)view.getTag();
				Intent it = new Intent();
				it.putExtra("com.torlaria.gs.common.intent.current.work.id", info.getWorkid());
				it.setClass(SelectedStaggeredAdapter.this.context, CoursePreviewActivity.class);
				SelectedStaggeredAdapter.this.context.startActivity(it);
				
				// The set is saved under sp_selected_sort_name right after it changes, so the
				// stored JSON includes this tap.
				selectSortName.add(info.sortname);
				AppContext.setSpValue(SelectedStaggeredAdapter.this.context, "sp_selected_sort_name",
						JSON.toJSONString(selectSortName));
			}
		});
		return view;
	}
	
	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	class ViewHolder {
		public TextView support;
		public TextView workName;
		public TextView userName;
		public View layout;
		public ImageView imageView;
		public ImageView small;
		public ImageView bottomImage;
		public CircularImage sortIcon;
		public TextView sortName;
		public RelativeLayout sortLayout;

		// 缓存具体的控件
		public ViewHolder(View view) {

			support = (TextView) view.findViewById(R.id.support);
			workName = (TextView) view.findViewById(R.id.workName);
			userName = (TextView) view.findViewById(R.id.userName);
			layout = view.findViewById(R.id.flagLayout);
			imageView = (ImageView) view.findViewById(R.id.img);
			small = (ImageView) view.findViewById(R.id.small_icon);
			bottomImage = (ImageView) view.findViewById(R.id.bottom_image);
			sortIcon = (CircularImage)view.findViewById(R.id.sortIcon);
			// The category views are made visible once, when the holder is created, and are never
			// hidden again by this adapter.
			sortIcon.setVisibility(View.VISIBLE);
			sortName = (TextView)view.findViewById(R.id.sortname);
			sortName.setVisibility(View.VISIBLE);
			sortLayout = (RelativeLayout)view.findViewById(R.id.sortLayout);
			sortLayout.setVisibility(View.VISIBLE);
			// The cover is forced to a square of imageSize on both sides, whatever the layout file
			// declares.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSize, imageSize);
			imageView.setLayoutParams(lp);
		}
	}

}
