/*
 * Shows each inner list as one group header of an expandable list, with up to three sort entries
 * side by side, and gives every group exactly one child row made of two text inputs, a grid and an
 * arrow view. getGroupView inflates a header only when no recycled view is passed in. It caches
 * the header's slot views in a GroupViewHolder stored as the view's tag, then fills the slots in
 * order from the group's entries. Each icon gets the adapter as its click listener and carries two
 * tags: the holder as its plain tag and the bound entry under a keyed tag.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.message.resp.WorkListResult;

import java.util.ArrayList;
import java.util.List;

public class CoverExpendSortListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	/**
	 * Outer index is the group position; each inner list holds the entries of one header, of which
	 * only the first three can be shown.
	 */
	private ArrayList<ArrayList<WorkListResult.worksort>> list;
	private Context ctx;
	
	/**
	 * The list is held by reference, so group counts and bindings follow later changes made to it
	 * by the caller.
	 */
	public CoverExpendSortListAdapter(Context context, ArrayList<ArrayList<WorkListResult.worksort>> list) {
		super();
		this.ctx = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has one child row, whatever its number of entries, including a group whose
		// inner list is empty.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are all 0; hasStableIds returns false, so the list does not rely on
		// them.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupViewHolder viewHolder;
		if (convertView == null) {
			
			viewHolder = new GroupViewHolder();
			// attachToRoot is false because the expandable list attaches the returned row itself;
			// parent is still passed so the layout params come from it.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cover_expend_sort_list_item, parent, false);
			
			// Three fixed slots, left, middle and right; slot i always shows entry i of the group.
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
			// The holder as plain tag lets a click on an icon reach its sibling views from the
			// icon alone; the entry goes under the keyed tag R.id.tags so it does not replace the
			// holder.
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
			
			// Storing the holder on the row lets recycled rows skip every findViewById call.
			convertView.setTag(viewHolder);
			
			
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		System.out.println("CoverExpendSortListAdapter.getGroupView() viewHolder" + viewHolder);
		System.out.println("CoverExpendSortListAdapter.getGroupView() sortLayoutList " + viewHolder.sortLayoutList);
		System.out.println("CoverExpendSortListAdapter.getGroupView() length" + viewHolder.sortLayoutList.length);
		final List<WorkListResult.worksort> infoList = list.get(groupPosition);
		
		// Example: a group with two entries fills the left and middle slots and hides the right
		// one.
		for (int i = 0; i < viewHolder.sortLayoutList.length; i++) {
			
			if (i < infoList.size()) {
				viewHolder.sortLayoutList[i].setVisibility(View.VISIBLE);
				WorkListResult.worksort info = infoList.get(i);
				viewHolder.sortNameList[i].setText(info.getSortname());
				// Rebinding overwrites the keyed tag, so a recycled icon always carries the entry
				// it currently shows.
				viewHolder.sortIconList[i].setTag(R.id.tags, info);
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining slots
				// stay in their columns.
				viewHolder.sortLayoutList[i].setVisibility(View.INVISIBLE);
			}
		}
		
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		// The child layout is inflated only when no recycled view is given; a recycled child view
		// is returned as it is, without rebinding.
		if (convertView == null) {
			ChildViewHolder viewHolder = new ChildViewHolder(); 
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cover_expend_sort_list_child_item, parent, false);

			viewHolder.tagsTextView1 = (EditText) convertView.findViewById(R.id.input_tags1);
			viewHolder.tagsTextView2 = (EditText) convertView.findViewById(R.id.input_tags2);
			viewHolder.tagsGridView  = (GridView) convertView.findViewById(R.id.tags_gridView);
			viewHolder.arrow = convertView.findViewById(R.id.sortArrow);
			
		} else {
			ChildViewHolder tag = (ChildViewHolder) convertView.getTag();
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report themselves as not selectable.
		return false;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 分类栏目的图标和文本视图
	 *
	 */
	class GroupViewHolder {
		/**
		 * Parallel arrays indexed by slot 0 to 2: slot containers, icons, mask overlays and names.
		 */
		public View[] sortLayoutList;
		public ImageView[] sortIconList;
		public ImageView[] sortMaskList;
		public TextView[] sortNameList; 
	}
	
	/**
	 * Views of the single child row: two text inputs, the tag grid and the arrow.
	 */
	class ChildViewHolder {
		public EditText tagsTextView1;
		public EditText tagsTextView2;
		public GridView tagsGridView;
		public View arrow;
	}
}
