package com.torlaria.gs.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlaria.android.bean.ImageItem;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.view.ZoomView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Random;

/**
 * 作品预览页面图片适配器
 *
 */
public class StepPreviewPagerAdapter extends PagerAdapter{


	private List<ImageItem> imageUrlList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOption ;
	private Context context;
	private Random random;

	public StepPreviewPagerAdapter(Context c,List<ImageItem> imageList){
		imageUrlList = imageList;
		context = c;
		displayOption = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Course_Preview_Big_Image);
		random = new Random();
	}

	@Override
	public int getCount() {
		// A null list shows no pages.
		return imageUrlList == null?0:imageUrlList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The bitmap is recycled only when the page is an ImageView holding a BitmapDrawable; any
		// other drawable is left as it is.
		container.removeView((View)object);
		if(object instanceof ImageView)
		{
			ImageView imageView = (ImageView)object;
			if(imageView.getDrawable() instanceof BitmapDrawable)
			{
				BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable() ;
				if(bd != null && bd.getBitmap() != null)
				{
					// The view lets go of the bitmap before it is recycled, so it cannot draw a
					// recycled bitmap later.
					imageView.setImageBitmap(null);
					bd.getBitmap().recycle();
				}
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ZoomView imageView = new ZoomView(context);
		// The id is a random value from 0 to 999 plus the position; for example, position 3 gives
		// an id from 3 to 1002.
		imageView.setId(random.nextInt(1000) + position);
		String url = "file://" + imageUrlList.get(position).imagePath;
		imageLoader.displayImage(url, imageView, displayOption);
		container.removeView(imageView);
		// The new page is inserted at index 0 of the container.
		container.addView(imageView, 0);
		return imageView ;
	}

}
