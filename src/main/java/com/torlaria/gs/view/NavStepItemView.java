/*
 * Step item of a navigation list. It inflates the custom_data_view layout into itself, caches the
 * step index, step image and three mask images in a Holder kept as its tag, and switches their
 * visibility for the normal, hidden and moving states.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;

/**
 * 导航步骤的控件
 *
 */
public class NavStepItemView extends RelativeLayout {

	public NavStepItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_data_view, this, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// hide and setMovingViewStatus read this tag, so they need onFinishInflate to have run
		// first.
		Holder viewHolder = new Holder();
		viewHolder.stepIndex = (TextView) findViewById(R.id.stepIndex);
		viewHolder.stepImage = (ImageView) findViewById(R.id.stepImage);
		viewHolder.stepMaskImage = (ImageView) findViewById(R.id.stepMaskImage);
		viewHolder.maskImage = (ImageView) findViewById(R.id.maskImage);
		viewHolder.moveModeMaskImage = (ImageView)findViewById(R.id.moveModeMaskImage);
		setTag(viewHolder);
	}
	
	/**
	 * 设置遮挡图片的visibility
	 * @param visibility
	 */
	public void setMaskImageVisibility(int visibility) {
		findViewById(R.id.maskImage).setVisibility(visibility);
	}
	
	/**
	 * 全部隐藏掉，用于移动模式
	 */
	public void hide() {
		Holder viewHolder = (Holder) getTag();
		viewHolder.stepIndex.setVisibility(View.INVISIBLE);
		viewHolder.stepImage.setVisibility(View.INVISIBLE);
		viewHolder.maskImage.setVisibility(View.INVISIBLE);
		viewHolder.stepMaskImage.setVisibility(View.INVISIBLE);
		viewHolder.moveModeMaskImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置成移动中的样式
	 */
	public void setMovingViewStatus() {
		Holder viewHolder = (Holder) getTag();
		viewHolder.maskImage.setVisibility(View.INVISIBLE);
		// stepIndex and stepImage keep whatever visibility they had, so after hide only the step
		// mask reappears here.
		viewHolder.stepMaskImage.setVisibility(View.VISIBLE);
		viewHolder.moveModeMaskImage.setVisibility(View.INVISIBLE);
	}
}
