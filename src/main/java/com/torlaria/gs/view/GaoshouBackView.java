/*
 * A FrameLayout that builds its own children in code: a back-arrow image and a logo image stacked
 * in the same frame. initView runs from the one-argument constructor when the view is created in
 * code. When the view is inflated from XML, it runs from onFinishInflate instead, because the
 * two-argument constructor does not call it. As a result, each path adds the two images once.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torlaria.gs.R;

public class GaoshouBackView extends FrameLayout {

	private ImageView backArrow;
	private ImageView gaoshouLogo;
	
	public GaoshouBackView(Context context) {
		super(context);
		initView();
	}
	
	public GaoshouBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView(){
		//init backArrow
		backArrow = new ImageView(getContext());
		FrameLayout.LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		backArrow.setLayoutParams(layoutParams);
		backArrow.setBackgroundDrawable(null);
		backArrow.setImageResource(R.drawable.main_nav_bar_left_btn);
		addView(backArrow);
		
		//init logo
		gaoshouLogo = new ImageView(getContext());
		// The logo receives the same LayoutParams instance as the arrow, and gravity is set on
		// that instance only after both have it.
		gaoshouLogo.setLayoutParams(layoutParams);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		gaoshouLogo.setBackgroundDrawable(null);
		gaoshouLogo.setImageResource(R.drawable.nav_bar_back);
		this.addView(gaoshouLogo);
	}
}
