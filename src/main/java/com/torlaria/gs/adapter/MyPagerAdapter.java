/*
 * A ViewPager adapter that creates one ZoomImageView per step result and keeps full images loaded
 * only around the current page. instantiateItem adds an empty view tagged with an ItemInfo.
 * setPrimaryItem records the new page, and finishUpdate then marks that page and its two
 * neighbours HIGH and every other attached view LOW. It loads or clears each view through
 * ensureImage accordingly. The loaded current page is stored for pageSelected and passed to the
 * listener set through setCurrentViewListener.
 */
package com.torlaria.gs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.view.ZoomImageView;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * @ClassName: MyPagerAdapter
 * @Description: 用来承载ZoomImageView的ViewPager的Adapter。 
 * @see ZoomImageView
 *      
 */
@Deprecated
public class MyPagerAdapter extends PagerAdapter{
	
	private static final Log log = LogFactory.getLog(MyPagerAdapter.class);

	private Context mContext;
	private List<GetStepResult.StepResultInfo> mUrls = new ArrayList<GetStepResult.StepResultInfo>();
	private ZoomImageView mView;
	
	/**
	 * mPrimaryItem is the page last processed, and mNewPrimaryItem is the page reported by
	 * setPrimaryItem that is waiting for finishUpdate. ITEM_NONE (-1) means neither is set.
	 */
	private int mPrimaryItem = ITEM_NONE;
	private int mNewPrimaryItem = ITEM_NONE;
	private static final int ITEM_NONE = -1;
	
	/**
	 * HIGH means the view's image is loaded, and LOW means it is cleared.
	 */
	private static enum Quality {LOW,HIGH};
	
	public MyPagerAdapter(Context context, List<GetStepResult.StepResultInfo>urlList){
		mContext = context;
		// The given list replaces the initial empty list and is kept by reference.
		mUrls = urlList;
	}
	
	public interface getCurrentView{
		public void getCurrentView(ZoomImageView image);
	}
	
	public getCurrentView current_listener;
	
	public void setCurrentViewListener(getCurrentView listener){
		current_listener = listener;
	}
	
	/**
	 * @ClassName: ItemInfo
	 * @Description: 用来保存需被缓存的信息伪类。 
	 * @see GetStepResult.StepResultInfo
	 * @see Quality
	 */
	public class ItemInfo {
		GetStepResult.StepResultInfo minfo;
		int position;
		Quality quality;
	}
	
    @Override  
    public int getCount() {  
        return mUrls.size();  
    }  
 
    @Override  
    public boolean isViewFromObject(View arg0, Object arg1) {  
        // Each page object is its own view, so an identity comparison is enough.
        return arg0 == arg1;  
    }  
  
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
    	View view = (View)object;
    	container.removeView(view);  
    }  
  
    /**
     * ViewPager 缓存相邻两幅图片，创建了指定范围内的item。  
     * 这个方法会在即将展示这个Item之前就被调用（instantiateItem）。 
     */
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
    	log.info("instantiateItem called!!");   
        // Here we only create the view.
        // We will add to its image later.
    	ItemInfo info = new ItemInfo();
    	// quality stays null here, so ensureImage treats a fresh view as not HIGH until
    	// finishUpdate assigns it a quality.
    	info.position = position;
    	info.minfo = mUrls.get(position);
    	
    	ZoomImageView mView = new ZoomImageView(mContext);
        mView.setTag(info);
        mView.setId(position);
        container.addView(mView);  
        return mView;  
    }  
    
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);

		// Work happens only after setPrimaryItem has reported a page that differs from the last
		// one processed, so repeated finishUpdate calls on the same page do not reload images.
		if(mNewPrimaryItem != ITEM_NONE){
			if (mNewPrimaryItem != mPrimaryItem) {
				log.info("finishUpdate called!! & to update a new page with position "+mNewPrimaryItem);
				
		        final int count = container.getChildCount();
		        for(int ii = 0; ii < count; ++ii){
		        	final View view = container.getChildAt(ii);
		            int position = ((ItemInfo)view.getTag()).position;
		            Quality quality = ((ItemInfo)view.getTag()).quality;
		        	Quality state;
					// With primary page 5, pages 4, 5 and 6 become HIGH and all other attached
					// pages become LOW.
					if(position == mNewPrimaryItem || position == mNewPrimaryItem-1 || position == mNewPrimaryItem+1){
		        		state =  Quality.HIGH;
		        	}else{
		        		state =  Quality.LOW;
		        	}
		            ((ItemInfo)view.getTag()).quality = state;
		            if(position == mNewPrimaryItem){
		            	ensureImage(view,state,true);
		            }else{
		            	ensureImage(view,state,false);
		            }
		        }			
		        mPrimaryItem = mNewPrimaryItem;
			}
            // The pending page is cleared even when it equals the current one, so the next
            // finishUpdate does nothing until setPrimaryItem runs again.
            mNewPrimaryItem = ITEM_NONE;
	    }
	}

    /**
     * ViewHolder may need loading or unloading of image.
     * 加载或卸载图片。
     * @param view
     * @param quality
     */
    private void ensureImage(View view, Quality quality, boolean isPosition) {

    	ItemInfo info = (ItemInfo)view.getTag();
        // A missing tag or any quality other than HIGH takes the clearing branch.
        if (info != null && info.quality == Quality.HIGH) {
        	log.info("ensureImage!!!!!!!!!!!!!!!!!!!! position is " + isPosition);   
        	ZoomImageView image = (ZoomImageView)view;
        	if(isPosition)
        		mView = image;
        	image.setResource(mContext,info.minfo);
            if(isPosition)
            	current_listener.getCurrentView(image);
        } else {
        	log.info("recycleImage!!!!!!!!!!!!!!!!!!!!"); 
        	ZoomImageView image = (ZoomImageView)view;
        	image.clearView(mContext);
        }
    }

    /**
     * 设置当前的Item索引。
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position,Object object) {
    	log.info("setPrimaryItem called!! + position is "+position);   
    	super.setPrimaryItem(container, position, object);
    	// Only the position is stored here. Loading waits for finishUpdate.
    	mNewPrimaryItem = position;
    }
    
    /**
     * 返回当前的视图。
     * @return ZoomImageView
     */
    public ZoomImageView pageSelected(){
    	return mView;
    }

}
