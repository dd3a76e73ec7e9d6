/*
 * Renders a grid of recommended users, each showing an avatar, a name, a title and a follow button
 * whose image follows the item's relation value. getView first lets PullToEndAdapter supply a
 * view; if it returns one, that view is used as is, and otherwise a row is inflated or reused
 * through a ViewHolder tag. Tapping the button runs an AttentionTask that follows when relation is
 * 0 and unfollows otherwise, then stores the relation from the response and redraws the button.
 * Tapping the avatar opens NewMyInfoFragmentActivity for that user, unless the user id passes
 * StringUtils.isEmail.
 */
package com.torlaria.gs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncCheckResultTask;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.Recommender;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.view.VerifyCircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 我推荐的人
 * 
 */
public class RecommenderAdapter extends PullToEndAdapter<Recommender>  {

	private Activity mContext;
	private int type;
	private final DisplayImageOptions options;
	
	public RecommenderAdapter(Activity context, List<Recommender>  dataList, int type, StaggeredGridView view) {
		super(context, view);
		mContext = context;
		// A null list is replaced by an empty one, because getCount calls mDatas.size() without a
		// null check.
		if(dataList == null){
			mDatas = new ArrayList<Recommender>();
		}else{
			mDatas = dataList;
		}
		this.type = type;
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null view from the superclass is returned untouched, and the recommender row is
		// not built for that position.
		View view = super.getView(position, convertView, parent);
		if(view != null){
			return view;
		}
		view = convertView;
		ViewHolder viewHolder = null;
		Recommender info = getmDatas().get(position);
		// Each item is stamped with the adapter's current type every time it is drawn, so a later
		// setType reaches items only as they are rendered again.
		info.setType(type);
		// A recycled view with no tag has no ViewHolder to cast, so it is inflated again rather
		// than reused.
		if (view == null || view.getTag() == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.recommend_list_item, parent, false);
			viewHolder.icon = (VerifyCircleImage)view.findViewById(R.id.userIcon);
			viewHolder.icon.init();
			viewHolder.imageView = (ImageView)view.findViewById(R.id.imageView);
			viewHolder.userName = (TextView)view.findViewById(R.id.userName);
			viewHolder.title = (TextView)view.findViewById(R.id.title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		
		// The item is put on both clickable views, so the listeners read whichever item the row
		// shows at click time, even after the row is recycled.
		viewHolder.icon.setTag(info);
		viewHolder.imageView.setTag(info);
		viewHolder.icon.setVerfiyVisiable(info.getUsertype());
		imageLoader.displayImage(info.getUsericon(), viewHolder.icon.getCircularImage(),options);
		viewHolder.userName.setText(info.getUsername());
		viewHolder.title.setText(info.getUsertitle());
		viewHolder.imageView.setImageResource(this.getAttentionShipResource(info.getRelation()));
		viewHolder.imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Recommender info = (Recommender)v.getTag();
				if(info != null){
					new AttentionTask(mContext, (ImageView)v, info).execute(new String[]{});
				}
			}
		});
		viewHolder.icon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Recommender info = (Recommender)v.getTag();
				if(!StringUtils.isEmail(info.getUserid())){
					Intent it = new Intent();
					it.putExtra("userId", info.getUserid());
					it.setClass(mContext, NewMyInfoFragmentActivity.class);
					mContext.startActivity(it);
				}
			}
		});
		return view;
	}
	
	private int getAttentionShipResource(int relation) {
		// Relation 0 gives follow_btn, 2 gives following_btn, and any other value, such as 1 or
		// -1, gives followed_btn.
		return relation == 0 ? R.drawable.follow_btn :  2 == relation ? R.drawable.following_btn : R.drawable.followed_btn;
	}
	 
	@Override
	public int getCount() {
		return mDatas.size();
	}

	public int getType(){
		return type;
	}
	public void setType(int type){
		this.type = type;
	}
	class ViewHolder {
		public VerifyCircleImage icon ;
		public ImageView imageView ;
		public TextView userName ;
		public TextView title ;
		
	}
	
	@SuppressLint("NewApi")
	public class AttentionTask extends AsyncCheckResultTask<String> {

		private ImageView button ;
		private AttentionService attentionService ;
		private Recommender info ;
		
		public AttentionTask(Activity act,ImageView btn,Recommender userinfo) {
			super(act);
			this.button = btn;
			attentionService = new AttentionServiceImpl();
			info = userinfo;
		}

		@Override
		protected ProcessResult doInBackground(String... params) {
			ProcessResult result = null;
			try {
				// Only relation 0 sends a follow; every other value, including 1 and 2, sends an
				// unfollow.
				if(info.getRelation() == 0){
					result = attentionService.attentioUser(info.getUserid(), AttentionService.AttentionType.eAttention,act.get());
				}else{
					result = attentionService.attentioUser(info.getUserid(), AttentionService.AttentionType.eUnAttention,act.get());
				}
			} catch (Exception e) {
				// When the call throws, the exception is printed and null is returned as the
				// result.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			// The relation from the response replaces the local one, so the next tap on this
			// button chooses the opposite action.
			AttentionResult listResult = (AttentionResult) result.getValue();
			info.setRelation(listResult.getRelation());
			this.button.setImageResource(getAttentionShipResource(info.getRelation()));
		}

	}
	
}
