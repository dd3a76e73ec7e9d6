/*
 * Bottom toolbar used while steps are in move mode. It inflates its layout in the constructor and
 * wires the buttons once inflation finishes. Left, right and done taps are forwarded to a
 * CreateWorkEditTools, while the delete button uses that object itself as its click listener.
 * setEditZoomTools must be called before any button is tapped, because the left, right and done
 * listeners dereference editZoomTools directly.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaria.gs.R;
import com.torlaria.gs.model.StepInfo;

/**
 * 底部工具条
 */
public class StepNavActionBar extends RelativeLayout {

	private RelativeLayout relativeLayout;
	private ImageView rightBtn;
	private ImageView leftBtn;
	private ImageView deleteBtn;
	private int AnimationTime = 250;
	private CreateWorkEditTools editZoomTools;
	private int navStepWidth = 30;

	public StepNavActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view lets onFinishInflate find the inflated children by id.
		LayoutInflater.from(context).inflate(R.layout.view_step_nav_action_bar, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		relativeLayout = (RelativeLayout) findViewById(R.id.controlMenuLayout);
		rightBtn = (ImageView) findViewById(R.id.exchangeRightBtn);
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editZoomTools.exchangeRight();
			}
		});
		leftBtn = (ImageView)  findViewById(R.id.exchangeLeftBtn);
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editZoomTools.exchangeLeft();
			}
		});
		deleteBtn = (ImageView) findViewById(R.id.deleteBtn);
		findViewById(R.id.doneBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the adapter's move flag first, so the following refresh redraws every
				// child in normal style before the mode switches back.
				editZoomTools.adapter.isMoveStatus = false;
				editZoomTools.refreshAllChildView();
				editZoomTools.changeToNormalMode();
			}
		});

	}
	
	public void setEditZoomTools(CreateWorkEditTools editZoomTools){
		this.editZoomTools = editZoomTools;
		if(editZoomTools!=null){
			// A null argument still clears the stored reference but leaves any previous delete
			// listener in place.
			deleteBtn.setOnClickListener(editZoomTools);
		}
	}
	public void setRightBtnEnable(boolean isEnable){
		rightBtn.setEnabled(isEnable);
	}
	public void setLeftBtnEnable(boolean isEnable){
		leftBtn.setEnabled(isEnable);
	}

	public void refreshStepView(boolean moveModle,View stepView,StepInfo stepInfo,int position) {
		// The step view's tag must be a Holder, which performs the actual redraw for the given
		// mode and position.
		Holder viewHolder = (Holder) stepView.getTag();
		viewHolder.refreshStepView(moveModle,stepView,stepInfo,position,getContext());
	}
}
