/*
 * Manages a horizontal strip of step thumbnails, each slot stepViewWidth pixels wide, and keeps
 * the selected step in sync with the activity's edit zoom view and audio player. A tap selects a
 * step, saves the previously selected one and loads the new one for editing. A long press switches
 * to move mode, where the control bar swaps the selected step with its left or right neighbour. A
 * swap either animates two overlay views over the list or scrolls one slot and finishes when
 * scrolling goes idle. stepList is shared with the adapter, and selectIndex is the state every
 * path reads and updates; initData must run after inflation and before any interaction.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.adapter.CustomArrayAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.media.AudioImage;
import com.torlaria.gs.media.AudioManager;
import com.torlaria.gs.model.AudioInfo;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.util.HorizontalListView;
import com.torlaria.gs.util.UiUtils;

import java.util.ArrayList;

public class CreateWorkEditTools extends RelativeLayout implements View.OnClickListener {

	
	// 音频和拍摄两项的布局
	private View audioOrderLayout;
	/**
	 * Until initData replaces it with the caller's list, this holds a single entry flagged
	 * isAddStep. After initData the same list backs the adapter, so swaps and selection flags
	 * written here show up in the adapter.
	 */
	private ArrayList<StepInfo> stepList = new ArrayList<StepInfo>();
	private HorizontalListView horizontalListView;
	private ImageView orderImage;
	
	public CustomArrayAdapter adapter; 
	// 页面可用区域蒙版
	private View outMask;
	// 步骤图片移动动画的展示区域
	private NavStepItemView selectLayout;
	/**
	 * Overlay that draws the neighbour step while it slides into the selected step's slot during
	 * an animated swap.
	 */
	private NavStepItemView exchageLayout;
	/**
	 * Covers the two slots being swapped while the overlays animate above them.
	 */
	private View maskHorizontalListView;
	private StepNavActionBar controlMenuLayout;
	public boolean isCourseEditing = false;
	
	// 当前选中的step
	private int selectIndex = -1;
	private CreateContentOneNewActivity activity;
	private AudioImage audioImage;
	private AudioManager audioManager;
	public CreateWorkEditTools(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_create_tools, this, true);
	}
	
	/**
	 * Set when a swap had to scroll the list first; the data swap is finished by
	 * ScrollStateChangeListener once scrolling becomes idle.
	 */
	private boolean isExchangeRightRefresh = false;
	private boolean isExchangeLeftRefresh = false;
	/**
	 * Pixel width of one slot. All index math divides the list's scroll offset by this value.
	 */
	private int stepViewWidth = 0;
	/**
	 * Duration of both swap animations, in milliseconds.
	 */
	private int AnimationTime = 250;
	/**
	 * Created lazily on the first switch to control mode; it swallows every touch.
	 */
	private View screenMask;
	private EditEventListener editEventListener;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		audioOrderLayout = this.findViewById(R.id.audio_order_layout);
		controlMenuLayout = (StepNavActionBar) this.findViewById(R.id.controlMenuLayout);
		selectLayout = (NavStepItemView) this.findViewById(R.id.seleceLayout);
		selectLayout.setMaskImageVisibility(View.INVISIBLE);
		exchageLayout = (NavStepItemView) this.findViewById(R.id.exchangeLayout);
		// 76dp converted to pixels, so slot math matches the thumbnails on any screen density.
		stepViewWidth = UiUtils.dip2px(getContext(), 76);
		StepInfo addStepInfo = new StepInfo();
		addStepInfo.isAddStep = true;
		stepList.add(addStepInfo);
		outMask = this.findViewById(R.id.outMask);
		outMask.setVisibility(View.GONE);
		maskHorizontalListView = this.findViewById(R.id.maskHorizontalListView);
		maskHorizontalListView.setVisibility(View.INVISIBLE);
		horizontalListView = (HorizontalListView) this.findViewById(R.id.horiszontalListView);
		horizontalListView.setOnItemClickListener(new ItemClickListener());
		horizontalListView.setOnItemLongClickListener(new LongItemClickListener());
		horizontalListView.setOnScrollStateChangedListener(new ScrollStateChangeListener());
		audioImage = (AudioImage) this.findViewById(R.id.audio_image);
	}

	/**
	 * orderImage is looked up here, and setEnabled dereferences it, so this must run before
	 * setEnabled is called.
	 */
	public void initData(CreateContentOneNewActivity activity, ArrayList<StepInfo> stepList) {
		// 适配器
		adapter = new CustomArrayAdapter(activity, stepList);
		audioManager = new AudioManager(audioImage, activity);
		horizontalListView.setAdapter(adapter);
		orderImage = (ImageView) this.findViewById(R.id.order_image);
		orderImage.setOnClickListener(this);
		
		this.stepList = stepList;
		
		this.activity = activity;
		controlMenuLayout.setEditZoomTools(this);
	}
	
	/**
	 * 刷新导航按钮
	 */
	private void refreshControlMenuBtn() {
		// The left swap needs a step before the selection. The right swap needs selectIndex < size
		// - 2, so the final list entry is never a target: with 5 entries, selecting index 3
		// disables right.
		if(selectIndex > 0) {
			controlMenuLayout.setLeftBtnEnable(true);
		} else {
			controlMenuLayout.setLeftBtnEnable(false);
		}
		
		if(selectIndex < stepList.size() - 2) {
			controlMenuLayout.setRightBtnEnable(true);
		} else {
			controlMenuLayout.setRightBtnEnable(false);
		}
	}
	
	private void refreshMaskView() {
		// In move mode, when all slots fit on screen, this masks the empty area to their right.
		// For example, width 200, 4 entries and a 1080 screen give leftMargin 800 and width 280.
		if(adapter.isMoveStatus && stepViewWidth * stepList.size() < AppContext.deviceInfo.getScreenWidth()) {
			RelativeLayout.LayoutParams lp = (LayoutParams) outMask.getLayoutParams();
			lp.leftMargin = stepViewWidth * stepList.size();
			lp.width = AppContext.deviceInfo.getScreenWidth() - stepViewWidth * stepList.size();
			outMask.setVisibility(View.VISIBLE);
			outMask.setLayoutParams(lp);
		} else {
			outMask.setVisibility(View.GONE);
		}
	}
	
	private void changeToControlMode() {
		controlMenuLayout.setVisibility(View.VISIBLE);
		audioOrderLayout.setVisibility(View.INVISIBLE);
		// Disabling the list stops taps and scrolls while the control bar drives moves.
		horizontalListView.setEnabled(false);
		refreshMaskView();
		if (screenMask == null) {
			screenMask = new ImageView(getContext());
			// -1 is MATCH_PARENT for both dimensions.
			RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(-1, -1);
			lparam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			screenMask.setLayoutParams(lparam);
			// ARGB colour: translucent black.
			screenMask.setBackgroundColor(0x50000000);
			screenMask.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			screenMask.setVisibility(View.VISIBLE);
		}
		refreshControlMenuBtn();
	}
	
	public void changeToNormalMode() {
		controlMenuLayout.setVisibility(View.INVISIBLE);
		audioOrderLayout.setVisibility(View.VISIBLE);
		horizontalListView.setEnabled(true);
		refreshMaskView();
		if(screenMask != null) {
			screenMask.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs after the list has scrolled one slot. It swaps the data, redraws only the destination
	 * child, and moves the selection to it.
	 */
	private void exchangeRefresh(int exchangeIndex) {
		// 开始refresh左右交换
		exchageIndex(selectIndex, exchangeIndex);
		refreshChildAt(exchangeIndex);
		selectIndex = exchangeIndex;
		selectLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 刷新所有的子view
	 */
	public void refreshAllChildView() {
		// Number of whole slots scrolled past, so child i shows adapter item hasShowChildCount +
		// i. For example, offset 450 with width 200 gives 2, so child 0 shows item 2.
		int hasShowChildCount = horizontalListView.getMNextX() / stepViewWidth;
		for(int i=0;i<horizontalListView.getChildCount();i++) {
			if(hasShowChildCount + i < adapter.getCount()) {
				StepInfo tempData = adapter.getItem(hasShowChildCount + i);
				controlMenuLayout.refreshStepView(adapter.isMoveStatus, horizontalListView.getChildAt(i), tempData, hasShowChildCount + i);
			}
		}
	}
	
	/**
	 * 刷新指定位置的view
	 */
	private boolean refreshChildAt(int index,StepInfo tempData,int position) {
		// Converts an adapter index into a visible child position and returns false when that
		// child is off screen. position may differ from index, which lets a slot display a
		// neighbour's data ahead of a scroll.
		boolean isRealShow = false;
		int realIndex = 0;
		int hasShowChildCount = horizontalListView.getMNextX() / stepViewWidth;
		System.out.println("has show child count is : " + hasShowChildCount );
		realIndex = index - hasShowChildCount;
		if(realIndex >= 0 && realIndex < horizontalListView.getChildCount()) {
			controlMenuLayout.refreshStepView(adapter.isMoveStatus, horizontalListView.getChildAt(realIndex),tempData,position);
			isRealShow = true;
		}
		return isRealShow;
	}
	
	/**
	 * 刷新指定位置的view
	 */
	private boolean refreshChildAt(int index) {
		// 原始静态数据
		StepInfo tempData = adapter.getItem(index);
		return refreshChildAt(index,tempData,index);
	}
	
	/**
	 * 重新定义 null则抛异常
	 * @param index
	 */
	private void changeEditingImg(int index) {
		// Any exception from reDraw is printed and ignored, so the audio player is still
		// re-initialised for the new step.
		if(stepList.get(index) == null) {
			throw new IllegalArgumentException("step info cannot be null ");
		}
		activity.getCurEditZoomView().setMyinfo(stepList.get(index));
		try {
			activity.getCurEditZoomView().reDraw();
		} catch (Exception e) {
			e.printStackTrace();
		}
		audioManager.init(activity.getCurEditZoomView().getMyinfo().audioInfo);
	}
	
	/**
	 * Swaps both the sequence numbers and the list positions, then persists both steps. For
	 * example, sequence 3 at index 2 and sequence 4 at index 3 become the other step with sequence
	 * 3 at index 2, and the first step with sequence 4 at index 3.
	 */
	private void exchageIndex(int index1,int index2) {
		// 改变数据
		StepInfo temp1 = adapter.getItem(index1);
		StepInfo temp2 = adapter.getItem(index2);
		System.out.println("CreateContentOneNewActivity.exchageIndex()1 "+ temp1.getSequence()+" "+temp1.getLocalStepId());
		System.out.println("CreateContentOneNewActivity.exchageIndex()2 "+ temp2.getSequence()+" "+temp2.getLocalStepId());
		int tempSequence = temp1.getSequence();
		temp1.setSequence(temp2.getSequence());
		temp2.setSequence(tempSequence);
		stepList.set(index1, temp2);
		stepList.set(index2, temp1);
		System.out.println("CreateContentOneNewActivity.exchageIndex()1 "+ temp1.getSequence()+" "+temp1.getLocalStepId());
		System.out.println("CreateContentOneNewActivity.exchageIndex()2 "+ temp2.getSequence()+" "+temp2.getLocalStepId());
		activity.createOrSaveStepToDataBaseIfNeed(temp1);
		activity.createOrSaveStepToDataBaseIfNeed(temp2);
	}
	
	/**
	 * 移动动画
	 */
	private void doTransAnimation(boolean right) {
		// Hides the two real children and slides the overlays one slot each way; RELATIVE_TO_SELF
		// with 1 means one view width.
		final boolean isRight = right;
		// 平移动画
		final int hasShowChildCount = horizontalListView.getMNextX() / stepViewWidth;
		// Both child lookups subtract the scrolled slot count, so both steps must be on screen.
		View viewOne = horizontalListView.getChildAt(selectIndex - hasShowChildCount);
		View viewTwo = horizontalListView.getChildAt(selectIndex + (isRight?1:-1) - hasShowChildCount);
		viewOne.setVisibility(View.INVISIBLE);
		viewTwo.setVisibility(View.INVISIBLE);
		Animation turnRight = null;
		Animation turnLeft = null;
		
		turnRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 1, 
													Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 0);
		turnRight.setDuration(AnimationTime);//设置动画持续时间
        turnRight.setFillAfter(true);
        turnRight.setInterpolator(new AccelerateInterpolator());
        if(right) {
        	selectLayout.setAnimation(turnRight);
        } else {
        	exchageLayout.setAnimation(turnRight);
        }
        
        turnLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, -1, 
				Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 0);
        turnLeft.setDuration(AnimationTime);//设置动画持续时间
        turnLeft.setFillAfter(true);
        turnLeft.setInterpolator(new AccelerateInterpolator());
		if(right) {
        	exchageLayout.setAnimation(turnLeft);
        } else {
        	selectLayout.setAnimation(turnLeft);
        }
		// Only turnLeft gets the listener. Both animations share one duration, so its end also
		// marks the end of turnRight.
		turnLeft.setAnimationListener(new MyAnimationListener(viewOne, viewTwo, right));
	}
	
	/**
	 * 跟隔壁交换
	 */
	public void exchangeRight() {
		// The right swap runs only with a selection whose neighbour is not the final entry.
		// leftBefore is the selected slot's x position on screen.
		if(selectIndex < adapter.getCount() - 2 && selectIndex >= 0) {
			int leftBefore = selectIndex * stepViewWidth - horizontalListView.getMNextX();
			// Stays disabled until the swap completes, which blocks repeat taps during the move.
			controlMenuLayout.setRightBtnEnable(false);
			// Scrolls when the neighbour would extend past the right edge. For example, screen
			// 1080 and width 200 give a threshold of 680, and selectIndex 4 at offset 100 gives
			// 700, so the scroll path runs.
			if(leftBefore > AppContext.deviceInfo.getScreenWidth() - stepViewWidth * 2) {
				showSelectLayout();
				
				StepInfo tempData = adapter.getItem(selectIndex + 1);
				// Shows the neighbour's data in the selected slot while the list scrolls, and
				// defers the real swap to the idle callback.
				refreshChildAt(selectIndex,tempData,selectIndex+1);
				horizontalListView.scrollTo(horizontalListView.getMNextX() + stepViewWidth);
				isExchangeRightRefresh = true;
			} else {
				showSelectLayout();
				controlMenuLayout.refreshStepView(adapter.isMoveStatus, exchageLayout, adapter.getItem(selectIndex+1),selectIndex +1);
				RelativeLayout.LayoutParams lparam = (LayoutParams) exchageLayout.getLayoutParams();
				lparam.leftMargin = stepViewWidth + leftBefore;
				exchageLayout.setVisibility(View.VISIBLE);
				exchageLayout.setLayoutParams(lparam);
				exchageLayout.setMovingViewStatus();
				
				lparam = (LayoutParams) maskHorizontalListView.getLayoutParams();
				lparam.leftMargin = leftBefore;
				lparam.width = stepViewWidth * 2;
				maskHorizontalListView.setLayoutParams(lparam);
				maskHorizontalListView.setVisibility(View.VISIBLE);
				
				// The data is swapped before the animation starts, and the children are refreshed
				// beneath the hidden views. The animation only masks the change.
				exchageIndex(selectIndex, selectIndex+1);
				refreshAllChildView();
				doTransAnimation(true);
			}
		} else {
			System.out.println("CreateContentOneNewActivity 向右交换失败");
		}
	}
	
	/**
	 * Places a copy of the selected step exactly over its slot. It relies on refreshStepView
	 * having left a Holder as selectLayout's tag.
	 */
	private void showSelectLayout() {
		int leftBefore = selectIndex * stepViewWidth - horizontalListView.getMNextX();
		controlMenuLayout.refreshStepView(adapter.isMoveStatus, selectLayout, adapter.getItem(selectIndex),selectIndex);
		Holder moveHolder = (Holder)selectLayout.getTag();
		moveHolder.maskImage.setVisibility(View.VISIBLE);
		moveHolder.stepMaskImage.setVisibility(View.INVISIBLE);
		moveHolder.moveModeMaskImage.setVisibility(View.INVISIBLE);
		selectLayout.setBackgroundColor(0);
		RelativeLayout.LayoutParams lparam = (LayoutParams) selectLayout.getLayoutParams();
		lparam.leftMargin = leftBefore;
		selectLayout.setVisibility(View.VISIBLE);
		selectLayout.setLayoutParams(lparam);
		
	}
	
	/**
	 * 向左交换
	 */
	public void exchangeLeft() {
		if(selectIndex <= adapter.getCount() - 1 && selectIndex > 0) {
			controlMenuLayout.setLeftBtnEnable(false);
			// leftBefore < stepViewWidth means the left neighbour is partly or fully scrolled off.
			// For example, selectIndex 2 at offset 250 with width 200 gives 150, so the list
			// scrolls back one slot first.
			int leftBefore = selectIndex * stepViewWidth - horizontalListView.getMNextX();
			int leftAfter = leftBefore;
			if(leftAfter < stepViewWidth) {
				showSelectLayout();

				StepInfo tempData = adapter.getItem(selectIndex - 1);
				refreshChildAt(selectIndex,tempData,selectIndex -1);
				horizontalListView.scrollTo(horizontalListView.getMNextX() - stepViewWidth);
				isExchangeLeftRefresh = true;
			} else {
				showSelectLayout();
				controlMenuLayout.refreshStepView(adapter.isMoveStatus, exchageLayout, adapter.getItem(selectIndex-1),selectIndex - 1);
				RelativeLayout.LayoutParams lparam = (LayoutParams) exchageLayout.getLayoutParams();
				lparam.leftMargin = leftAfter - stepViewWidth;
				exchageLayout.setVisibility(View.VISIBLE);
				exchageLayout.setLayoutParams(lparam);
				exchageLayout.setMovingViewStatus();
				
				lparam = (LayoutParams) maskHorizontalListView.getLayoutParams();
				lparam.leftMargin = leftAfter - stepViewWidth;
				lparam.width = stepViewWidth * 2;
				maskHorizontalListView.setLayoutParams(lparam);
				maskHorizontalListView.setVisibility(View.VISIBLE);
				
				exchageIndex(selectIndex, selectIndex-1);
				refreshAllChildView();
				doTransAnimation(false);
			}
		} else {
			System.out.println("CreateContentOneNewActivity 向左交换失败");
		}
	}
	
	// 交换动画结束时的事件处理
	private class MyAnimationListener implements Animation.AnimationListener {
		
		private final View viewOne,viewTwo;
		private final boolean right;
		
		public MyAnimationListener(View viewOne, View viewTwo, boolean right) {
			this.viewOne = viewOne;
			this.viewTwo = viewTwo;
			this.right = right;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			viewOne.setVisibility(View.VISIBLE);
			viewTwo.setVisibility(View.VISIBLE);
			selectLayout.clearAnimation();
			selectLayout.setVisibility(View.INVISIBLE);
			exchageLayout.clearAnimation();
			exchageLayout.setVisibility(View.INVISIBLE);
			maskHorizontalListView.setVisibility(View.INVISIBLE);
			if(right) {
				selectIndex ++;
				controlMenuLayout.setRightBtnEnable(true);
			} else {
				selectIndex --;
				controlMenuLayout.setLeftBtnEnable(true);
			}
			refreshControlMenuBtn();
		}
	}
	
	private class ScrollStateChangeListener implements HorizontalListView.OnScrollStateChangedListener {
		@Override
		public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
			// Only the idle state finishes a deferred swap. Each flag is cleared once it has been
			// handled.
			if(scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
				if(isExchangeRightRefresh) {
					exchangeRefresh(selectIndex+1);
					isExchangeRightRefresh = !isExchangeRightRefresh;
					refreshControlMenuBtn();
					controlMenuLayout.setRightBtnEnable(true);
				} 
				if(isExchangeLeftRefresh) {
					exchangeRefresh(selectIndex-1);
					isExchangeLeftRefresh = !isExchangeLeftRefresh;
					refreshControlMenuBtn();
					controlMenuLayout.setLeftBtnEnable(true);
				}
			}
		}
	}
	
	/**
	 * 设置当前选中，并刷新视图
	 * @param stepInfo
	 */
	public void scrollStepToVisibity(StepInfo stepInfo) {
		// Marks the step selected and scrolls so it and one more slot fit inside the screen. For
		// example, index 5, width 200 and a 1080 screen give an offset of 320.
		stepInfo.isSelect = true;
		adapter.notifyDataSetChanged();
		int contentSize = (stepList.indexOf(stepInfo) + 2) * stepViewWidth;
		int contentOffSet = 0;
		if(contentSize > AppContext.deviceInfo.getScreenWidth()) {
			contentOffSet = contentSize - AppContext.deviceInfo.getScreenWidth();
		}
		horizontalListView.scrollTo(contentOffSet);
	}
	
	/*
	 * Get / Set 方法
	 */
	public CreateContentOneNewActivity getActivity() {
		return activity;
	}
	public void setActivity(CreateContentOneNewActivity activity) {
		this.activity = activity;
	}
	
	private boolean itemController = true;
	private Handler handler = new Handler();
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on the current selection are ignored. Other taps are throttled to one per 400
			// ms by itemController, which the handler resets.
			if(position != selectIndex && itemController) {
				itemController = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						itemController = true;
					}
				}, 400);
				if(selectIndex != -1) {
					// 切换选中项时保存
					StepInfo stepInfo = stepList.get(selectIndex); 
					activity.createOrSaveStepToDataBaseIfNeed(stepInfo);
					adapter.getItem(selectIndex).isSelect = false;
					
				}
				// The add-step entry opens picture choice without changing selectIndex, although
				// the old item's isSelect flag has already been cleared.
				if(adapter.getItem(position).isAddStep) {
					activity.choiseStepPicture();
				} else {
					selectIndex = position;
					adapter.getItem(position).isSelect = true;
					refreshAllChildView();
					changeEditingImg(position);
				}
				
			}
		}
	}
	
	private class LongItemClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if(!adapter.getItem(position).isAddStep) {
				// Scrolls by the amount the pressed slot overhangs the right or left edge, so the
				// slot becomes fully visible before move mode begins.
				int rightGap = view.getRight() - AppContext.deviceInfo.getScreenWidth();
				System.out.println("CreateContentOneNewActivity" + rightGap+" "+horizontalListView.getMNextX()
									+" "+horizontalListView.getScrollY());
				if(rightGap > 0) {
					horizontalListView.scrollTo(horizontalListView.getMNextX() + rightGap);
				} else if(view.getLeft() < 0){
					horizontalListView.scrollTo(horizontalListView.getMNextX() + view.getLeft());
				}
				if(selectIndex != position) {
					if(selectIndex != -1) {
						adapter.getItem(selectIndex).isSelect = false;
					}
					selectIndex = position;
					adapter.getItem(position).isSelect = true;
					changeEditingImg(position);
				}
				adapter.isMoveStatus = true;
				refreshAllChildView();
				changeToControlMode();
			}
			// Returning true consumes the long press.
			return true;
		}
	}


	public void setAudioInfo(AudioInfo audioInfo) {
		audioManager.init(audioInfo);
	}
	
	public void stopRecord() {
		// Stops playback only when the recorder reports it is playing.
		if(audioManager.audioRecorder.isPlay()){
			audioManager.audioRecorder.stopPlay();
		}
	}

	public int getSelectIndex() {
		return selectIndex;
	}
	
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.order_image:
			activity.orderImage();
			break;
		case R.id.deleteBtn:
			deleteStep();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		orderImage.setEnabled(enabled);
		audioImage.setEnabled(enabled);
	}

	private void deleteStep() {
		// Proceeds only when there is more than one entry or the selection comes before the last
		// entry.
		if(!(stepList.size() > 1 || getSelectIndex() < stepList.size() - 1)) {
			System.out.println("删除step 失败");
			return;
		}
		// The checks below read stepList after the listener returns, so they see whatever the
		// listener changed in the shared list.
		if(editEventListener != null) editEventListener.doDeleteStep();
		// Keeps the same index when another step now sits there. For example, if 3 entries shrink
		// to 2 with selection 1, the index moves back to 0. With nothing left the strip returns to
		// normal mode.
		if(getSelectIndex() < stepList.size() - 1) {
			stepList.get(getSelectIndex()).isSelect = true;
			changeEditingImg(getSelectIndex());
		} else if( getSelectIndex() > 0){
			setSelectIndex(getSelectIndex()-1);
			stepList.get(getSelectIndex()).isSelect = true;
			changeEditingImg(getSelectIndex());
		} else {
			adapter.isMoveStatus = false;
			setSelectIndex(-1);
			changeToNormalMode();
			if(editEventListener != null) editEventListener.doStepClear();
		}
		adapter.notifyDataSetChanged();
		refreshMaskView();
		refreshControlMenuBtn();
	}


	public void setEditEventListener(EditEventListener editEventListener) {
		this.editEventListener = editEventListener;
	}
	/**
	 * Callbacks to the owner: doDeleteStep runs the deletion, and doStepClear reports that no step
	 * remains selected.
	 */
	public static interface EditEventListener {
		void doDeleteStep();
		void doStepClear();
	}
}
