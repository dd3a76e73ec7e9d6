/*
 * Lists rows of up to three category entries, each shown with an icon loaded by Universal Image
 * Loader, a name and a mask, plus a tags panel under the row. Tapping an icon highlights it and
 * clears the previous highlight. It opens that row's panel, slides an arrow under the tapped slot
 * and fills a tag grid whose items can be copied into two text fields. State is shared between
 * getView and the click path through lastView (the icon last clicked or drawn as selected),
 * selectedInfo (the chosen entry) and per-row ViewHolder fields: isShowTags, arrowLastX and
 * inputIndex. After handling a tap, onClick reports the row position to the optional listener.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.WorkListResult;
import com.torlaria.gs.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoverSortListAdapter extends BaseAdapter implements View.OnClickListener, Animation.AnimationListener {

	private Context ctx;
	/**
	 * Outer index is the row position; each inner list holds up to three entries for that row.
	 */
	ArrayList<ArrayList<WorkListResult.worksort>> list;
	/**
	 * onClick compares the clicked icon with this one to decide between switching rows, moving
	 * within a row or toggling the same icon.
	 */
	private View lastView = null;
	/**
	 * The entry shown as chosen; kept here because the entries' own flag is cleared once drawn.
	 */
	private WorkListResult.worksort selectedInfo = null;
	
	private ImageLoader mLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Arrow slide duration in milliseconds; it is used only when moving to another slot in the
	 * same row, and other moves jump at once.
	 */
	private int animationTime = 500;
	
	public CoverSortListAdapter(Context context, ArrayList<ArrayList<WorkListResult.worksort>> list) {
		super();
		this.ctx = context;
		this.list = list;
		// The small user-icon image options are used for every category icon.
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cover_sort_list_item, parent, false);
			
			viewHolder.sortLayoutList = new View[3];
			viewHolder.sortLayoutList[0] = convertView.findViewById(R.id.leftLayout);
			viewHolder.sortLayoutList[1] = convertView.findViewById(R.id.middleLayout);
			viewHolder.sortLayoutList[2] = convertView.findViewById(R.id.rightLayout);
			
			viewHolder.sortIconList = new ImageView[3];
			viewHolder.sortIconList[0] = (ImageView) convertView.findViewById(R.id.sort_image);
			viewHolder.sortIconList[1] = (ImageView) convertView.findViewById(R.id.sort_image1);
			viewHolder.sortIconList[2] = (ImageView) convertView.findViewById(R.id.sort_image2);
			
			viewHolder.sortIconList[0].setOnClickListener(this);
			viewHolder.sortIconList[1].setOnClickListener(this);
			viewHolder.sortIconList[2].setOnClickListener(this);
			// Every icon carries its row's holder as plain tag; onClick, moveTheArrow, refreshTags
			// and refreshIcon all reach the row's views through v.getTag().
			viewHolder.sortIconList[0].setTag(viewHolder);
			viewHolder.sortIconList[1].setTag(viewHolder);
			viewHolder.sortIconList[2].setTag(viewHolder);
			
			viewHolder.sortMaskList = new ImageView[3];
			viewHolder.sortMaskList[0] = (ImageView) convertView.findViewById(R.id.mask_image);
			viewHolder.sortMaskList[1] = (ImageView) convertView.findViewById(R.id.mask_image1);
			viewHolder.sortMaskList[2] = (ImageView) convertView.findViewById(R.id.mask_image2);
			
			viewHolder.sortNameList = new TextView[3];
			viewHolder.sortNameList[0] = (TextView) convertView.findViewById(R.id.sort_name);
			viewHolder.sortNameList[1] = (TextView) convertView.findViewById(R.id.sort_name1);
			viewHolder.sortNameList[2] = (TextView) convertView.findViewById(R.id.sort_name2);
			
			// Views of the tags panel, which opens under the row when one of its icons is tapped.
			viewHolder.tagsAndArrowLayout = convertView.findViewById(R.id.tagsAndArrowLayout);
			viewHolder.tagsTextView1 = (EditText) convertView.findViewById(R.id.input_tags1);
			viewHolder.tagsTextView2 = (EditText) convertView.findViewById(R.id.input_tags2);
			viewHolder.tagsGridView  = (GridView) convertView.findViewById(R.id.tags_gridView);
			viewHolder.arrow = convertView.findViewById(R.id.sortArrow);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final List<WorkListResult.worksort> infoList = list.get(position);
		
		for (int i = 0; i < viewHolder.sortLayoutList.length; i++) {
			
			if (i < infoList.size()) {
				
				viewHolder.sortLayoutList[i].setVisibility(View.VISIBLE);
				WorkListResult.worksort info = infoList.get(i);
				
				// The image loads asynchronously into the icon, so a recycled row may briefly show
				// the previous icon.
				mLoader.displayImage(info.getSorticon(), viewHolder.sortIconList[i], options);
				viewHolder.sortNameList[i].setText(info.getSortname());
				// The keyed tags carry the entry, read by refreshIcon and refreshTags, and the row
				// position, passed to the listener by onClick.
				viewHolder.sortIconList[i].setTag(R.id.cover_sort_tags, info);
				viewHolder.sortIconList[i].setTag(R.id.position, position);
				
				// The selected flag is cleared once it has been drawn and the choice is kept in
				// selectedInfo, so a rebound row is highlighted again.
				if (info.isSelected() || info == selectedInfo) {
					viewHolder.sortMaskList[i].setImageDrawable(ctx.getResources().getDrawable(R.drawable.upload_catgry));
					viewHolder.sortNameList[i].setTextColor(ctx.getResources().getColor(R.color.main_blue));
					
					info.setSelected(false);
					selectedInfo = info;
					// Recording the drawn selected icon makes the next click treat it as the
					// previous selection.
					lastView = viewHolder.sortIconList[i];
				} else {
					viewHolder.sortMaskList[i].setImageDrawable(null);
					viewHolder.sortNameList[i].setTextColor(Color.GRAY);
				}
				
			} else {
				// INVISIBLE keeps the empty slot's width, so the other slots stay in their
				// columns.
				viewHolder.sortLayoutList[i].setVisibility(View.INVISIBLE);
			}
		}
		
		// Panel visibility follows the holder flag that showTagsLayout and hiddenTagsLayout set.
		if (viewHolder.isShowTags) {
			viewHolder.tagsAndArrowLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tagsAndArrowLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		// Holder of the row that contains the clicked icon.
		ViewHolder currentViewHolder = (ViewHolder)v.getTag();
		
		// First tap with nothing selected yet: open the panel without animation.
		if (lastView == null) {
			showTagsLayout(v, false);
		} else {
			// A different icon was tapped; comparing holders tells another row from another slot
			// in the same row.
			if (v != lastView) {
				ViewHolder lastViewHolder = (ViewHolder)lastView.getTag();
				if (lastViewHolder != currentViewHolder) {
					//从B条目点到A条目
					if (lastViewHolder.isShowTags) {
						// The other row's panel is closed first, so at most one panel is opened by
						// this path.
						hiddenTagsLayout(lastView, false);
					}
					showTagsLayout(v, false);
				} else {
					//从B条目点到B条目的右或左
					showTagsLayout(v, true);
				}
				
			} else {
				// Same icon tapped again: an open panel closes. If the grid still holds this
				// entry, the panel only reopens without rebuilding; otherwise it is fully
				// refreshed.
				if (currentViewHolder.isShowTags) {
					hiddenTagsLayout(v, false);
				} else if (currentViewHolder.tagsGridView.getTag() == v.getTag(R.id.cover_sort_tags)) {
					showTagsLayout(v);
				} else {
					showTagsLayout(v, false);
				}	
			}
		}

		// Recorded after handling, so the next tap compares against this icon.
		lastView = v;
		
		if (this.listener != null) {
			// Position comes from the keyed tag set in getView; it is unboxed from Integer.
			int position = (Integer)v.getTag(R.id.position);
			listener.onSortClick(v, position);
		}
	}
	
	/**
	 * 移动箭头
	 * @param v
	 */
	private void moveTheArrow(View v, boolean isAnimation) {

		ViewHolder viewHolder = (ViewHolder)v.getTag();
		
		// Finds which of the three slots v is; if v matches none, index stays 0.
		int index = 0;
		for (int i = 0; i < viewHolder.sortIconList.length; i++) {
			if (v == viewHolder.sortIconList[i]) {
				index = i;
			}
		}
		
		int left = viewHolder.sortLayoutList[index].getLeft();
		int width = viewHolder.sortLayoutList[index].getWidth();
		
		// Centres the arrow drawable under the slot: left 200, width 240 and a 40 px drawable give
		// 200 + (240 - 40) / 2 = 300.
		int toX = left + (width - ctx.getResources().getDrawable(R.drawable.upload_icon).getIntrinsicWidth()) / 2;
		int time = 0;
		if (isAnimation) {
			time = animationTime;
		}
		// The fill-after translation moves only the drawing, not the arrow's layout position, so
		// arrowLastX tracks where it was left. The next slide starts there and is skipped when the
		// target is the same.
		if (viewHolder.arrowLastX != toX) {
			Animation move = new TranslateAnimation(
					Animation.ABSOLUTE, viewHolder.arrowLastX,
					Animation.ABSOLUTE, toX,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			move.setDuration(time);
			move.setFillAfter(true);
			move.setInterpolator(new LinearInterpolator());
			
			viewHolder.arrow.setAnimation(move);
			
			viewHolder.arrowLastX = toX;
		}
	}
	
	/**
	 * 刷新标签
	 * @param v
	 */
	private void refreshTags(View v) {
		
		final ViewHolder viewHolder = (ViewHolder)v.getTag();
		
		// Both inputs are cleared whenever the panel is rebuilt for an entry.
		viewHolder.tagsTextView1.setText("");
		viewHolder.tagsTextView2.setText("");
		
		WorkListResult.worksort info = (WorkListResult.worksort) v.getTag(R.id.cover_sort_tags);
		// Tagging the grid with its entry lets onClick tell whether the grid already shows the
		// tapped entry.
		viewHolder.tagsGridView.setTag(info);
		
		String tags = info.getTag();
		// A new adapter is built from the entry's tag string on each refresh.
		final CoverSortListTagsAdapter adapter = new CoverSortListTagsAdapter(ctx, tags);
		viewHolder.tagsGridView.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		
		if (tags != null && tags.length() > 0) {
			// Rows of four tags, rounded up: 9 tags give 9 / 4 = 2 plus 1 for the remainder, so 3
			// rows and a grid height of 3 * 30 + 7 = 97 dp.
			int row = tags.split(",").length / 4;
			if (tags.split(",").length %4 > 0) {
				row ++;
			}
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) viewHolder.tagsGridView.getLayoutParams();
			rl.height = UiUtils.dip2px(ctx, row * 30 + 7);
			viewHolder.tagsGridView.setLayoutParams(rl);
			
			RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) viewHolder.tagsAndArrowLayout.getLayoutParams();
			rl2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			viewHolder.tagsAndArrowLayout.setLayoutParams(rl2);
			
		} else {
			// With no tags, the panel gets a fixed height of 38 dp.
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) viewHolder.tagsAndArrowLayout.getLayoutParams();
			rl.height = UiUtils.dip2px(ctx, 38.0f);
			viewHolder.tagsAndArrowLayout.setLayoutParams(rl);
		}
		
		viewHolder.tagsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter tagAdapter = parent.getAdapter();
				String inputStr = (String)tagAdapter.getItem(position);
				// A tag already in either input is ignored. Otherwise inputIndex alternates the
				// target: the first pick fills input 1, the second input 2, and the third
				// overwrites input 1.
				if (!inputStr.equals(viewHolder.tagsTextView1.getText().toString()) 
						&& !inputStr.equals(viewHolder.tagsTextView2.getText().toString())) {
					if (viewHolder.inputIndex == 1) {
						viewHolder.tagsTextView1.setText(inputStr);
						viewHolder.inputIndex = 2;
					} else {
						viewHolder.tagsTextView2.setText(inputStr);
						viewHolder.inputIndex = 1;
					}
				}
			}
		});
	}
	
	/**
	 * 刷新图标样式
	 * @param v
	 */
	private void refreshIcon(View v) {
		
		// Clears the highlight on the previously selected icon, which may sit in another row.
		if (lastView != null && lastView != v) {
			ViewHolder lastViewHolder = (ViewHolder)lastView.getTag();
			
			int index = 0;
			for (int i = 0; i < lastViewHolder.sortIconList.length; i++) {
				if (lastView == lastViewHolder.sortIconList[i]) {
					index = i;
				}
			}
			
			System.out.println("CoverSortListAdapter.getView() refreshIcon : " + lastView + ((ViewHolder)lastView.getTag()).sortMaskList[index]);
			
			lastViewHolder.sortMaskList[index].setImageDrawable(null);
			lastViewHolder.sortNameList[index].setTextColor(Color.GRAY);	
		}
		
		ViewHolder viewHolder = (ViewHolder)v.getTag();
		
		int index = 0;
		for (int i = 0; i < viewHolder.sortIconList.length; i++) {
			if (v == viewHolder.sortIconList[i]) {
				index = i;
			}
		}
		
		viewHolder.sortMaskList[index].setImageDrawable(ctx.getResources().getDrawable(R.drawable.upload_catgry));
		viewHolder.sortNameList[index].setTextColor(ctx.getResources().getColor(R.color.main_blue));
		// selectedInfo lets getView re-highlight this entry when its row is rebound.
		selectedInfo = (WorkListResult.worksort) v.getTag(R.id.cover_sort_tags);
	}

	/**
	 * Order: open the panel and set the flag, move the highlight, slide the arrow, then rebuild
	 * the tags.
	 */
	private void showTagsLayout(View v, boolean isAnimation) {
		showTagsLayout(v);
		refreshIcon(v);
		moveTheArrow(v, isAnimation);
		refreshTags(v);
	}
	
	/**
	 * Only opens the panel and sets the flag; onClick uses it alone to reopen a panel whose grid
	 * already holds the entry.
	 */
	private void showTagsLayout (View v) {
		ViewHolder viewHolder = (ViewHolder)v.getTag();
		viewHolder.tagsAndArrowLayout.setVisibility(View.VISIBLE);
		viewHolder.isShowTags = true;
	}
	
	/**
	 * Closes the panel and clears the flag, so the next tap on the same icon reopens it.
	 */
	private void hiddenTagsLayout (View v, boolean isAnimation) {
		ViewHolder viewHolder = (ViewHolder)v.getTag();
		viewHolder.tagsAndArrowLayout.setVisibility(View.GONE);
		viewHolder.isShowTags = false;
		 
	}
	
	/**
	 * Per-row state kept on the recycled row view: the slot views, the panel views, whether the
	 * panel is open, the arrow's last offset and the next input to fill.
	 */
	public class ViewHolder {
		
		public View[] sortLayoutList;
		
		public ImageView[] sortIconList;
		
		public ImageView[] sortMaskList;
		
		public TextView[] sortNameList;
		
		public View tagsAndArrowLayout; 
		
		public EditText tagsTextView1;
		public EditText tagsTextView2;
		
		public GridView tagsGridView;
		public View arrow;
		
		public boolean isShowTags = false;
		
		public int arrowLastX = 0;
		
		/**
		 * 1 means the next picked tag goes to tagsTextView1, 2 means tagsTextView2.
		 */
		public int inputIndex = 1; 
		
	}

	/**
	 * Callback run after each icon tap, with the row position read from the icon's keyed tag.
	 */
	public interface CoverSortListAdapterListener {
		public void onSortClick(View v, int position);
	}
	
	private CoverSortListAdapterListener listener;
	
	public void setCoverSortListAdapterListener(final CoverSortListAdapterListener listener) {
		this.listener = listener;
		
	}
	
	

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the tags panel of the row that holds lastView.
		ViewHolder lastViewHolder = (ViewHolder) lastView.getTag();
		lastViewHolder.tagsAndArrowLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
}
