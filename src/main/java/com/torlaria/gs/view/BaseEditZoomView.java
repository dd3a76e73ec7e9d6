/*
 * Abstract zoom view that overlays numbered label icons on an image and lets the user edit, drag
 * and delete them. Labels come from the StepInfo set through setMyinfo. drawLable creates or
 * repositions one ImageView per label in the activity's mainLayout, found again by a string tag
 * built from the label's sequence. A tap on an icon toggles a shared EditText hint next to it. A
 * press held for 500 ms shows a delete icon, moving past a few pixels drags the icon and its
 * label, and a delete renumbers the later labels. The context must be an Activity holding
 * mainLayout and the round_edit EditText.
 */
package com.torlaria.gs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.BaseStepActivity;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.ZoomViewStatus;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.util.GsAnimationUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiHelper;
import org.apache.commons.logging.LogFactory;

import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 带有编辑功能的 ZoomView 
 * 
 */
public abstract class BaseEditZoomView extends ZoomView {

    /**
     * Milliseconds a press on a label must last before the delete icon appears; ACTION_UP also
     * compares against it to decide whether the press was long.
     */
    public static final int Long_Click_Interval = 500; 
	/**
	 * Every label icon's string tag is this prefix plus the label's sequence, so views are looked
	 * up again with findViewWithTag.
	 */
	public static final String TAG_PREFIX = "sequence";
	/**
	 * Pixels reserved at the top: when the edit hint would start within this band, it is moved
	 * below the label instead.
	 */
	public static final int TITLE_HIGHT = 50; 
	
	private static final Log log = LogFactory.getLog(BaseEditZoomView.class);
	
	/**
	 * Marker bitmap decoded in init; only its width and height are used, as offsets when placing
	 * the edit hint.
	 */
	protected Bitmap location ;
	 
	protected float locationW;
	 
	protected float locationH;

	/**
	 * Label whose hint was last opened by a tap; while it is set, drawLable hides the other
	 * labels' visible icons.
	 */
	protected Label selectLabel;
	
	protected float movedDistanceX; 
	
	protected float movedDistanceY; 
	
	protected float centerPointX;
	protected float centerPointY;
	
	
	protected float lastXMove = -1; 
	
	protected float lastYMove = -1; 
	
	
	/**
	 * Touch position at ACTION_DOWN on a label icon, in that icon's own coordinates; curP holds
	 * the latest position, and their difference is the drag step.
	 */
	protected PointF downP = new PointF();
	
	protected PointF curP = new PointF();
	
	protected double lastFingerDis;
	
	protected StepInfo myinfo;
	
	/**
	 * Both flags are set by onLayout when the height jumps sharply; softInputShow flips each time
	 * and, while true, label moves are consumed without dragging.
	 */
	protected boolean onSizeChange = false; 
	protected boolean softInputShow = false;
	
	/**
	 * Time of the last ACTION_DOWN on a label, compared at ACTION_UP against Long_Click_Interval.
	 */
	private long downTime = 1;
	
	/**
	 * True once the current label gesture has dragged, so ACTION_UP consumes the event and no
	 * click fires.
	 */
	private boolean move = false;
	
	private BaseStepActivity.addGuideListener mlistener;
	
	private LongClickRunnable longClickRunnable;
	
	private Handler handler = new Handler();
 
