/*
 * Shows Recommender entries as rows with an icon, a nickname and an invite checkbox, stamping each
 * bound item with the adapter's type. The checked state is stored on the item itself, so it is
 * restored when views are recycled, and each toggle is reported to the WeiboRemFragment passed in
 * through setFragment.
 */
package com.torlaria.gs.adapter;

import android.app.Activity;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.WeiboRemFragment;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.Recommender;
import com.torlaria.gs.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class WeiboFriendUnJoinAdapter extends PullToEndAdapter<Recommender>{
	
	private Activity mContext;
	private int type;
	private WeiboRemFragment fragment;

	private DisplayImageOptions options;
	
	/**
	 * A null list is replaced with an empty one, so getCount can call size without a null check
	 * and reports 0.
	 */
	public WeiboFriendUnJoinAdapter(Activity ctx, List<Recommender> datalist, int t, StaggeredGridView grid) {
		super(ctx, grid);
		mContext = ctx;
		if(datalist == null){
			mDatas = new ArrayList<Recommender>();
		}else{
			mDatas = datalist;
		}
		this.type = t;	
		
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view == null){
			final Recommender info = getmDatas().get(position);
			// Every item gets the adapter's current type when it is bound, so a change made
			// through setType reaches only rows bound afterwards.
			info.setType(type);
			ViewHolder viewHolder;
			if (convertView != null && convertView.getTag() != null){
				viewHolder = (ViewHolder) convertView.getTag();

			} else {
				viewHolder = new ViewHolder();
			
				convertView = mInflater.inflate(R.layout.recommend_weibo_unjoin_item, parent, false);
				viewHolder.button = (CheckBox) convertView.findViewById(R.id.invitCheckBox);
				viewHolder.icon = (CircularImage) convertView.findViewById(R.id.userIcon);
				viewHolder.userName = (TextView)convertView.findViewById(R.id.userName);
				convertView.setTag(viewHolder); 
			}
			
			// The button carries its item as a tag, and the listener reads the item from that tag
			// rather than from a captured variable.
			viewHolder.button.setTag(info);			
			// The check state is set from the item because a recycled checkbox still shows the
			// previous row's state.
			if(info.isCheck()){
				viewHolder.button.setChecked(true);
			}else{
				viewHolder.button.setChecked(false);
			}
			viewHolder.icon.setTag(info);
			
			imageLoader.displayImage(info.getProfileicon(), viewHolder.icon, options);
			viewHolder.userName.setText(info.getNickname());
			
			viewHolder.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Recommender rec = (Recommender)buttonView.getTag();
					rec.setCheck(isChecked);
					// setFragment must be called before a user can toggle a box, since this line
					// calls the fragment without a null check.
					fragment.countInvitSum(isChecked,rec.getUid());
				}
			});
			view = convertView;
		}
		return view;
	}

	@Override
	public int getCount() {
    	return mDatas.size();
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	class ViewHolder{
		public CheckBox button;
		public CircularImage icon;
		public TextView userName;
	}

	public WeiboRemFragment getFragment() {
		return fragment;
	}

	public void setFragment(WeiboRemFragment fragment) {
		this.fragment = fragment;
	}
}
