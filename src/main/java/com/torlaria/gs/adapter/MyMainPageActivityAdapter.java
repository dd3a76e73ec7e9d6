/*
 * Shows a user's works as a two-column grid built on a plain list: setList pairs the works into
 * rows of two, with a final one-item row when the count is odd, and getView fills one row layout
 * that holds two copies of a work tile. A row view is inflated once with both tiles and a Holder
 * as its tag, then reused, and the second tile is made invisible when a row has only one work.
 * Tapping a tile's image opens the course preview screen with that work's id and name.
 */
package com.torlaria.gs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息页面的Adapter
 */
public class MyMainPageActivityAdapter extends BaseAdapter {

	private Activity mContext;
	private List<WorkBean> workList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	/**
	 * Rows of one or two works, rebuilt from workList on each setList call.
	 */
	private List<List<WorkBean>> doubleList = new ArrayList<List<WorkBean>>();

	public MyMainPageActivityAdapter(Activity ctx, List<WorkBean> workList) {
		setList(workList);
		this.mContext = ctx;
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.DOUBLE_Column_Image);

	}
	
	/**
	 * For example, five works give rows [0,1], [2,3] and [4]; when Utils.isCollectionEmpty reports
	 * the list empty, no rows remain. The method does not call notifyDataSetChanged itself.
	 */
	public void setList(List<WorkBean> workList){
		this.workList = workList;
		doubleList.clear();
		if(Utils.isCollectionEmpty(workList))return;
		int n = workList.size();
		int i = 0;
		while( i < n){
			List<WorkBean> temp = new ArrayList<WorkBean>();
			temp.add(workList.get(i));
			// The pre-increment moves i to the second slot; if there is none, the one-item row is
			// added and the loop ends. After a pair, i moves on past its second slot.
			if(++i < n){
				temp.add(workList.get(i++));
            	doubleList.add(temp);
			}else{
            	doubleList.add(temp);
            	break;
			}
		}
	}

	@Override
	public int getCount() {
		// Counts rows, not works: five works give three rows.
		return doubleList == null ? 0 : doubleList.size();
	}

	@Override
	public Object getItem(int position) {
		return doubleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// The two tiles are inflated separately and added into the row's layout1 and layout2
			// containers, and the Holder stored as the tag lets a reused row skip all four
			// inflations.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_list_grid_item, null);
			holder = new Holder();
			RelativeLayout rL1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
			RelativeLayout rL2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
			View view1 = LayoutInflater.from(mContext).inflate(R.layout.work_grid_item, null);
			View view2 = LayoutInflater.from(mContext).inflate(R.layout.work_grid_item, null);
			holder.layout1 = new ViewHolder(view1);
			holder.layout2 = new ViewHolder(view2);
			rL1.addView(view1);
			rL2.addView(view2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		List<WorkBean> l = doubleList.get(position);
		WorkBean info = l.get(0);
		imageLoader.displayImage(info.getWorkicon(), holder.layout1.imageView, options);
		holder.layout1.textView.setText("  " + info.getWorkname());
		holder.layout1.textView.setBackgroundResource(R.drawable.bottom_mock);
		// A new listener is set on each bind so a reused tile opens the work it now shows.
		holder.layout1.imageView.setOnClickListener(new ImageViewListener(info));
		if (l.size() == 2) {
			holder.layout2.convertView.setVisibility(View.VISIBLE);
			WorkBean info1 = l.get(1);
			imageLoader.displayImage(info1.getWorkicon(), holder.layout2.imageView, options);
			holder.layout2.textView.setText("  " + info1.getWorkname());
			holder.layout2.textView.setBackgroundResource(R.drawable.bottom_mock);
			holder.layout2.imageView.setOnClickListener(new ImageViewListener(info1));
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
			holder.layout2.convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder {
		ViewHolder layout1;
		ViewHolder layout2;
	}

	class ViewHolder {
		public View convertView;
		ImageView imageView;
		TextView textView;
		ImageView deleteCourse;
		ImageView changeCover;
		RelativeLayout itemLayout;
		ProgressBar upload ;

		/**
		 * Looks up the tile's views once per tile and hides its upload progress bar when the tile
		 * is created.
		 */
		public ViewHolder(View convertView) {
			this.convertView = convertView;
			imageView = (ImageView) convertView.findViewById(R.id.img);
			deleteCourse = (ImageView)convertView.findViewById(R.id.delete_course_btn);
			changeCover = (ImageView)convertView.findViewById(R.id.choise_cover);
			textView = (TextView) convertView.findViewById(R.id.title);
			itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
			upload = (ProgressBar)convertView.findViewById(R.id.upload_pro);
			upload.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Captures the work at bind time and starts CoursePreviewActivity from the adapter's activity.
	 */
	public class ImageViewListener implements View.OnClickListener{
		private WorkBean info ;
		public ImageViewListener(WorkBean info) {
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(mContext, CoursePreviewActivity.class);
			// The work's id and name are passed under these two extra keys.
			it.putExtra("com.torlaria.gs.common.intent.current.work.id", info.getWorkId());
			it.putExtra("com.torlaria.gs.common.intent.current.work.name", info.getWorkname());
			mContext.startActivity(it);
		}
	}

}
