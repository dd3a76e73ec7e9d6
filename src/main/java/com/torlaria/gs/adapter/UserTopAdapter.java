/*
 * Binds PicInfo items into one-column cells of a StaggeredGridView, colouring each row by whether
 * its position is even and showing the item's magick value as a like count, a growth percentage or
 * a distance, depending on the public location field. The constructor registers the adapter as the
 * grid's scroll listener, so image loading through the shared ImageLoader pauses and resumes as
 * the scroll state changes. Tapping a cell's image opens the user page for that item's userid.
 */
package com.torlaria.gs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.StaggeredGridView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.PicInfo;
import com.torlaria.gs.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserTopAdapter extends PullToEndAdapter<PicInfo> implements StaggeredGridView.OnScrollListener{
	
	/**
	 * Static counter of inflated row views, shared by every instance and only used in the log
	 * message when a new row is built.
	 */
	public static int ViewCreateCount=0;
	private Activity mContext;
	private final DisplayImageOptions options;
	
	// 1 代表按点赞数显示，2 代表按增长数量显示，3 代表按距离远近显示
	public int location = 1;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean load = true;
	private int lastState = 1;
	
	/**
	 * pauseOnFling and pauseOnScroll decide which scroll states pause image loading in
	 * onScrollStateChanged; with these defaults only state 2 pauses it.
	 */
	private boolean pauseOnFling = true;

	private boolean pauseOnScroll = false;
	
	public UserTopAdapter(Activity context, StaggeredGridView gv) {
		super(context, gv);
		mContext = context;
		gv.setOnScrollListener(this);
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.User_Top_User_ICON);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null view from the superclass is returned as it is; a data row is built only when
		// the superclass returns null.
		View view = super.getView(position, convertView, parent);
		if (view == null)
		{
			
			final PicInfo info = getmDatas().get(position);
			ViewHolder viewHolder;
			// A recycled view without a ViewHolder tag is treated like no view at all, and a new
			// row is inflated.
			if (convertView == null || convertView.getTag() == null)
			{
				Log.e("StaggeredAdapter","converVite create count is : "+(++ViewCreateCount));
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pic_list_item, parent, false);
				
				viewHolder.support =(TextView)
						convertView.findViewById(R.id.support);
				viewHolder.workName =(TextView)
						convertView.findViewById(R.id.workName);
				viewHolder.userName =(TextView)
						convertView.findViewById(R.id.userName);
				viewHolder.layout =
						convertView.findViewById(R.id.flagLayout);
				
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.bottomImage = (ImageView)convertView.findViewById(R.id.bottom_image);
				
				convertView.setTag(viewHolder);
			}
			else
			{
					viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Layout params are copied from the row's current ones and given span 1, so each item
			// takes a single column.
			StaggeredGridView.LayoutParams lp =
					new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
			lp.span = 1;
			
			// 设置背景颜色。
			if(Utils.isEvenRow(position)){
				resources_id = R.drawable.list_item_back_orange;
				viewHolder.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.lite_orgen));
				viewHolder.userName.setTextColor(0xff32c1e2);
				viewHolder.bottomImage.setBackgroundColor(0xff32c1e2);
			}
			else{
				resources_id = R.drawable.list_item_back_blue;
				viewHolder.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.lite_blue));
				viewHolder.userName.setTextColor(0xffffcd5a);
				viewHolder.bottomImage.setBackgroundColor(0xffffcd5a);
			}
			
			// The item is kept on the image view as its tag, while the click listener below uses
			// the captured info directly.
			viewHolder.imageView.setTag(info);
			imageLoader.displayImage(info.getIcon(), viewHolder.imageView, options);
			// All three modes read the same magick value; for any other location the text and icon
			// keep whatever the recycled row last showed.
			switch(location){
			case 1:
				viewHolder.support.setText(
						new StringBuilder().append(info.getMagick()).toString());
				Drawable d =  mContext.getResources().getDrawable(R.drawable.lookaroud_heat);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				viewHolder.support.setCompoundDrawables(d, null, null, null);
				break;
			case 2:
				// A negative growth is shown as "-"; otherwise the value gets a percent sign, so
				// 12 becomes "12%".
				if(info.getMagick()<0){
					viewHolder.support.setText("-");
				}else{
					viewHolder.support.setText(
							new StringBuilder().append(info.getMagick()).append("%").toString());
				}
				d =  mContext.getResources().getDrawable(R.drawable.lookaroud_grow);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				viewHolder.support.setCompoundDrawables(d, null, null, null);
				break;
			case 3:
				viewHolder.support.setText(
						getPositionStr(info.getMagick()));
				d =  mContext.getResources().getDrawable(R.drawable.lookaroud_location);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				viewHolder.support.setCompoundDrawables(d, null, null, null);
				break;
			}
			viewHolder.workName.setText(info.getTitle());
			viewHolder.userName.setText(info.getUsername());
			convertView.setLayoutParams(lp);
			
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mainPage = new Intent();
					mainPage.setClass(mContext, NewMyInfoFragmentActivity.class);
					mainPage.putExtra("userId", info.getUserid());
					mContext.startActivity(mainPage);
				}
			});
			view = convertView;
		}
		
		return view;
	}

	/**
	 * Turns a distance in metres into a range label by integer division: 45 gives the under-100
	 * label, 350 gives 350/100 = 3, shown as 300 metres, 45000 gives 45 km within, and 150000
	 * gives 150 km beyond. Division truncates, so 999 also reads as 900.
	 */
	private String getPositionStr(int distance) {
		return distance<100?"100米以内":
				distance<1000?distance/100+"00米以内":
					distance<100000?distance/1000+"千米以内"
					:distance/1000+"千米以外";
	}

	@Override
	public void onScrollStateChanged(ViewGroup view, int scrollState) {
		// State 0 always resumes loading; states 1 and 2 pause it only when their flag is set, and
		// any other value is ignored.
		switch (scrollState) {
		case 0:
			imageLoader.resume();
			break;
		case 1:
			if (pauseOnScroll) {
				imageLoader.pause();
			}
			break;
		case 2:
			if (pauseOnFling) {
				imageLoader.pause();
			}
			break;
		}
	}


	@Override
	public void onScroll(ViewGroup view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	class ViewHolder{
		public ImageView imageView;
		public ImageView bottomImage;
		public TextView support;
		public TextView workName;
		public TextView userName;
		public View layout;
	}

}
