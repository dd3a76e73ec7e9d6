/*
 * Shows a step's scene bitmap with pinch zoom, one-finger panning and label markers drawn over it,
 * and also serves as an image-loader target. A bitmap passed to setImageBitmap sets STATUS_INIT,
 * so the next onDraw fits and centers it in initBitmap and records initRatio, the translation and
 * beginPoint. Two-finger moves in onTouchEvent keep totalRatio between initRatio and four times
 * initRatio and draw through zoom. One-finger moves reach MySimpleGesture.onScroll, which clamps
 * each step and draws through move. The fit, zoom and move paths each end in drawPoint, which maps
 * labels to screen coordinates from the shared scale and translation fields.
 */
package com.torlaria.gs.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.ZoomViewStatus;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.Utils;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 每一步的场景图。
 */

public class ZoomImageView extends BaseZoomView implements ImageAware {

	private Matrix mMatrix = new Matrix();
	private GestureDetector gd;
	private AnimationListener mlistener;
	private int bitmapWidth, bitmapHeight;

	public Activity activity;
	protected float bitmapTocanvasRatio, screenRatio;
	/**
	 * Consecutive scroll steps blocked at the left edge (fcount) or the right edge (scount); at
	 * two, the parent is allowed to intercept.
	 */
	private int fcount = 0;
	private int scount = 0 ;
	/**
	 * Direction of the last horizontal scroll step in onScroll: true after a rightward step, false
	 * after a leftward or zero step.
	 */
	private boolean dirflag = false ;
	/**
	 * Translation recorded by initBitmap at fit time; drawLabel subtracts it, scaled, when placing
	 * labels.
	 */
	private PointF beginPoint = new PointF();
	/**
	 * Set by getTranslateYByLabel to the chosen label's point.y minus its midpoint.y.
	 */
	public float deltaOffsetY ;