	public BaseEditZoomView(Context context) {
		super(context);
		init();
	}
	public BaseEditZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * 初始化操作
	 */
	protected void init(){
		if(log.isDebugEnabled()){
			log.debug(" do initView ");
		}
		sourceBitmap = null;
		location = null;
		this.currentStatus = ZoomViewStatus.STATUS_INIT;
		this.location = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.n_label_1);
		locationW = location.getWidth();
		locationH = location.getHeight();
	}

 
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if(changed){
			
			// A height change above 30% of the screen height counts as the keyboard opening or
			// closing. For example, with a 1920 px screen, going from 1700 to 900 differs by 800 >
			// 576, so softInputShow flips. The first layout is skipped because height is still 0.
			if( height > 0 && ( Math.abs(height - getHeight() ) > AppContext.deviceInfo.getScreenHeight() * 0.3  ) ){
				onSizeChange = true;
				softInputShow = !softInputShow;
			}
			
			width = this.getWidth();
			height = this.getHeight();
			if(log.isInfoEnabled()){
				log.info("sizeChange , current height is "+ this.getHeight());
			}
		}
		
		// Keeps the first non-zero height seen; later layouts leave it unchanged.
		if( originaHighand == 0 ){
			originaHighand = this.height;
		}
	}
	
	/**
	 * 计算两根手指之间的距离
	 * 
	 * @param event 传入的事件
	 * @return
	 */
	protected double distanceBetweenFingers(MotionEvent event) {
		// With fewer than two pointers getX(1) throws, and the method returns 0. Example: pointers
		// at (0,0) and (3,4) give 5.
		float disX;
		try{
			disX = Math.abs(event.getX(0) - event.getX(1));
			float disY = Math.abs(event.getY(0) - event.getY(1));
			return Math.sqrt(disX * disX + disY * disY);
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		} 
	}
	
	
	/**
	 * 获取两个点的中间点
	 * 
	 * @param event
	 */
	protected void centerPointBetweenFingers(MotionEvent event){
		//两个触点的位置
		float xPoint0;
		float yPoint0;
		float xPoint1;
		float yPoint1;
		try{
			xPoint0 = event.getX(0);
			yPoint0 = event.getY(0);
			
			xPoint1 = event.getX(1);
			yPoint1 = event.getY(1);
			
			// Example: pointers at (100,200) and (300,400) give a centre of (200,300); on failure
			// the previous centre is kept.
			centerPointX = ( xPoint0 + xPoint1 )/2;
			centerPointY = ( yPoint0 + yPoint1 )/2;
			
			if(log.isDebugEnabled()){
				log.debug( " 当前中心点的 x ， y 分别为：" + centerPointX + " : "+ centerPointY);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return;
		} 
	}
	
	/**
	 * 添加标签，将标签初始化，添加到 mainLayout 中去
	 * @param label	标签对象
	 */
	private ImageView addImageLabel(Label label){
		ViewGroup root = getMainLayout();
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView imageView = new ImageView(this.getContext());
		imageView.setLayoutParams(params);
		// The sequence must be a numeric string, or Integer.valueOf throws NumberFormatException.
		imageView.setImageResource(UiHelper.getLabel( Integer.valueOf(label.getSequence()), false) );
		// Two tags: the plain string tag for lookup by sequence, and the Label object under
		// zomm_label for the listeners.
		imageView.setTag(TAG_PREFIX+label.getSequence()); 
		imageView.setTag(R.id.zomm_label, label);
		imageView.setOnClickListener(new LabelClickListener());
		imageView.setOnTouchListener(new LabelOnTouchListener());
		root.addView(imageView);
		return imageView;
	}
	
	/**
	 * 删除某个标签
	 * @param label
	 */
	public void deleteLabel(Label label) {
		List<Label> labels = myinfo.getLabels();
		ViewGroup root = getMainLayout();
		if (root != null) {
			View child = root.findViewWithTag(TAG_PREFIX + label.getSequence());
			if (child != null) {
				root.removeView(child);
				// This null check runs only after a view for the label was found and removed.
				if (labels == null) {
					throw new IllegalArgumentException(
							" label list cannot be null");
				}
				labels.remove(label);
				int currentSequence = Integer.parseInt(label.getSequence());
				int length = labels.size();
				int tempSequence;
				// Assumes the list is ordered so that index i holds sequence i+1. Deleting
				// sequence 2 from 1,2,3,4 leaves [1,3,4]; the loop visits indexes 1 and 2, turning
				// 3 into 2 and 4 into 3, retagging their views and images. A label whose view
				// isn't found keeps its old sequence.
				for (int i = currentSequence - 1; i < length; i++) {
					Label tempLable = labels.get(i);
					tempSequence = Integer.parseInt(tempLable.getSequence());
					child = root.findViewWithTag(TAG_PREFIX
							+ (tempSequence));
					if (child != null && child instanceof ImageView) {
						tempLable.setSequence((tempSequence - 1) + "");
						child.setTag(TAG_PREFIX + (tempLable.getSequence()));
						((ImageView) child).setImageResource(UiHelper
								.getLabel(tempSequence - 1, false));
					}
				}
			}
		}
	}
	
	/**
	 * 显示标签，并将标签图标放到标签的坐标上
	 */
	public void drawLable( Label label, boolean showSoft ) {
		StepInfo.MyPointF myPoint = label.getPoint();
		ViewGroup rootLayout = getMainLayout();
		if (rootLayout != null) {
			View view = rootLayout.findViewWithTag(TAG_PREFIX+label.getSequence());
			if (view == null) {
				view = addImageLabel(label);
			} else {
				view.setTag(R.id.zomm_label, label);
			}
			// If another label is selected and this icon is showing, the icon is hidden instead of
			// moved. Otherwise it is shown at the label's point, its delete icon follows, and the
			// hint is either opened (keyboard after the animation) or moved along.
			if (selectLabel != null && !selectLabel.equals(label) && view.getVisibility() == VISIBLE) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(VISIBLE);
				view.setX(myPoint.x);
				view.setY(myPoint.y);

				// LongClickRunnable stores the delete icon on the label view under this key.
				ImageView deleteView = (ImageView) view.getTag(R.id.delete_lable_icon);
				if (deleteView != null) {
					setDeleteViewCoordinate(deleteView, view);
				}
				if( showSoft ){
					this.shouEditHint(view, label, null, true, showSoft);
				}else{
					moveEditHint(label, view);
				}
			}
		}
	}

	/**
	 * Moves the hint without animation, and only when it is visible and bound to this same label.
	 */
	private void moveEditHint(Label label, View view) {
		EditText editText = getEditHint();
		if (editText.getVisibility() == VISIBLE) {
			Label current = (Label) editText.getTag(R.id.zomm_label);
			if (label.equals(current)) {
				shouEditHint(view, label, editText, false, false);
			}
		}
	}
	
	/**
	 * Hides every icon of the current step and drops its Label tag; the views stay in the layout
	 * and drawLable can reuse them by tag.
	 */
	protected void resetLableImage(){
		ViewGroup rootLayout = getMainLayout();
		for( Label label : myinfo.getLabels() ){
			View view = rootLayout.findViewWithTag(TAG_PREFIX+label.getSequence());
			if (view != null) {
				view.setVisibility(View.GONE);
				view.setTag( R.id.zomm_label , null );
			}
		}
	}

	private void dragLabel( View v ){
		Label label = (Label) v.getTag( R.id.zomm_label );
		if(label == null){
			log.error(" drawpoint ， label is null .. .wanring .. .");
			return;
		}
		// Coordinates are relative to the icon, so after the icon moves by the delta the finger
		// sits at downP again and each move applies only its step. Label coordinates are divided
		// by getTotalRatio to convert screen pixels to bitmap units: 20 px at ratio 2 moves the
		// label by 10.
		float currentDX = curP.x - downP.x;
		float currentDY = curP.y - downP.y;
		v.setX( v.getX() + currentDX );
		v.setY( v.getY() + currentDY );
		label.setX( label.getX() + currentDX / this.getTotalRatio() );
		label.setY( label.getY() + currentDY / this.getTotalRatio() );
		
		v.bringToFront();
		moveEditHint(label, v);
	}
	/**
	 * 设置删除按钮的坐标 ，如果图标左侧给不下，则放在右侧
	 * 
	 * @param deleteView
	 */
	private void setDeleteViewCoordinate(ImageView deleteView, View v) {
		// The delete icon goes left of the label so its right edge meets the label's centre, and
		// it is centred vertically, 4 px higher. Example: label x 10, width 40, bitmap width 60
		// gives x = 10 - 60 + 20 = -30 < 0, so the right-facing image is used at x = 30.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.delete_label_left);
		float x = v.getX() - bmp.getWidth() + v.getWidth() / 2;
		float y = v.getY() - ((bmp.getHeight() - v.getHeight()) / 2) - 4;
		if (x < 0) {
			x = v.getX() + v.getWidth() / 2;
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.delete_label_right);
		}
		deleteView.setImageBitmap(bmp);
		deleteView.setVisibility(View.VISIBLE);
		deleteView.setX(x);
		deleteView.setY(y);
	}
	

	
	//===========================================================  Label 事件处理相关的内部类 ===========================================================
	
	
	private class DeleteViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The plain tag holds the Label set by LongClickRunnable; it is cleared before the
			// label is deleted.
			Label label = (Label) v.getTag();
			v.setTag(null);
			v.setVisibility(View.INVISIBLE);
			deleteLabel(label);
		}

	}
	
	
	/**
	 * 修改当前的 label ，如果为： 第一次选择 ，则直接显示；
	 * 如果选择已经显示的，则取消； 
	 * 如果 选择不同的 label ，同样也会切换显示
	 * 
	 * @param labelView
	 */
	private void changeHint(View labelView) {
		// If the hint is open it is hidden. A tap on the label it was bound to only closes it, and
		// selectLabel keeps that label. A tap on another label opens the hint there.
		Label viewLable = (Label) labelView.getTag(R.id.zomm_label);
		EditText editText = (EditText) getMainLayout().findViewById(R.id.round_edit);
		if (editText.getVisibility() == VISIBLE) {
			hideEditHint(viewLable, editText, false);
			if (viewLable.equals(editText.getTag(R.id.zomm_label))) {
				return;
			}
		} 
		selectLabel = viewLable;
		shouEditHint(labelView, viewLable, editText, true, false);
	}

	/**
	 * 隐藏编辑提示
	 * 
	 * @param viewLable
	 */
	protected void hideEditHint(Label viewLable, EditText editText, boolean deleteLabelView) {
		// Restores the plain icon of the label the hint is bound to, which may differ from
		// viewLable, and then plays the scale-in animation toward the anchor saved by
		// shouEditHint.
		if (editText == null) {
			editText = getEditHint();
		}
		if (editText.getVisibility() == VISIBLE) {  
			Label current = (Label) editText.getTag(R.id.zomm_label);
			ImageView imageView = (ImageView) getMainLayout().findViewWithTag(
					TAG_PREFIX + current.getSequence());
			imageView.setImageResource(UiHelper.getLabel( Integer.parseInt(current.getSequence() ), false ));
			
			viewLable.isEditing = false;
			editText.setVisibility(INVISIBLE);
			editText.clearAnimation();
			// These anchor tags exist only after shouEditHint has run.
			float anX = (Float) editText.getTag(R.id.edit_hint_anx);
			float anY = (Float) editText.getTag(R.id.edit_hint_any);
			Animation animation = GsAnimationUtils.scaleInAnimation(anX, anY);
			// Deletion and keyboard hiding wait for the animation to end.
			animation.setAnimationListener(new EditHintHideAnimationListener( viewLable , deleteLabelView));
			editText.setAnimation(animation);
		}
	}
	
	/**
	 * 显示编辑提示
	 * @param labelView
	 * @param editText
	 */
	private void shouEditHint( View labelView ,  Label viewLable , EditText editText , boolean animation, boolean showInput){
		if (editText == null) {
			editText = getEditHint();
		}
		editText.setTag(R.id.zomm_label , viewLable);
		editText.setVisibility(VISIBLE);
		editText.bringToFront();
		labelView.bringToFront();
		
		((ImageView)labelView).setImageResource( UiHelper.getLabel( Integer.parseInt(viewLable.getSequence()), true ) );
		
		// Places the hint up and left of the icon, using the hint's measured size. Example: label
		// at (300,400), hint 200x80, marker 50x60 gives x = 140, y = 365, and an anchor of
		// (335,442), lowered to 432.
		float x = ( (float)( labelView.getX() - editText.getMeasuredWidth() + locationW * 0.8 ));
		float y = ( (float)( labelView.getY() - editText.getMeasuredHeight() + locationH* 0.75 ) );
		float anX = (float)( labelView.getX() + locationW * 0.7);
		float anY = (float)( labelView.getY() + locationH * 0.7);
		//如果显示不下， 则靠右对齐，文字显示在右侧
		if(x < 0 ){
			if( y - TITLE_HIGHT < 0 ){
				y = (float) (labelView.getY() + locationH * 0.17);
				anY = (float) (anY - locationH * 0.5);
			}else{
				anY = anY - 10;
			}
			x = (float) (labelView.getX() + locationW * 0.22 );
			anX = (float) ( anX - locationW * 0.4);
		}else{
			if( ( y - TITLE_HIGHT ) < 0 ){
				y = (float) (labelView.getY() + locationH * 0.17);
				anY = (float) (anY - locationH * 0.5);
			}else{ 
				anY = anY - 10;
			}
		}
		
		editText.setX( x );
		editText.setY( y );
	
		editText.setTag( R.id.edit_hint_anx, anX );
		editText.setTag( R.id.edit_hint_any, anY );
		
		String content = viewLable.getContent();
		editText.setText( content ); 
		
		// Puts the cursor after the existing text.
		if(!StringUtils.isEmpty(content)){
			editText.setSelection(content.length());
		}
		// Only the animated path opens the keyboard, once the animation ends, when showInput is
		// true.
		if( animation ){
			Animation anmi = GsAnimationUtils.scaleAnimation( anX, anY );
			anmi.setAnimationListener( new EditHintShowAnimationListener(showInput) );
			editText.setAnimation( anmi );
		}
	}
	
	private EditText getEditHint(){
		return (EditText) getMainLayout().findViewById(R.id.round_edit);
	}
	
	public void showSoftInput(){
		 InputMethodManager inputManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		 // toggleSoftInput toggles, so if the keyboard is already open this call closes it.
		 inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void hideSoftInput(){
		InputMethodManager inputManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getEditHint().getWindowToken(),0);
	}

	private ViewGroup getMainLayout(){
		// Requires the context to be an Activity; the layout is looked up each call.
		return (ViewGroup) ((Activity)getContext()).findViewById(R.id.mainLayout);
	}

	
	//===========================================================  Label Animation 事件处理相关的内部类 ===========================================================
	
	private class EditHintShowAnimationListener implements Animation.AnimationListener{
		private boolean showSoft;
		
		
		
		public EditHintShowAnimationListener(boolean showSoft) {
			super();
			this.showSoft = showSoft;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The context must be CreateContentOneNewActivity here; its tool panel is hidden
			// before the keyboard opens.
			if( showSoft ){
				((CreateContentOneNewActivity)getContext()).toolShower.showTool(false);
				showSoftInput();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}
	
	/**
	 * Runs after the hint's hide animation, so a requested label deletion happens once the hint is
	 * gone.
	 */
	private class EditHintHideAnimationListener implements Animation.AnimationListener{
		
		private Label label;
		
		/**
		 * 当前隐藏的时候，是否，需要删除 label view
		 */
		private boolean deleteLabelView;
		
		
		public EditHintHideAnimationListener(Label label, boolean deleteLabelView) {
			super();
			this.label = label;
			this.deleteLabelView = deleteLabelView;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if( deleteLabelView ){
				deleteLabel(label);
			}
			hideSoftInput();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}

	//===========================================================  Label 事件处理相关的内部类 ===========================================================
	private class LabelOnTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch( View v, MotionEvent event ) {
			boolean result = false;
			
			// Keeps ancestors from intercepting the gesture, so the zoom view doesn't pan or scale
			// while a label is touched.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			
			curP.x = event.getX();
			curP.y = event.getY();
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				//记录当前的点
				downP.x = event.getX();
				downP.y = event.getY();
				longClickRunnable = null;
				downTime = System.currentTimeMillis();
				move = false;
				
				EditText editText = getEditHint();
				// While the hint is open no long-press timer is started, and false lets the click
				// path run.
				if(editText.getVisibility() == VISIBLE ){
					return result;
				}
				
				if(longClickRunnable == null){
					longClickRunnable = new LongClickRunnable(v);
					handler.postDelayed(longClickRunnable, Long_Click_Interval);
				}
			}
			 
			// Action 2 is ACTION_MOVE and 1 is ACTION_UP. Returning true consumes the event; false
			// on ACTION_UP lets the view's click fire and open or close the hint.
			if (2 == event.getAction()) {
				if(softInputShow){
					if(longClickRunnable != null){
						handler.removeCallbacks(longClickRunnable);
					}
					result = true;
				} else if (v.getTag(R.id.delete_lable_icon) != null) {
					result = true;
				} else if(Math.abs(curP.x - downP.x) > Move_Dis || Math.abs(curP.y - downP.y) > Move_Dis){
					if(longClickRunnable != null){
						handler.removeCallbacks(longClickRunnable);
					}
					move = true;
					dragLabel(v);
					result = true;
				}else{
					result = true;
				}
			} else if(1 == event.getAction()){
				// A press longer than the interval consumes ACTION_UP, so the long press never
				// also counts as a click.
				if(System.currentTimeMillis() - downTime > Long_Click_Interval ){
					result = true;
				}else{
					if(longClickRunnable != null){
						handler.removeCallbacks(longClickRunnable);
					}
					if( move ){
						result = true;
					}
				}
			}
			return result;
		}
		
	}
	
	private class LabelClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			View imageView = findViewById(R.id.delete_lable_icon);
			// If delete button opened, close it
			if ((imageView = (View) v.getTag(R.id.delete_lable_icon)) != null
					&& imageView.getVisibility() == View.VISIBLE) {
				// Clears both links between the icon and the label, so the next tap on this label
				// toggles the hint.
				imageView.setVisibility(View.INVISIBLE);
				imageView.setTag(null);
				v.setTag(R.id.delete_lable_icon, null);
			} else {
				changeHint(v);
			}
		}
	}
	
	private class LongClickRunnable implements Runnable{

		private View v;
		
		public LongClickRunnable(View view) {
			super();
			this.v = view;
		}

		@Override
		public void run() {
			// 如果是在标签图标上
			if (v instanceof ImageView) {
				ViewGroup layout = getMainLayout();
				if (layout != null) {
					ImageView deleteImageView = (ImageView) layout.findViewById(R.id.delete_lable_icon);
					if (deleteImageView == null) {
						deleteImageView = new ImageView(BaseEditZoomView.this.getContext());
						deleteImageView.setId(R.id.delete_lable_icon);
						deleteImageView.setOnClickListener(new DeleteViewClickListener());
						layout.addView(deleteImageView);
					}
					// Only one delete icon exists. The label it was attached to loses its link, so
					// only the newly pressed label counts as showing it.
					Label previous = (Label) deleteImageView.getTag();
					if (previous != null) {
						View previousView = layout.findViewWithTag(TAG_PREFIX + previous.getSequence());
						if (previousView != null) {
							previousView.setTag(R.id.delete_lable_icon, null);
						}
					}
					// 设置删除图标的坐标
					setDeleteViewCoordinate(deleteImageView, v);
					// Links both ways: the icon knows its Label, and the label view knows its
					// icon.
					deleteImageView.setTag(v.getTag(R.id.zomm_label));
					v.setTag(R.id.delete_lable_icon, deleteImageView);
					v.bringToFront();
				}
			}
		}
		
	}
	
	
	public StepInfo getMyinfo() {
		return myinfo;
	}

	public void setMyinfo(StepInfo myinfo) {
		// Runs before replacing myinfo, so the icons of the old step are hidden.
		this.resetLableImage();
		this.myinfo = myinfo;
	}

	public PointF getBeginPoint() {
		return beginPoint;
	}

	public float getInitRatio() {
		return initRatio;
	}
	
	public float getTotalRatio() {
		// Combines the zoom ratio with the bitmap-to-canvas ratio: 1.5 × 2 gives 3.
		return this.totalRatio * this.bitmapTocanvasRatio;
	}
	
	public float getTotalTranslateX() {
		return this.totalTranslateX;
	}
	
	public float getTotalTranslateY() {
		return this.totalTranslateY;
	}

	
	public float getCanvasX() {
		return this.canvasX;
	}
	
	public float getCanvasY() {
		return this.canvasY;
	}
	
	/**
	 * Pixels a touch must travel from its down point on either axis before it counts as a drag.
	 */
	private static final int Move_Dis = 4; 
	
}
