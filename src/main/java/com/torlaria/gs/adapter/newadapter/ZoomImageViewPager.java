/*
 * Pages a work preview in a ViewPager. Position 0 shows a cover built from the work info, and each
 * later position shows one step image in a zoomable view, so the page count is the step count plus
 * one. Step images are fetched through the shared image loader, and a listener shows or hides each
 * page's progress bar. When the settled page changes to a step page, the adapter resets the
 * activity's previous display view and hands it the new page's zoom view.
 */
package com.torlaria.gs.adapter.newadapter;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.common.ZoomViewStatus;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.view.WorkPreviewCover;
import com.torlaria.gs.view.ZoomImageView;
import com.torlaria.gs.view.ZoomRelationLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class ZoomImageViewPager extends PagerAdapter {

	private ImageLoader imageLoader;
	private CoursePreviewActivity context;
	/**
	 * Null means the adapter reports no pages at all. Step i in this list is shown at pager
	 * position i + 1.
	 */
	List<GetStepResult.StepResultInfo> mStepList;
	private GetStepResult.WorkInfo workInfo;
	
	public ZoomImageViewPager(CoursePreviewActivity context) {
		super();
		imageLoader = ImageLoader.getInstance();
		this.context= context;
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Course_Preview_Big_Image);
		random = new Random();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only step pages are ZoomRelationLayout, so the cover is removed without a release call.
		if( object instanceof ZoomRelationLayout ){
			((ZoomRelationLayout) object).getZoomImageView().release();
		}
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// A null list gives 0 pages, but an empty list still gives 1, the cover alone. With 3
		// steps the positions run 0 to 3.
		return mStepList == null ? 0 : mStepList.size() + 1 ;
	}
	
	final DisplayImageOptions options;
	
	private Random random;
	
	private ZoomRelationLayout getViewFromContainer( int position ){
		ZoomRelationLayout _relativeLayout = new ZoomRelationLayout(context);
		ZoomImageView _imageView = new ZoomImageView(context , mStepList.get(position) );
		_imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		// The id falls between position and position + 999. For position 2, nextInt yields 0 to
		// 999, so the id is 2 to 1001.
		_imageView.setId(random.nextInt(1000) + position);
		_relativeLayout.setZoomImageView(_imageView);
		_imageView.setFartherLayout(_relativeLayout);  
		return _relativeLayout;
	}
	

	@Override
	public Object instantiateItem(ViewGroup view, int position) { 
		View childView ;
		if(  position == 0 ) 
			childView = getCoverView(workInfo);
		else 
			childView = getZoomView( position -1 );  
		// finishUpdate reads this tag to find the page that became primary. The cover is tagged 0.
		childView.setTag( position );
		((ViewPager)view).addView(childView, 0);
		return childView;
	}
	
	private View getCoverView( GetStepResult.WorkInfo workInfo ){
		WorkPreviewCover cover = (WorkPreviewCover) LayoutInflater.from(context).inflate(R.layout.view_work_preview_cover, null);
		cover.setContent(workInfo);
		// The flag is cleared only after setContent, so the content is set while the flag still
		// holds its earlier value.
		workInfo.setFirstShow(false);
		return cover ;
	}
	
	private View getZoomView( int position ){
		ZoomRelationLayout relativeLayout = getViewFromContainer(position);
		ZoomImageView imageView = relativeLayout.getZoomImageView();
		// The listener gets this page's progress bar, shows it while loading and hides it on
		// completion or failure.
		imageLoader.displayImage(mStepList.get(position).getImage(), imageView, options, new ImageLoadingListener(relativeLayout.getProgressBar()) );
		return relativeLayout ;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so matching a view to its key
		// is a plain equality check.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
	    super.startUpdate(container);
	}
	
	/**
	 * This is the position last handed to the activity's display. It is -1 until a step page
	 * settles.
	 */
	private int mPrimaryItem = -1;
	private int mNewPrimaryItem = -1;
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	    super.setPrimaryItem(container, position, object);	    
	    // The position is only recorded here. Swapping the active zoom view waits until
	    // finishUpdate, when the pages are attached.
	    mNewPrimaryItem = position;
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
	    super.finishUpdate(container);
	    
	    if (mNewPrimaryItem != -1) {
	    	// Skipped when the primary is unchanged or is the cover. For example, moving from 2 to
	    	// 0 leaves mPrimaryItem at 2, so returning to 2 also skips and the display keeps the
	    	// same view.
	    	if( mNewPrimaryItem != mPrimaryItem && mNewPrimaryItem != 0 ){
		        int count = container.getChildCount();
		        for (int ii = 0; ii < count; ii++) {
		            View view = container.getChildAt(ii);
		            int position = (Integer)view.getTag();
		            if (position == mNewPrimaryItem) {
		            	// The outgoing display is made touchable again and reset to its initial
		            	// status before it is replaced.
		            	if( context.display != null ){
		            		context.display.setTouchAble(true);
		            		context.display.setCurStatus(ZoomViewStatus.STATUS_INIT);
		            		context.display.invalidate();
		            	}
		            	// The cast holds because the matched tag is nonzero, and only positions
		            	// above 0 hold ZoomRelationLayout pages.
		            	context.display = ((ZoomRelationLayout) view).getZoomImageView();
		            	context.display.setCurStatus(ZoomViewStatus.STATUS_INIT);
		            	context.display.invalidate();
		            }
		        }
		        // Updated after the loop even if no child carried the tag.
		        mPrimaryItem = mNewPrimaryItem;
	    	}
	        // Reset so that later finishUpdate calls without a new setPrimaryItem do nothing.
	        mNewPrimaryItem = -1;
	    }
	}

	private class ImageLoadingListener extends SimpleImageLoadingListener{

		/**
		 * Held weakly, so the listener does not keep the bar alive. Each callback checks for null
		 * before using it.
		 */
		private WeakReference<ProgressBar> progressBarRef ;
		
		public ImageLoadingListener( WeakReference<ProgressBar> progressBarRef ) {
			this.progressBarRef = progressBarRef ;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if( progressBarRef.get() != null ){
				progressBarRef.get().setVisibility(View.VISIBLE);
				// Brought to front so the bar draws above the image view in the same layout.
				progressBarRef.get().bringToFront();
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if( progressBarRef.get() != null )
				progressBarRef.get().setVisibility(View.GONE);
			switch (failReason.getType()) {
				case IO_ERROR:
					break;
				case DECODING_ERROR:
					break;
				case NETWORK_DENIED:
					break;
				case OUT_OF_MEMORY:
					break;
				case UNKNOWN:
					break;
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if( progressBarRef.get() != null )
				progressBarRef.get().setVisibility(View.GONE);
		}
	}
	
	private static final int ITEM_COVER = 0 ;
	private static final int ITEM_NONE = -1;
	
	/**
	 * Only stores the references and does nothing to refresh the pager.
	 */
	public void setData( List<GetStepResult.StepResultInfo> stepResultInfos , GetStepResult.WorkInfo workInfo ){
		this.mStepList = stepResultInfos;
		this.workInfo = workInfo;
	}

}
