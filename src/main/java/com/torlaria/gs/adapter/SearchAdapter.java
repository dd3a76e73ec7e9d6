/*
 * Shows mixed search results, users and works, in one row layout and picks the fields by each
 * item's search category. User rows show a name, a title, an icon, a verify mark when usertype is
 * 1, and a follow button whose background comes from the relation value. The button is hidden on
 * the logged-in user's own row. Button clicks go to the hosting SearchActivity, and the button
 * carries its SearchUserInfo as the tag. Work rows show the work name and the author, with the
 * button hidden.
 */
package com.torlaria.gs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.SearchActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.SearchBaseInfo;
import com.torlaria.gs.model.SearchUserInfo;
import com.torlaria.gs.model.SearchWorkInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends BaseAdapter implements View.OnClickListener{

	private ImageLoader mLoader = ImageLoader.getInstance(); 
	private LayoutInflater layoutInflater = null;
	private List<SearchBaseInfo> datas ;
	private DisplayImageOptions options;

	private Context context;

	public SearchAdapter(Context context, List<SearchBaseInfo> searchresultlist){
		datas = searchresultlist;
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// No ViewHolder is kept, so every bind looks up the child views again with findViewById.
		if(contentView == null){
			contentView = layoutInflater.inflate(R.layout.devicemamage_list_item,parent,false);
		}
		// The background is reset to opaque white on every bind, including reused rows.
		contentView.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
		SearchBaseInfo searchInfo = datas.get(position);
		if(searchInfo.getSearchCategory()== SearchBaseInfo.SearchCategory.eCategoryUser){
			SearchUserInfo userInfo = (SearchUserInfo) searchInfo;
			TextView textview = (TextView)contentView.findViewById(R.id.text);
			textview.setText(userInfo.getUserName());
			TextView textview1 = (TextView)contentView.findViewById(R.id.subtext);
			textview1.setText(userInfo.getTitle());
			TextView textview2 = (TextView)contentView.findViewById(R.id.subtext1);
			// subtext1 is emptied on each bind so that a recycled row keeps no earlier text.
			textview2.setText("");
			ImageView imageview = (ImageView)contentView.findViewById(R.id.headImage);
			mLoader.displayImage(userInfo.getIcon(),imageview,options);
			ImageView verifyIcon = (ImageView)contentView.findViewById(R.id.verifyIcon);
			// Only usertype 1 shows the mark; INVISIBLE still keeps its space in the layout.
			if(1 == userInfo.getUsertype()){
				verifyIcon.setVisibility(View.VISIBLE);
			}else{
				verifyIcon.setVisibility(View.INVISIBLE);
			}
			Button button = (Button)contentView.findViewById(R.id.btn);
			button.setBackgroundResource(getAttentionShipResource(userInfo.getRelation()));
			// The row of the logged-in user hides the follow button. The button gets a visibility
			// in both branches because a row may be reused across categories.
			if(userInfo.getUserid().equals(AppContext.getLoginUserId())){
				button.setVisibility(View.INVISIBLE);
			}else{
				button.setVisibility(View.VISIBLE);
			}
			// The tag lets SearchActivity.onClickAttatBtn find which user the clicked button
			// belongs to.
			button.setTag(userInfo);
			button.setOnClickListener(this);
		}else if(searchInfo.getSearchCategory()== SearchBaseInfo.SearchCategory.eCategoryWork){
			SearchWorkInfo workInfo = (SearchWorkInfo) searchInfo;
			TextView textview = (TextView)contentView.findViewById(R.id.text);
			textview.setText(workInfo.getWorkname());
			TextView textview1 = (TextView)contentView.findViewById(R.id.subtext);
			textview1.setText(workInfo.getUsername());
			TextView textview2 = (TextView)contentView.findViewById(R.id.subtext1);
			textview2.setText("");
			Button button = (Button)contentView.findViewById(R.id.btn);
			// Work rows hide the button and attach no listener to it.
			button.setVisibility(View.INVISIBLE);
			ImageView imageview = (ImageView)contentView.findViewById(R.id.headImage);
			mLoader.displayImage(workInfo.getWorkicon(),imageview,options);
		}
		return contentView;
	}

	private int getAttentionShipResource(int relation) {
		// Relation 0 gives follow_btn, 2 gives following_btn, and any other value gives
		// followed_btn.
		return relation == 0 ? R.drawable.follow_btn :  2 == relation ? R.drawable.following_btn : R.drawable.followed_btn;
	}

	@Override
	public void onClick(View arg0) {
		// The context passed to the constructor has to be a SearchActivity, or this cast throws on
		// the first click.
		SearchActivity earchActivity = (SearchActivity)context;
		earchActivity.onClickAttatBtn((Button)arg0);
	}

}
