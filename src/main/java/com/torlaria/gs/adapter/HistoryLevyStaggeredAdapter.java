/*
 * Shows past levies as square-image tiles with titles, sizing each tile from the screen width and
 * loading its icon through the shared image loader. Tapping an image opens LevyActivity for that
 * levy, reading the Levy back from the image's tag.
 */
package com.torlaria.gs.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.HistoryLevyActivity;
import com.torlaria.gs.activity.LevyActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.Levy;
import com.torlaria.gs.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryLevyStaggeredAdapter extends BaseAdapter {

    private HistoryLevyActivity mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private List<Levy> mDatas;

    /**
     * The list is kept by reference; getCount treats null as empty, but getItem and getView expect
     * a list.
     */
    public HistoryLevyStaggeredAdapter(HistoryLevyActivity context,	List<Levy> datas){
		this.mContext = context;
		setmDatas(datas);
		mInflater = LayoutInflater.from(mContext);
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.DOUBLE_Column_Image);
	}

	@Override
	public int getCount() {
		return getmDatas() != null ? getmDatas().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getmDatas().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Levy info = getmDatas().get(position);
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.history_levy_list_item, parent, false);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);

			// Two columns with three 15 dp gaps: on a 1080 px screen where 15 dp is 45 px, each
			// side is (1080 - 135) / 2 = 472 px. This runs only for newly inflated rows, and
			// recycled rows keep the size they were given.
			int width = (AppContext.deviceInfo.getScreenWidth() - UiUtils.convertDIP2PX(mContext, 15) * 3 ) / 2;

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
			viewHolder.imageView.setLayoutParams(layoutParams);

			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener reads the Levy from this tag, so a recycled view opens the item it
		// currently shows rather than an earlier one.
		viewHolder.imageView.setTag(info);
		mLoader.displayImage(info.getIcon(), viewHolder.imageView, options);
		viewHolder.title.setText(info.getTitle());
		
		// A new listener is attached on every bind, replacing the previous one on the same view.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Levy info = (Levy) v.getTag();
                Intent it = new Intent();
                    // The levy's theme tag, title and theme id become the keyword, title and
                    // entityId extras.
                    it.setClass(mContext, LevyActivity.class);
                    it.putExtra("keyword", info.getThemetag());
                    it.putExtra("title", info.getTitle());
                    it.putExtra("entityId", info.getThemeid());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
	
	
	class ViewHolder{
        public ImageView imageView;
        public TextView title;
    }

	public List<Levy> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<Levy> mDatas) {
		this.mDatas = mDatas;
	}
}
