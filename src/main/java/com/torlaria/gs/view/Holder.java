/*
 * Holds the views of one step cell and redraws it for three cases: the add-step placeholder, a
 * normal step, and move mode, where selected and unselected steps look different. refreshStepView
 * picks the case from the move flag and the StepInfo. setStepImage and showAddStepIcon fill in the
 * pieces. Step numbers are shown 1-based, and thumbnails load through the shared image loader.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.util.ImageUtils;
import com.torlaria.gs.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Holder {
	public ImageView stepImage;
	public TextView stepIndex;
	public ImageView maskImage;
	public ImageView stepMaskImage;
	public ImageView moveModeMaskImage;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each Holder has its own options for navigation thumbnails, taken from ImageLoaderUtil.
	 */
	private DisplayImageOptions displayImageOptions = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Create_Nav_Thumb); 	
	
	/**
	 * Hides every view except moveModeMaskImage, which stays visible.
	 */
	public void hide() {
        stepIndex.setVisibility(View.INVISIBLE);
        stepImage.setVisibility(View.INVISIBLE);
        maskImage.setVisibility(View.INVISIBLE);
        stepMaskImage.setVisibility(View.INVISIBLE);
        moveModeMaskImage.setVisibility(View.VISIBLE);
    }
	
    /**
     * Unlike setStepImage, this decodes the bitmap on the calling thread through ImageUtils,
     * scaled to a square of navStepImageWidth per side.
     */
    public void changeHodlerContent(int position, String image, int navStepImageWidth) {
        stepIndex.setVisibility(View.VISIBLE);
        stepIndex.setText("" + (position + 1));
        stepImage.setVisibility(View.VISIBLE);
        stepImage.setImageBitmap(
                ImageUtils.compressWihtSide(image, navStepImageWidth, navStepImageWidth));
    }	
    
    public void refreshStepView(boolean isMoveStatus, View convertView, StepInfo info, int position, Context context) {
    	
    	// In move mode, an add-step cell is hidden; other steps show their number and image.
    	if (isMoveStatus) {
			if(info.isAddStep){
				hide();
			}else {
				stepIndex.setVisibility(View.VISIBLE);
				stepIndex.setText("" + (position + 1));
				stepImage.setVisibility(View.VISIBLE);
				setStepImage(this, info);
				
				// A selected step shows maskImage instead of the frame, over a black background
				// with alpha 80 of 255.
				if (info.isSelect) {
				    stepMaskImage.setVisibility(View.INVISIBLE);
				    maskImage.setVisibility(View.VISIBLE);
				    moveModeMaskImage.setVisibility(View.INVISIBLE);
				    convertView.setBackgroundColor(Color.argb(80, 0, 0, 0));
				} else {
					stepMaskImage.setVisibility(View.VISIBLE);
					stepMaskImage.setImageDrawable(
					        context.getResources().getDrawable(R.drawable.step_mask_frame_normal));
					maskImage.setVisibility(View.INVISIBLE);
					moveModeMaskImage.setVisibility(View.VISIBLE);
					// drag and drop
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} else{ //normal
			// The normal mode clears the move-mode mask and background first, because a reused
			// convertView may still carry them.
			moveModeMaskImage.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			
			if(info.isAddStep){
				showAddStepIcon(this, context);
			} else{
				stepIndex.setVisibility(View.VISIBLE);
				stepIndex.setText("" + (position + 1));
				stepImage.setVisibility(View.VISIBLE);
				setStepImage(this, info);
				
				maskImage.setVisibility(View.INVISIBLE);
				stepMaskImage.setVisibility(View.VISIBLE);
				// The frame drawable marks whether the step is selected.
				if (info.isSelect) {
					stepMaskImage.setImageDrawable(context.getResources().getDrawable(R.drawable.step_mask_frame_select));
				} else {
					stepMaskImage.setImageDrawable(context.getResources().getDrawable(R.drawable.step_mask_frame_normal));
				}
				
			}
		}
    }
	
    private void setStepImage(Holder holder, StepInfo info) {
        if(StringUtils.isEmpty(info.thumbPath)){
			imageLoader.displayImage("file://" + info.getImg(), holder.stepImage,displayImageOptions);
		}else{
			imageLoader.displayImage("file://" + info.thumbPath, holder.stepImage,displayImageOptions);
		}
    }
    
    /**
     * Leaves only the frame view visible and shows the add drawable in it.
     */
    private void showAddStepIcon(Holder holder, Context context) {
    	holder.stepIndex.setVisibility(View.INVISIBLE);
        holder.stepImage.setVisibility(View.INVISIBLE);
        holder.maskImage.setVisibility(View.INVISIBLE);
        holder.stepMaskImage.setVisibility(View.VISIBLE);
        holder.stepMaskImage.setImageDrawable(
                context.getResources().getDrawable(R.drawable.step_mask_frame_add));
    }
}
