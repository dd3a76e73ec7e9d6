/*
 * Binds each ImageItem in a photo picker grid to an inflated cell holding a thumbnail and a number
 * label. setViewContent clears the recycled cell, loads the local file through the shared
 * Universal Image Loader instance, and passes the label to setTextViewDisplay. setTextViewDisplay
 * shows the item's 1-based position in the selected list and registers or unregisters the label
 * with the hosting ChoiseStepPhotoActivity. The label is stored on the image view under R.id.text,
 * so the loader listener can reveal and enable it once the image arrives, or disable it on
 * failure.
 */
package com.torlaria.gs.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.android.bean.ImageItem;
import com.torlaria.android.framework.AbstractAdapter;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.ChoiseStepPhotoActivity;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 选取步骤图片适配器
 */
@SuppressWarnings("deprecation")
public class PhotoGridViewAdapter extends AbstractAdapter<ImageItem> {
	public final int IMAGE_SIZE;

	// 缩略图片加载相关
	private DisplayImageOptions options;
	
	private List<ImageItem> imageItemList;
	
	/**
	 * The activity must be a ChoiseStepPhotoActivity, because setTextViewDisplay casts it. The
	 * order of imageItemList decides the numbers shown.
	 */
	public PhotoGridViewAdapter(Activity activity, List<ImageItem> dataList, List<ImageItem> imageItemList) {
		super(activity, dataList);
		IMAGE_SIZE = UiUtils.convertDIP2PX(activity, 112);
		this.imageItemList = imageItemList;
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Photo_Grid);
		imageLoadingListener = new MyLoaderListener();
	}

	@Override
	protected View initItemView() {
		Holder holder = new Holder();
		View view = LayoutInflater.from(activity).inflate(R.layout.item_photo_gridview, null);
		holder.imageView = (ImageView) view.findViewById(R.id.photoimage);
		holder.textView = (TextView) view.findViewById(R.id.num);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void setViewContent(View convertView, ImageItem item) {
		Holder holder = (Holder) convertView.getTag();
		holder.imageView.setTag(item.imageId);
		holder.imageView.destroyDrawingCache();
		// Clearing the bitmap and hiding the label keep a recycled cell from showing the previous
		// item's picture and number until the new load completes.
		holder.imageView.setImageBitmap(null);
		holder.textView.setVisibility(View.INVISIBLE);
		holder.imageView.setTag(R.id.text, holder.textView);
		if(StringUtils.isEmpty(item.thumbnailPath)){
			imageLoader.displayImage("file://" +item.imagePath, holder.imageView, options, imageLoadingListener);
		} else {
			imageLoader.displayImage("file://" +item.thumbnailPath, holder.imageView, options, imageLoadingListener);
		}
		setTextViewDisplay(item, holder.textView);
		holder.textView.setTag(item);
	}

	public void setTextViewDisplay(ImageItem item, TextView textView) {
		if (imageItemList.contains(item)) {
			textView.setBackgroundColor(activity.getResources().getColor(R.color.ghou_blue));
			// indexOf is 0-based, so the third selected photo (index 2) is labelled 3.
			textView.setText("" + (imageItemList.indexOf(item) + 1));
			((ChoiseStepPhotoActivity)activity).addChoistTextView(textView);
		} else {
			textView.setText("");
			textView.setBackgroundResource(R.drawable.kuang);
			((ChoiseStepPhotoActivity)activity).removeChoiseTextView(textView);
		}
	}

	class Holder {
		private ImageView imageView;
		private TextView textView;
	}
	
	
	private MyLoaderListener imageLoadingListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private class MyLoaderListener implements ImageLoadingListener{
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			TextView textView = (TextView)view.getTag(R.id.text);
			if ( textView != null ){
				textView.setEnabled(false);
			}
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			TextView textView = (TextView)view.getTag(R.id.text);
			if ( textView != null ){
				textView.setVisibility(View.VISIBLE);
				textView.setEnabled(true);
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {}
		
	}
}
