/*
 * Image carousel that stacks a ViewFlipper, a coloured bottom bar holding a row of position dots,
 * a full-size overlay image and a title view inside one RelativeLayout. setFlipperView loads the
 * images and their titles. The flipper then advances every two seconds by itself, and each
 * automatic flip starts the out-animation whose listener bumps currentTitle and refreshes the
 * title and dots. Horizontal flings on the flipper pass through the GestureDetector to onFling,
 * which steps forward or back and updates currentTitle directly. Taps report the image currently
 * shown to the OnItemClickListener, and titleList and the dot row follow the same index order as
 * the flipper's children.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LoopViewFlipper extends RelativeLayout implements
		GestureDetector.OnGestureListener,View.OnTouchListener,View.OnClickListener{
	/**自动更换图片的间隔*/
	private static final int FLIPPER_DURATION = 2000;
	/**移动方法处理的类 */
	private GestureDetector mGestureDetector;
	/**用于更新图片序号*/
	private int currentTitle = 0;
	/**底部布局*/
	private LinearLayout bottomLayout;
	/**底部布局的高度*/
	private int bottomHight = 0;
	/**图片滑动的游标*/
	private LinearLayout pointLinear;
	/**图片标题*/
	private TextView title;
	/**手势最短滚动x轴距离*/
	private static final int FLING_MIN_DISTANCE = 20;
	/**手势滚动的最小速度*/
	private static final int FLING_MIN_VELOCITY = 100;
	/**所有图片的标题*/
	private List<String> titleList;
	/**自定义的动画监听器，主要用在更新控件上的*/
	private MyAnimationListener myAnimationListener;
	/**所有的添加到该控件上的图片*/
	private ViewFlipper flipper;
	/**Flipper中动画的时间*/
	private static final int ANNOTAION_DURATION = 250;
	/**Flipper控件的宽度*/
	private int layoutWidth = 0;
	/**Flipper控件中图片的高度*/
	public int pictureHight = 0;
	/**Flipper中图片控件点击监听器*/
	private OnItemClickListener clickListener;
	/**
	 * 构造方法
	 * @param context
	 * @param height 图片的高度
	 */
	public LoopViewFlipper(Context context, int height) {
		super(context);
		layoutWidth = AppContext.deviceInfo.getScreenWidth() - UiUtils.convertDIP2PX(context, 65);
		bottomHight = UiUtils.dip2px(getContext(),23);
		pictureHight = height;
		// Height comes from the caller; the two-argument constructor leaves pictureHight at 0 and
		// sizes the flipper to match this view instead.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,pictureHight));
		// initUi must run after pictureHight is set, because initFlipper sizes the flipper from
		// it.
		initUi();
		titleList = new ArrayList<String>();
	}
	
	public LoopViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		bottomHight = UiUtils.dip2px(getContext(),23);
		initUi();
		flipper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		titleList = new ArrayList<String>();
	}

	/**
	 * Children are added in the order flipper, bottom bar, overlay image, title view, so each
	 * later one draws above the earlier ones and the title view ends up on top.
	 */
	private void initUi(){
		initFlipper();
		bottomLayout = new LinearLayout(getContext());
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setLayoutParams(params);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setBackgroundColor(getResources().getColor(R.color.topshowlist));
		
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.adapter_title, null);
		title = (TextView) view.findViewById(R.id.workTitle);
		ImageView v = new ImageView(getContext());
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		v.setImageDrawable(getContext().getResources().getDrawable(R.drawable.discover_focus));
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(bottomLayout);//加入底部栏
		addView(v);//盖住整个组件的图层
		addView(view);//添加标题
		title.bringToFront();
	}
	
	private void initFlipper(){
		flipper = new ViewFlipper(getContext());
		flipper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,pictureHight));
		mGestureDetector = new GestureDetector(getContext(), this);
		// Touches on the flipper go to onTouch and then to the GestureDetector. Because onDown
		// returns false, the detector does not claim ACTION_DOWN; being long-clickable lets the
		// flipper's own onTouchEvent take it instead, so the rest of the gesture still reaches
		// onTouch for fling detection and a plain tap still ends in the click listener below.
		flipper.setOnTouchListener(this);
		flipper.setLongClickable(true);
		flipper.setAutoStart(true);
		flipper.setFlipInterval(FLIPPER_DURATION);
		flipper.setInAnimation(inFromRightAnimation());
		flipper.setOutAnimation(outToLeftAnimation());
		flipper.startFlipping();
		myAnimationListener = new MyAnimationListener();
		// This listener on the out-animation is what advances currentTitle on automatic flips;
		// onFling replaces the animations and has to reattach it.
		flipper.getOutAnimation().setAnimationListener(myAnimationListener);
		flipper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(clickListener!=null){
					// The current child is one of the ImageViews added in setFlipperView, tagged
					// with its title text.
					View v = flipper.getCurrentView();
					clickListener.clcik(v);
				}
			}
		});
		addView(flipper);
	}
	
	/**
	 * 设置游标
	 * @param pointNumber
	 */
	private void setPointer(int pointNumber) {
		// The dot row is created once and right-aligned; setFlipperView clears its children before
		// each call, so dots do not pile up across reloads.
		if(pointLinear==null){
			pointLinear = new LinearLayout(getContext());
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			pointLinear.setLayoutParams(layoutParams);
			pointLinear.setGravity(Gravity.RIGHT);
		}
		for (int i = 0; i < pointNumber; i++) {
			ImageView img = new ImageView(getContext());
			// Dot i matches flipper child i; the first starts active because setFlipperView shows
			// the first title.
			if(i==0){
				img.setBackgroundResource(R.drawable.feature_point_active);
			}else{
				img.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(img);
		}
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		// pointLinear is added only once; later calls reuse it where it already sits.
		if(pointLinear.getParent()==null)
			bottomLayout.addView(pointLinear);
	}
	/**
	 * 设置图片
	 * @param child
	 */
	public void setFlipperView(List<FlipperChild> child){
		if(titleList==null){
			titleList = new ArrayList<String>();
		}
		// A null or empty list returns before anything is cleared, so the previous images, titles
		// and dots stay.
		if(child==null||child.size()==0)
			return;
		titleList.clear();
		flipper.removeAllViews();
		titleList.clear();
		if(pointLinear!=null)
			pointLinear.removeAllViews();
		for(FlipperChild c : child){
			ImageView view = c.getImageView();
			view.setTag(c.getText());
			flipper.addView(view);
			titleList.add(c.getText());
		}
		title.setText(titleList.get(0));
		setPointer(child.size());
	}
	
	
	/**
	 * RELATIVE_TO_PARENT +1.0 starts the incoming view one parent width to the right and slides it
	 * into place over 250 ms, speeding up; the other three animations mirror this for the other
	 * edges.
	 */
	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(ANNOTAION_DURATION);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(ANNOTAION_DURATION);
		outtoRight.setInterpolator(new AccelerateInterpolator());

		return outtoRight;
	}

	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(ANNOTAION_DURATION);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(ANNOTAION_DURATION);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}
	/**
	 * 设置Flipper中对应的图片的Title
	 * @param curIndex
	 */
	private void setTitleText(int curIndex) {
		//负的序号需要换算成从最后一个图片往前数的位置
		int index = curIndex;
		if(curIndex<0){
			// Java's remainder keeps the sign, so with three titles -1 % 3 gives -1 and adding 3
			// yields 2, the last title; -3 % 3 gives 0, which is left as is.
			index = index % titleList.size();
			// An exception while setting the text is printed to stderr, and execution still goes
			// on to changePointView with the same index.
			try {
				if(index!=0){
					index = index + titleList.size();
				}
				title.setText(titleList.get(index));
			} catch (Exception e) {
				System.err.println("index : "+index+" cur "+curIndex);
			}
		}else{
			// With three titles, a count of 4 gives index 1.
			index = index % titleList.size();
			title.setText(titleList.get(index));
		}
		changePointView(index);
	}
	
	/**
	 * 改变游标
	 * @param curIndex
	 */
	public void changePointView(int curIndex){
		// Only the dots on either side of curIndex are reset, wrapping at the ends: with four
		// dots, index 0 resets dots 3 and 1, and index 3 resets 2 and 0. A single dot stays active
		// only while the index moves one step at a time.
		int left = curIndex - 1;
		int right = curIndex + 1;
		if(curIndex==0)
			left = pointLinear.getChildCount()-1;
		if(curIndex==pointLinear.getChildCount()-1){
			right=0;
		}
		View leftView = pointLinear.getChildAt(left);
		View view = pointLinear.getChildAt(curIndex);
		View rightView = pointLinear.getChildAt(right);
		// Returns without change when curIndex or its left neighbour has no matching dot.
		if (null==leftView || null==view)
			return;
		ImageView imgLeft = (ImageView) leftView;
		ImageView img = (ImageView) view;
		ImageView rightImge = (ImageView) rightView;
		imgLeft.setBackgroundResource(R.drawable.feature_point);
		rightImge.setBackgroundResource(R.drawable.feature_point);
		img.setBackgroundResource(R.drawable.feature_point_active);
	}

	@Override
	public void onClick(View arg0) {
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A cancelled gesture, such as one a parent takes over, is fed to the detector as a
		// release, so a fling can still be recognised instead of being discarded.
		if(event.getAction()==MotionEvent.ACTION_CANCEL){
			event.setAction(MotionEvent.ACTION_UP);
		}
        // The detector's answer becomes this listener's result; true after a fling keeps the
        // flipper's own onTouchEvent from running, so no click follows a swipe.
        return mGestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.v("AAAAA", "e1="+e1.getX()+" e2="+e2.getX()+" e1-e2="+(e1.getX() - e2.getX()));
		/*
		 * 向左滑动
		 */
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Left swipe: the start must lie more than 20 px right of the end and the horizontal
			// speed exceed 100 px/s, e.g. x 300 to 250 at -400 px/s shows the next image. Flipping
			// is paused while the animations are swapped.
			flipper.stopFlipping();
			flipper.setInAnimation(inFromRightAnimation());
			flipper.setOutAnimation(outToLeftAnimation());
			flipper.showNext();
			flipper.startFlipping();
			// The fresh out-animation set above carries no listener, so the count is advanced here
			// by hand.
			currentTitle++;
			setTitleText(currentTitle);
		} 
		/*
		 * 向右滑动
		 */
		else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Right swipe mirrors the left case with left-to-right animations and showPrevious;
			// currentTitle can go negative, which setTitleText wraps to the end of the list.
			flipper.stopFlipping();
			flipper.setInAnimation(inFromLeftAnimation());
			flipper.setOutAnimation(outToRightAnimation());
			flipper.showPrevious();
			flipper.startFlipping();
			currentTitle--;
			setTitleText(currentTitle);
		}else{
			// Flings under the distance or speed limits are still reported as handled, which also
			// keeps the click from firing.
			return true;
		}
		// Both branches finish by restoring the right-to-left pair and reattaching
		// myAnimationListener, so automatic flips again slide the same way and update the title.
		flipper.setInAnimation(inFromRightAnimation());
		flipper.setOutAnimation(outToLeftAnimation());
		flipper.startFlipping();
		flipper.getOutAnimation().setAnimationListener(myAnimationListener);
        return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		System.err.println(1);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		System.err.println(1);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returning false leaves the tap to the flipper's own click handling, which reports the
		// current image to clickListener.
		System.err.println(1);
		return false;
	}
	
	/**
	 * 设置监听事件：监听Flipper中图片点击事件
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener){
		clickListener = listener;
	}
	
	/**
	 * 当flipper滑动时，更新标题和游标
	 *
	 */
	class MyAnimationListener implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Runs as each automatic flip starts sliding, so the title and dot change at the start
			// of the transition rather than its end.
			currentTitle++;
			setTitleText(currentTitle);
		}
	}
	/**
	 * Flipper中Image对应的事件监听器
	 * 当点击Flipper中图片的触发事件
	 *
	 */
	public interface OnItemClickListener{
		/**
		 * Receives the ImageView shown when the flipper was tapped; its tag holds that image's
		 * title text.
		 */
		public void clcik(View v);
	}
}
