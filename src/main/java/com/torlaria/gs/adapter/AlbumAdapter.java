/*
 * Builds album rows entirely in code. Each row is a horizontal LinearLayout holding a square cover
 * thumbnail, then the album name with its picture count. initItemView creates a row once and
 * stores its views in a Holder set as the row's tag. setViewContent refills a recycled row through
 * that tag.
 */
package com.torlaria.gs.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torlaria.android.bean.ImageBucket;
import com.torlaria.android.framework.AbstractAdapter;
import com.torlaria.gs.util.UiUtils;

import java.util.List;

public class AlbumAdapter extends AbstractAdapter<ImageBucket>{

	/**
	 * Thumbnail edge in pixels, converted once from 57dp. It sizes both the ImageView and the
	 * cover bitmap requested from the bucket, so the decoded image matches the view.
	 */
	private final int thumbSize;
	
	public AlbumAdapter(Activity context, List<ImageBucket> data) {
		super(context, data);
		this.thumbSize = UiUtils.convertDIP2PX(context, 57) ;
	}
	
	@Override
	protected View initItemView() {
		Holder holder = new Holder();
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);  
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// 添加封面图
		holder.imageView = new ImageView(activity);
		addImageView(holder, linearLayout);
		
		// 添加文本
		holder.albumName = new TextView(activity);
		addTextView(holder, linearLayout);
		// setViewContent reads the Holder back from this tag, so every row built here needs it.
		linearLayout.setTag(holder);
		
		return linearLayout;
	}

	@Override
	protected void setViewContent(View convertView, ImageBucket item) {
		Holder holder = (Holder)convertView.getTag();
		holder.imageView.setImageBitmap(item.getCoverPath(activity.getContentResolver(), thumbSize, thumbSize));
		// A bucket named "Camera" with count 12 reads "Camera  ( 12 )".
		holder.albumName.setText(item.bucketName+"  ( "+item.count+" )");
	}

	private void addImageView(Holder holder, LinearLayout linearLayout){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
		layoutParams.bottomMargin = UiUtils.convertDIP2PX(activity, 10) ;
		layoutParams.topMargin = UiUtils.convertDIP2PX(activity, 10) ;
		layoutParams.leftMargin = UiUtils.convertDIP2PX(activity, 10) ;
		holder.imageView.setLayoutParams(layoutParams);
		// CENTER_CROP fills the square even when the cover is not square.
		holder.imageView.setScaleType(ScaleType.CENTER_CROP);
		linearLayout.addView(holder.imageView);
	}
	
	private void addTextView(Holder holder, LinearLayout linearLayout){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		layoutParams.leftMargin = UiUtils.convertDIP2PX(activity, 20);
		holder.albumName.setLayoutParams(layoutParams);
		holder.albumName.setTextSize(18);
		holder.albumName.setGravity(Gravity.CENTER);
		linearLayout.addView(holder.albumName);
	}
	
	class Holder{
		private ImageView imageView;
		private TextView albumName;
	}
}