	public float aniTrany = 0;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, GetStepResult.StepResultInfo info) {
		super(context);
		this.myinfo = info;
	}

	/**
	 * Unlike the info constructor, this re-runs init, which recreates the gesture detector and
	 * returns to STATUS_DEFAULT.
	 */
	public void setResource(Context context, GetStepResult.StepResultInfo info) {
		this.myinfo = info;
		init();
	}

	public void clearView(Context context) {
		// Recycles without checking isRecycled and keeps the reference in sourceBitmap.
		if(sourceBitmap!=null)
			sourceBitmap.recycle();
	}

	/**
	 * 设置滑动监听器
	 */
	public void setOnAnimationListener(AnimationListener listener) {
		mlistener = listener;
	}

	/**
	 * 初始化操作
	 */
	protected void init() {
		super.init();
		this.gd = new GestureDetector(this.getContext(), new MySimpleGesture());
		gd.setIsLongpressEnabled(true);
		
		currentStatus = ZoomViewStatus.STATUS_DEFAULT;

	}

	/**
	 * 重置属性值
	 */
	public void reset(GetStepResult.StepResultInfo info) {
		// Dropping the bitmap and calling init leaves STATUS_DEFAULT, so onDraw paints nothing
		// until setImageBitmap supplies a new bitmap and switches to STATUS_INIT.
		if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
			this.sourceBitmap.recycle();
		}
		destroyDrawingCache();
		this.myinfo = info;
		// 刷新View
		invalidate();
		this.init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		// width and height are refreshed only when the bounds change; initBitmap, zoom and
		// onScroll read them.
		if (changed) {
			width = this.getWidth();
			height = this.getHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.isTouchAble()) {
			return false;
		}
		try {

			// Above a totalRatio of 1.125 the parent is asked not to intercept, so this view keeps
			// the gesture; otherwise the parent may take it.
			if (totalRatio > 9 / 8.0) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
			// A single finger goes to the gesture detector, which calls onScroll.
			if (event.getPointerCount() == 1) {
							return gd.onTouchEvent(event);
				}
				// 处理多点触碰
				if (event.getPointerCount() == 2) {
					centerPointBetweenFingers(event);
					double fingerDis = distanceBetweenFingers(event);
					// Spreading fingers is labelled STATUS_ZOOM_OUT and closing them
					// STATUS_ZOOM_IN; onDraw sends both to zoom.
					if (fingerDis > this.lastFingerDis) {
						currentStatus = ZoomViewStatus.STATUS_ZOOM_OUT;
						} else {
							currentStatus = ZoomViewStatus.STATUS_ZOOM_IN;
						}
						// 进行缩放倍数检查，最大值不能大于初始值的4倍，最小值不能小于初始值
						if ((currentStatus == ZoomViewStatus.STATUS_ZOOM_OUT && totalRatio < 4
								* initRatio)
								|| (currentStatus == ZoomViewStatus.STATUS_ZOOM_IN && totalRatio > initRatio)) {
							// Example: fingers go from 200 to 220 px apart, so scaledRatio is 1.1
							// and totalRatio 1.0 becomes 1.1; with initRatio 0.5 the clamp below
							// keeps it within 0.5 to 2.0.
							scaledRatio = (float) (fingerDis / lastFingerDis);
							totalRatio = totalRatio * scaledRatio;

							if (totalRatio > 4 * initRatio) {
								totalRatio = 4 * initRatio;
							} else if (totalRatio < initRatio) {
								totalRatio = initRatio;
			}
			// 调用onDraw()方法绘制图片
			invalidate();
						// The baseline distance and the redraw change only when a scale step is
						// applied, so a pinch held at a bound keeps comparing against the older
						// distance.
						lastFingerDis = fingerDis;
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The second finger landing sets the baseline distance for the pinch ratio.
				if (event.getPointerCount() == 2) {
					lastFingerDis = distanceBetweenFingers(event);
				}
				return true;
			case MotionEvent.ACTION_POINTER_UP:
				// Resetting to -1 makes the next onScroll take its first position as a new anchor
				// instead of measuring from the stale one.
				if (event.getPointerCount() == 2) {
					// 手指离开屏幕时将临时值还原
					lastXMove = -1;
					lastYMove = -1;
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastXMove = -1;
				lastYMove = -1;
				break;
			default:
				break;
			}
			// Other events, including down, go to the gesture detector; onDown returns true so it
			// keeps receiving the gesture.
			return this.gd.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			// currentStatus picks the drawing path; STATUS_DEFAULT draws nothing after
			// super.onDraw.
			switch (currentStatus) {
			
			case STATUS_ZOOM_OUT:
			case STATUS_ZOOM_IN:
				zoom(canvas);
				break;
			case STATUS_MOVE:
				move(canvas);
				break;
			case STATUS_INIT:
				initBitmap(canvas);
				break;
			case STATUS_DEFAULT:
				break;
			default:
				canvas.drawBitmap(sourceBitmap, matrix, null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对图片进行缩放处理。
	 * 
	 * @param canvas
	 */
	private void zoom(Canvas canvas) {
		try {
			// The matrix is rebuilt each frame: scale by totalRatio, then translate in screen
			// pixels.
			matrix.reset();
			matrix.postScale(totalRatio, totalRatio);
			float scaledWidth = sourceBitmap.getWidth() * totalRatio;
			float scaledHeight = sourceBitmap.getHeight() * totalRatio;

			float translateX = 0f;
			// An image narrower than the view is centered; the test uses the width stored by the
			// previous frame, which is updated below.
			if (currentBitmapWidth < width) {
				translateX = (width - scaledWidth) / 2f;
			} else {
					// Otherwise the point under the pinch center stays put: with translate -100,
					// scaledRatio 1.1 and centerPointX 200, the result is -110 - 20 = -130, then
					// clamped between width - scaledWidth and 0 so no gap shows at either edge.
					translateX = totalTranslateX * scaledRatio + centerPointX
							* (1 - scaledRatio);

				if (translateX > 0) {
					translateX = 0;
				} else if (width - translateX > scaledWidth) {
					translateX = width - scaledWidth;
		}
			}

			float translateY = 0f;
				// Same rule vertically, using centerPointY and height.
				if (currentBitmapHeight < height) {
					translateY = (height - scaledHeight) / 2f;
				} else {
						translateY = totalTranslateY * scaledRatio
								+ centerPointY * (1 - scaledRatio);

					if (translateY > 0) {
						translateY = 0;
					} else if (height - translateY > scaledHeight) {
						translateY = height - scaledHeight;
					}
				}

				matrix.postTranslate(translateX, translateY);
			// The stored translation and size feed the next zoom, move and onScroll bounds checks.
			totalTranslateX = translateX;
			totalTranslateY = translateY;

			currentBitmapWidth = scaledWidth;
			currentBitmapHeight = scaledHeight;
			canvas.drawBitmap(sourceBitmap, matrix, null);
			drawPoint(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 对图片进行移动处理。
	 * 
	 * @param canvas
	 */
	private void move(Canvas canvas) {
		try {
			matrix.reset();
			// The drag offset is added to the running translation and stored back, then cleared
			// so each drag step is applied only once.
			float translateX = totalTranslateX + movedDistanceX;
			float translateY = totalTranslateY + movedDistanceY;
			// Scaling before translating keeps the drag offset in screen pixels.
			matrix.postScale(totalRatio, totalRatio);
			matrix.postTranslate(translateX, translateY);
			totalTranslateX = translateX;
			totalTranslateY = translateY;
			movedDistanceX = 0;
			movedDistanceY = 0;

			canvas.drawBitmap(sourceBitmap, matrix, null);

			Log.e("View", "  zoomimageview  move , totalTranslateY =  " + totalTranslateY);

			drawPoint(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void drawPoint(Canvas canvas) {
		// Labels with an empty sequence and noSequence below 1 get numbers counting from 2, since
		// index is raised before use; once set, noSequence is at least 1, so later frames keep it.
		// Every label is then placed and drawn.
		if(!Utils.isEmptyCollection(this.myinfo.labels)){
			
			int index = 1 ;
			
			for(Label l:myinfo.labels){
				if(StringUtils.isEmpty(l.sequence)&&l.noSequence<1){
					index++ ;
					l.noSequence = index ;
				}
			drawLabel(l, canvas);
			}
		}
	}

	
	
	
	private void drawLabel(Label label,Canvas canvas){
		
		// Label coordinates are doubled, then scaled by totalRatio times bitmapTocanvasRatio and
		// shifted by the current translation, less the canvas offset and the fit-time beginPoint
		// carried through the same scale.
		float x = label.getX() * 2 ;
		float y = label.getY() * 2 ;
		StepInfo.MyPointF p ;
		p = new StepInfo.MyPointF();
		float totalR = totalRatio*(bitmapTocanvasRatio) ;
		float initR = initRatio*(bitmapTocanvasRatio) ;
		float canvY = canvasY*(bitmapTocanvasRatio) ;
		float canvX = canvasX*(bitmapTocanvasRatio) ;
		// The 18 and 64 terms scale with totalR - 1, so they vanish when totalR is 1.
		float newx = x*( totalR )+(totalTranslateX-canvX*(totalR))-(beginPoint.x)/(initR)*(totalR)+18*(totalR-1)  ;
		System.err.println(" newx  "+x +"  totalTranslateX "+totalTranslateX+" canvasX "+canvX
						+"   totalRatio "+totalR+" beginPoint.x  "+beginPoint.x+"  initRatio   "+initR);

		p.x = newx ;
		
		float newy = y*( totalR )+(totalTranslateY-canvY*(totalR))-beginPoint.y/(initR)*(totalR)+64*(totalR-1)  ;
		p.y = newy ;
		System.err.println(" newy  "+y +"  totalTranslateY "+totalTranslateY+" canvasY "+canvY
				+"   totalRatio "+totalR+" beginPoint.y  "+beginPoint.y+"  initRatio   "+initR);

		// The mapped point is stored on the label; getTranslateYByLabel reads point.y, so it needs
		// a draw first.
		label.point = p ;
		super.drawLabel(label, canvas,false);
	}

	private void initBitmap(Canvas canvas) {
		System.err.println("init zoomview ");
		try{
		// Without a usable bitmap the view is filled white.
		if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
			// 通过Matrix来控制图片的移动与缩放

			matrix.reset();

			int bitmapWidth = sourceBitmap.getWidth();
			int bitmapHeight = sourceBitmap.getHeight();
			float ratio = 0;
				// Picks the axis to fit: when the view's spare width exceeds the screen's spare
				// height, the bitmap fits the view height against 1136; otherwise it fits the
				// width against 640. Example: view 1080 by 1500, bitmap 640 by 1136, screen 1920
				// high: 440 is not above 784, so ratio = 1080/640 = 1.6875, bitmapTocanvasRatio =
				// 1 and screenRatio = 1.6875.
				if(width-bitmapWidth>AppContext.deviceInfo.getScreenHeight()-bitmapHeight){
					bitmapTocanvasRatio = (bitmapHeight ) / 1136.0f;
				ratio = this.height*1.0f / (bitmapHeight*1.0f);
					screenRatio = AppContext.deviceInfo.getScreenHeight() / 1136.0f;
			}else{
					bitmapTocanvasRatio = (bitmapWidth ) / 640.0f;
				ratio = this.width*1.0f / (bitmapWidth*1.0f);
					screenRatio = AppContext.deviceInfo.getScreenWidth() / 640.0f;
			}
			matrix.postScale( ratio,
						ratio);
			
			// Continuing the example: canvasX = 0 and canvasY = (1917 - 1500)/2/1.6875 ≈ 123.6,
			// while centering gives totalTranslateX = 0 and totalTranslateY ≈ -208.5.
			canvasX = (640.0f * screenRatio - this.width)/2/screenRatio;
			canvasY = (1136.0f * screenRatio - this.height)/2/screenRatio;
				totalTranslateX = (this.width - bitmapWidth * ratio) / 2f;
				totalTranslateY = (this.height - bitmapHeight * ratio) / 2f;
				matrix.postTranslate(totalTranslateX, totalTranslateY);
			// 记录此时的缩放值
			initRatio = ratio;
			// initRatio is the lower zoom bound and a quarter of the upper one; onScroll compares
			// totalRatio with it to tell panning from the fitted state.
			totalRatio = ratio;
			currentBitmapWidth = bitmapWidth * initRatio;
			currentBitmapHeight = bitmapHeight * initRatio;
			beginPoint.set(totalTranslateX, totalTranslateY);
			canvas.drawBitmap(sourceBitmap, matrix, null);
			Log.i("",
					" bitmapWidth:" + bitmapWidth + " bitmapHeight:"
							+ bitmapHeight + "  screenRatio:" + screenRatio
							+ "  ratio:" + ratio + " canvasX:" + canvasX 
							+ "  canvasY:" + canvasY + "  translateX:" + totalTranslateX
							+ "   totalTranslateY:" + totalTranslateY
							);

			drawPoint(canvas);
		} else {
			canvas.drawColor(0xffffffff);
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public float getDownOffsetY() {
		Log.d("ondraw", "getDownOffsetY  setChoosedLabel null ");
		// Negated top offset of the view within its parent.
		float nowY = this.getTop();
		return -nowY;
	}

	public float getTranslateYByLabel(int position, float offSetY) {

		 Log.d("ondraw","getDownOffsetY  setChoosedLabel :  " +
		 String.valueOf(myinfo.labels.get(position)));
		// position must index myinfo.labels, and the label must already have a point from an
		// earlier draw.
		this.setChoosedLabel(myinfo.labels.get(position));

		if (this.getChoosedLabel() != null) {
			this.getChoosedLabel().midpoint.y = offSetY;
		}

		float initY = this.getTop();
		// Example: point.y 800, top 0 and offSetY 300 give deltaOffsetY 500 and aniTrany 500; a
		// top of 40 makes aniTrany 540.
		deltaOffsetY = this.getChoosedLabel().point.y
				- this.getChoosedLabel().midpoint.y;
		aniTrany = getChoosedLabel().point.y + initY
				- getChoosedLabel().midpoint.y;

		return aniTrany;
	}


	public static interface AnimationListener {
		public void doAnimation(float x, float y);
	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		// 触碰down事件的回调
		public boolean onDown(MotionEvent e) {
			return true;
		}

		// 滑屏事件的回调，参数1是down事件，参数2是滑屏后的up事件，velocityX和velocityY是x，y轴上的速度（像素/秒）
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}

		// 长按事件的回调
		public void onLongPress(MotionEvent e) {
		}

		// 触碰移动事件的回调，参数1是down事件，参数2是当前的move事件，distanceX和distanceY是x，y轴上的距离
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			try {
				float xMove = e2.getX();
				float yMove = e2.getY();
				// Both at -1 means no anchor, as after a finger lift; the first step then moves by
				// zero.
				if (lastXMove == -1 && lastYMove == -1) {
					lastXMove = xMove;
					lastYMove = yMove;
				}
				// At the fitted scale the status returns to STATUS_INIT, so the image is redrawn
				// fitted rather than panned.
				if (initRatio != totalRatio) {
					currentStatus = ZoomViewStatus.STATUS_MOVE;
				} else {
					currentStatus = ZoomViewStatus.STATUS_INIT;
				}
				movedDistanceX = xMove - lastXMove;
				movedDistanceY = yMove - lastYMove;
				
//				进行边界检查，不允许将图片拖出边界
				if(movedDistanceX>=0){
					if(!dirflag){
						fcount=0;
						scount=0;
					}
					dirflag = true ;
				}
				if(movedDistanceX<=0){
					if(dirflag){
						fcount=0;
						scount=0;
					}
					dirflag = false ;
				}
				
				// A step that would open a gap at the left edge is dropped; on the second such
				// step in a row the parent may intercept and take the gesture.
				if (totalTranslateX + movedDistanceX>0) {
					fcount++;
					if(fcount==2){
						fcount = 0;
					getParent().requestDisallowInterceptTouchEvent(false);
					}
					movedDistanceX=0;
				} else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth) {
					// Same handling for the right edge, using the width stored by the last draw.
					scount++;
					if(scount==2){
						scount = 0;
						getParent().requestDisallowInterceptTouchEvent(false);
					}
					movedDistanceX=0;
				}else{
					// Inside the bounds the counters clear and the parent is kept from
					// intercepting.
					fcount=0;
					scount=0;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Vertical steps past either edge are dropped, with no hand-off to the parent.
				if (totalTranslateY + movedDistanceY > 0) {

					movedDistanceY = 0;
				} else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight) {

					movedDistanceY = 0;
				}

				// The redraw applies the step through move, which then zeroes it.
				invalidate();
				lastXMove = xMove;
				lastYMove = yMove;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		// 手指按下又抬起时的回调
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

	}

	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.CROP;
	}

	@Override
	public View getWrappedView() {
		return this;
	}

	@Override
	public boolean isCollected() {
		// Reports the view as never collected to the image loader.
		return false;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		// Only bitmap drawables are taken; unlike setImageBitmap, the old bitmap is not recycled
		// and the status is unchanged, so a STATUS_DEFAULT view stays blank.
		if (drawable instanceof BitmapDrawable) {
			sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
				invalidate();
		}
		return true;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		// The previous bitmap is recycled before replacement, so nothing else may still use it;
		// STATUS_INIT makes the next draw fit the new one.
		if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
			this.sourceBitmap.recycle();
		}
			sourceBitmap = bitmap;
		currentStatus = ZoomViewStatus.STATUS_INIT;
		invalidate();
		return false;
	}

	public void setTextHintVisibility(boolean isShow) {
	}

	/**
	 * 隐藏弹出的EditText
	 */
	public void hideHint() {
		hideEditHint(getEditHint());
	}

	/**
	 * 重置其它图层
	 */
	public void resetLabelViews() {
		Log.e("View", "  reset label views ");


		hideEditHint(getEditHint());
		resetLableImage();

		
	}

	/**
	 * 设置状态
	 */
	public void setCurStatus(ZoomViewStatus status) {
		this.currentStatus = status;
	}

	public void setMyInfo(GetStepResult.StepResultInfo info) {
		myinfo = info;
	}
	public void release(){
		if(sourceBitmap != null){
			sourceBitmap.recycle();
		}
		destroyDrawingCache();
		// With sourceBitmap null, a later STATUS_INIT draw paints white.
		sourceBitmap = null;
		if(location != null){
			location.recycle();
		}
		invalidate();
	}
		
		

}
