/*
 * Shows a list of users, each with a name, an intro line, an optional weibo name, a follow button
 * chosen by relation and a circular avatar loaded through ImageLoader. The button and the avatar
 * carry the row's PersonListInfo as their tag and report clicks to PersonListActivity. Row views
 * are inflated once and recycled, but every bind looks up the child views again and refills them,
 * since no holder is used.
 */
package com.torlaria.gs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.VerifyCircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonListAdapter extends BaseAdapter {
	private Context mContext = null;
	private ImageLoader mLoader = ImageLoader.getInstance();
	private LayoutInflater layoutInflater = null;
	private List<PersonListInfo> datas;
	private DisplayImageOptions options;
	private PersonListActivity personListActivity;

	public PersonListAdapter(Context context, List<PersonListInfo> personlist,
			PersonListActivity personActivity) {
		this.mContext = context;
		this.datas = personlist;
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
		this.personListActivity = personActivity;
		layoutInflater = LayoutInflater.from(context);
	}

	public void refresh(PersonListInfo personInfo) {

	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return this.datas != null ? datas.size() : 0;
	}
	
	public void setDataList(List<PersonListInfo> datas){
		// A list that Utils.isEmptyCollection reports as empty leaves the current data in place.
		if(!Utils.isEmptyCollection(datas)){
			this.datas = datas;
		}
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if(contentView == null){
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it to the parent.
			contentView = layoutInflater.inflate(R.layout.user_list_item, parent, false);
		}
		PersonListInfo personInfo = datas.get(position);
		//设置用户名
		TextView textview1 = (TextView) contentView.findViewById(R.id.text);
		textview1.setText(personInfo.getUserName());
		//设置个人介绍
		TextView textview = (TextView) contentView.findViewById(R.id.subtext);
		textview.setText(personInfo.getTitle());
		//设置微博名
		TextView textview2 = (TextView) contentView.findViewById(R.id.subtext1);
		// Without a weibo name the third line is hidden and the name is shown at size 16. With
		// one, the name drops to size 14 to make room.
		if (personInfo.getWeiboName() == null || personInfo.getWeiboName().isEmpty()) {
			textview2.setVisibility(View.GONE);
			textview1.setTextSize(16);
		} else {
			textview2.setVisibility(View.VISIBLE);
			textview2.setText(personInfo.getWeiboName());
			textview1.setTextSize(14);
		}
		//设置关注按钮
		ImageView button = (ImageView) contentView.findViewById(R.id.btn);
		// Relation values 0, 1 and 2 each pick a drawable. Any other value keeps the background
		// from the row this recycled view last showed.
		switch (personInfo.getRelation()) {
		case 0:
			button.setBackgroundDrawable(personListActivity.getResources().getDrawable(R.drawable.follow_btn));
			break;
		case 1:
			button.setBackgroundDrawable(personListActivity.getResources().getDrawable(R.drawable.followed_btn));
			break;
		case 2:
			button.setBackgroundDrawable(personListActivity.getResources().getDrawable(R.drawable.following_btn));
			break;
		}
		// The tag lets the activity's click handler know which person was tapped.
		button.setTag(personInfo);
		button.setOnClickListener(personListActivity);
		// 如果是当前用户则不显示关注按钮
		if (personInfo.getUserid().equals(AppContext.getLoginUserId())) {
			// INVISIBLE rather than GONE keeps the row layout unchanged for the logged-in user's
			// own entry.
			button.setVisibility(View.INVISIBLE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
		//设置用户头像
		VerifyCircleImage imageview = (VerifyCircleImage) contentView.findViewById(R.id.headImage);
		// The avatar view is initialised with the user type before the image is requested.
		imageview.init(personInfo.getUsertype());
        imageview.setTag(personInfo);
        imageview.setOnClickListener(personListActivity);
		// The image goes into the inner circular image view using the Small_User_Icon display
		// options set in the constructor.
		mLoader.displayImage(personInfo.getUsericon(), imageview.getCircularImage(), options);
		return contentView;
	}
}
