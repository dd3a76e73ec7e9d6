/*
 * Shows a step's picture that can be pinch-zoomed, panned and marked with labels, and lets those
 * labels be added, dragged and edited. onTouchEvent handles two-finger pinches itself and hands
 * every other event to a GestureDetector, whose listener pans the image or moves a label. Each
 * handler only updates shared state (currentStatus, totalRatio, totalTranslateX/Y,
 * movedDistanceX/Y) and calls invalidate. onDraw then picks zoom, move or the initial layout by
 * status and redraws the labels. Labels are stored in picture coordinates in myinfo.labels and
 * mapped to screen positions on every draw. When the keyboard opens, the picture is shifted up so
 * the selected label stays visible.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.ZoomViewStatus;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.util.ImageUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class EditableZoomImageView extends BaseEditZoomView{

	private static final Log log = LogFactory.getLog(EditableZoomImageView.class);
	private GestureDetector gd;

	/**
	 * Count consecutive scroll steps stopped at the left (fcount) or right (scount) edge; on the
	 * second one the parent is allowed to take the gesture.
	 */
	private int fcount = 0,scount = 0;
	private boolean dirflag = false;	// true左拉；false右拉
	/**
	 * Time of the last two-finger down; taps within 1000 ms of it are ignored, so lifting after a
	 * pinch does not act as a tap.
	 */
	private long pointer_Start = 0L;
	public Object[] lock = new Object[0];
	/**
	 * Toggled by adjustToSoftInput when the label needs no shift, so every second size change
	 * hides the edit hint.
	 */
	private boolean showSoft = false;
	protected CreateContentOneNewActivity activity;
	
	//可编辑的View 可拖动 ,添加
	public EditableZoomImageView(Context context) {
		super(context);
		
	}

	public EditableZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * Only this constructor sets activity and myinfo, which reDraw, addLabel, drawPoint and the
	 * tap handler dereference.
	 */
	public EditableZoomImageView(CreateContentOneNewActivity context, StepInfo info) {
		super(context);
		this.activity = context;
		this.myinfo = info;
	}
	
	protected void init() {
		super.init();
		if (log.isDebugEnabled()) {
			log.debug(" do initView ");
		}
		// The listener is an inner class, so it shares the pan and drag fields with this view.
		gd = new GestureDetector(getContext(), new MySimpleGesture());
		gd.setIsLongpressEnabled(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			boolean result = true;
			// Above a ratio of 1.125 the view keeps the parent from intercepting, so panning a
			// zoomed picture is not taken as a parent swipe.
			if(totalRatio>1.125){
				getParent().requestDisallowInterceptTouchEvent(true);
			}else{
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			// While the keyboard is shown, the pinch handling below is skipped and events go
			// straight to the gesture detector.
			if (!softInputShow) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN: 
					// Records the starting finger distance, so later MOVE events can tell whether
					// the fingers spread or close.
					if (event.getPointerCount() == 2) {
						lastFingerDis = distanceBetweenFingers(event);
						if (log.isDebugEnabled()) {
							log.debug(" do ACTION_POINTER_DOWN , 两个手指之间的初始距离为：  " + lastFingerDis);
						}
						pointer_Start = System.currentTimeMillis();
						return result;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					if (event.getPointerCount() >= 2) {
						if (log.isDebugEnabled()) {
							log.debug(" 两只手指提起，还原：lastXMove：lastYMove");
						}
						// Setting -1 makes the next onScroll reuse the current finger position as
						// its origin, so the pan does not jump.
						lastXMove = -1;
						lastYMove = -1;
						return result;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (log.isDebugEnabled()) {
						log.debug(" 手指提起，还原：lastXMove：lastYMove");
					}
					lastXMove = -1;
					lastYMove = -1;
					movedDistanceX = 0;
					movedDistanceY = 0;
					labelStart.set(0, 0);
					labelEnd.set(0, 0);
					// Ends a label drag by committing the label's midpoint as its stored position
					// and returning to plain move drawing.
					if (null != dragLabel && currentStatus == ZoomViewStatus.STATUS_DRAG_LABEL) {
						dragLabel.setX(dragLabel.midpoint.x);
						dragLabel.setY(dragLabel.midpoint.y);
						dragLabel = null;
						currentStatus = ZoomViewStatus.STATUS_MOVE;
						if (log.isDebugEnabled()) {
							log.debug(" 判断需要拖动  label");
						}
					}
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() == 2) {
						centerPointBetweenFingers(event);
						double fingerDis = distanceBetweenFingers(event);
						// Spreading fingers is called ZOOM_OUT and enlarges the picture; closing
						// them is ZOOM_IN.
						if(fingerDis > lastFingerDis ){
							currentStatus = ZoomViewStatus.STATUS_ZOOM_OUT;
						}else{
							currentStatus = ZoomViewStatus.STATUS_ZOOM_IN;
						}
						float temp = totalRatio ;
						// The total ratio is kept within initRatio to initRatio*4. After clamping,
						// scaledRatio is recomputed so zoom() applies only the step actually
						// taken. Example: initRatio 1, totalRatio 3.5, finger ratio 1.5 gives
						// 5.25; this is clamped to 4, and scaledRatio becomes 4/3.5 ≈ 1.143.
						if ((currentStatus == ZoomViewStatus.STATUS_ZOOM_OUT && totalRatio < initRatio*4)
								|| (currentStatus == ZoomViewStatus.STATUS_ZOOM_IN && totalRatio > initRatio)) {
							scaledRatio = (float) (fingerDis / lastFingerDis);
							totalRatio = totalRatio * scaledRatio;
							if(totalRatio > initRatio*4){
								totalRatio = initRatio*4;
								scaledRatio = totalRatio/temp;
							}
							if (log.isDebugEnabled()) {
								log.debug(" 当前状态为：" + currentStatus + ", 原始放大倍数为： " + temp + " , 缩放scaledRatio为："	+ scaledRatio + " , 缩放之后的放大倍数为："
										+ totalRatio + " , 初始放大倍数为：" + initRatio);
							}
							if(totalRatio < initRatio){
								totalRatio = initRatio;
								scaledRatio = totalRatio/temp;
							}
							invalidate();
							lastFingerDis = fingerDis;
							result = false;  // 双指缩放时，不把事件消费掉
						}
						// Returns without calling the gesture detector, so a pinch never counts as
						// a scroll or tap. When the ratio is already at its limit, lastFingerDis
						// is left unchanged.
						return result;
					}					
					break;
				default:
					break;
				}
			}
			
			result = gd.onTouchEvent(event);
			return result;
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Reached only when an IllegalArgumentException was caught above.
		return false;
	}

	protected void onDraw(Canvas canvas) {
		try {
			// A size change, such as the keyboard appearing, is handled once. If adjustToSoftInput
			// has already drawn the frame, normal drawing is skipped.
			if(onSizeChange){
				onSizeChange = false;
				if(adjustToSoftInput(canvas)){
					return;
				}
			}
			
			switch (currentStatus) {
			case STATUS_INIT:
				initBitmap(canvas);
				break;
			case STATUS_ZOOM_OUT:
			case STATUS_ZOOM_IN:
				zoom(canvas);
				break;
			case STATUS_MOVE:
			case STATUS_DRAG_LABEL:
			// Label dragging and the delete state redraw the picture with the current translation
			// only.
			case STATUS_DELETE:
				move(canvas);
				break;
			default:
				if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
					canvas.drawBitmap(sourceBitmap, matrix, null);
				}
				break;
			}
			drawPoint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//生成竖直方向的平移动画
 	public static Animation MoveAnimation(int duration,float offsetY){
 		// Moves vertically from a y offset of 2 to offsetY, with no horizontal change.
 		Animation animation = new TranslateAnimation(0, 0, 2, offsetY);
 		log.info("translate distance is "+offsetY+"!!!!!!!!!!!!!!!");
 		animation.setDuration (duration);
 		return animation;
 	}
 	
 	//输入框弹出上移处理定位
 	public boolean adjustToSoftInput(Canvas canvas){
 		boolean result = false;
 		if(selectLabel != null){
 				// A non-zero adjustment means the picture was shifted up for the keyboard. The
 				// saved translation is restored and drawn, and the edit hint is then closed.
 				if(Math.abs(selectLabel.adjustSoftInputY)>0){//之前上移过距离
 					totalTranslateY = selectLabel.tranYBeforeSoftInput;
 					selectLabel.adjustSoftInputY = 0;
 					
 					switch(currentStatus){
					case STATUS_INIT:
						initBitmap(canvas);
						break;
					case STATUS_ZOOM_OUT:
					case STATUS_ZOOM_IN:
					// Zoom states are redrawn with move(), which applies the restored translation
					// at the current ratio without recomputing the pinch offset.
					case STATUS_MOVE:
						move(canvas);
						movedDistanceY = 0;
						break;
					}
 					result = true;
 					softHide();
 				}else{
	 				// Labels whose y lies above half the screen height minus 80dp stay visible
	 				// over the keyboard. Example: with a 1920 px screen and 80dp = 240 px, the
	 				// threshold is 720.
	 				int throld = AppContext.deviceInfo.getScreenHeight()/2 - UiUtils.convertDIP2PX(getContext(), 80);
	 				if(throld > selectLabel.point.y){
	 					if(!showSoft){
		 					showSoft = true;
		 				}else{
		 					showSoft = false;
		 					softHide();
		 				}
	 				}else{
	 					result = true;
	 					// The shift is negative, moving the picture up. Example: threshold 720 and
	 					// label y 1000 give -280. The old translation is saved so the branch above
	 					// can undo it.
	 					selectLabel.adjustSoftInputY = throld - selectLabel.point.y;
	 					selectLabel.tranYBeforeSoftInput = totalTranslateY;//执行移动
	 					movedDistanceY = selectLabel.adjustSoftInputY;
	 					move(canvas);
	 					movedDistanceY = 0;
	 				}
 				}
 		}
 		return result;
 	}
 	
 	private void softHide(){
 		// hideEditHint gets true for a label with no content, and it must run before selectLabel
 		// is cleared.
 		if(StringUtils.isEmpty(selectLabel.getContent())){
			hideEditHint(selectLabel, null,true);
		}else{
			hideEditHint(selectLabel, null,false);
		}

		selectLabel = null;
 		((CreateContentOneNewActivity) getContext()).toolShower.showTool(true);
 	}

	private void zoom(Canvas canvas) {
		System.err.println("zoom zoomview ");
		if (sourceBitmap == null || sourceBitmap.isRecycled()) {
			canvas.drawColor(Color.WHITE);
			return;
		}
		try {
			if (log.isDebugEnabled()) {
				log.debug(" 图片缩放，比例为： " + totalRatio);
			}
			matrix.reset();
			int sourceWidth = sourceBitmap.getWidth();
			int sourceHight = sourceBitmap.getHeight();
			
			
			System.err.println(" sourceWidth: "+sourceWidth+" sourceHight: "+sourceHight);

			matrix.postScale(totalRatio, totalRatio);
			// 缩放后图片的宽和高
			float scaledWidth = sourceWidth * totalRatio;
			float scaledHeight = sourceHight * totalRatio;
			float translateX = 0f, translateY = 0f;
			// 如果图片放大时，左右的宽度小于图片可视宽度，中间部分水平居中显示
			if (currentBitmapWidth < width || scaledWidth < width) {
				translateX = (width - scaledWidth) / 2f;
			} else {
				// Scales about the pinch centre so the picture point under it stays fixed.
				// Example: translation -100, step 1.2 and centre 300 give -120 - 60 = -180, and
				// image point 400 (at the old scale) lands at -180 + 480 = 300.
				translateX = totalTranslateX * scaledRatio + centerPointX * (1 - scaledRatio);
				// 校正水平偏移，防止图片单边留白
				if (translateX > 0) {
					translateX = 0;
				} else if (width - translateX > scaledWidth) {
					// If the right edge would leave a gap, the picture falls back to the centred
					// offset.
					translateX = (width - scaledWidth) / 2f;
				}
			}

			// 如果图片放大时，上下的高度小于图片可视高度，中间部分垂直居中显示
			if (currentBitmapHeight < height || scaledHeight < height) {
				translateY = (height - scaledHeight) / 2f;
			} else {
				translateY = totalTranslateY * scaledRatio + centerPointY * (1 - scaledRatio);
				// 校正垂直偏移，防止图片单边留白
				if (translateY > 0) {
					translateY = 0;
				} else if (height - translateY > scaledHeight) {
					translateY = (height - scaledHeight) / 2f;
				}
			}
			// 缩放时进行平移
			matrix.postTranslate(translateX, translateY);
			// The translation and scaled size are kept, so later pans and onScroll's edge checks
			// use the zoomed bounds.
			totalTranslateX = translateX;
			totalTranslateY = translateY;

			currentBitmapWidth = scaledWidth;
			currentBitmapHeight = scaledHeight;
			if(log.isDebugEnabled()){
				log.debug(" 总共的平移x , y为： " + totalTranslateX + " : " + totalTranslateY);
			}
			canvas.drawBitmap(sourceBitmap, matrix, null);
			drawPoint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void move(Canvas canvas) {
		System.err.println("move zoomview ");
		try {
			if (sourceBitmap == null || sourceBitmap.isRecycled()) {
				canvas.drawColor(Color.WHITE);
				return;
			}
			matrix.reset();
			// The drag offset is added to the running translation and stored back, then cleared
			// so each drag step is applied only once.
			float translateX = totalTranslateX + movedDistanceX;
			float translateY = totalTranslateY + movedDistanceY;

			matrix.postScale(totalRatio, totalRatio);
			// 平移
			matrix.postTranslate(translateX, translateY);
			totalTranslateX = translateX;
			totalTranslateY = translateY;
			movedDistanceX = 0;
			movedDistanceY = 0;

			canvas.drawBitmap(sourceBitmap, matrix, null);
			drawPoint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public  void addLabel(int labelType) {
		try {
			Label select = null;
			float x = 0;
			float y = 0;
			float rx = 0;
			float ry = 0;
			
			//标签图标的偏移量
			float DX = locationW * 0.2f;
			float DY = locationH * 0.8f;
			
			// The first label goes at the horizontal centre, raised by DY from mid-height. Each
			// later label sits half an icon width plus 10 px right of the last one, and wraps to
			// mid-screen when it would pass the right edge.
			if(myinfo.labels.size() <= 0){
				x = (width - locationW) / 2;
				y = (height / 2) - DY;
			}else{
				select = myinfo.labels.get(myinfo.labels.size() - 1);
				x = select.screenP.x + location.getWidth() / 2 + 10;
				if(x > (width - location.getWidth())){
					x = (width / 2) - (location.getWidth() / 2);
					y = (AppContext.deviceInfo.getScreenHeight() / 2) + 75;
				}else
					y = select.screenP.y;
			}
			
			if(log.isDebugEnabled())
			log.debug((new StringBuilder("fuck [ x : ")).append(x).append(" ] ").append(" [ y : ").append(y).append(" ]").append(" [ rx : ").append(rx).append(" ] ").append(" [ ry : ").append(ry).append(" ]").toString());
			select = new Label();
			select.screenP.x = x;
			select.screenP.y = y;
			select.point.x = select.screenP.x;
			select.point.y = select.screenP.y;
			
			// 屏幕坐标换算为标签在图片上的坐标
			float scale = totalRatio*bitmapTocanvasRatio;
			float multiple = initRatio*bitmapTocanvasRatio;
			float dh = canvasY*bitmapTocanvasRatio;
			float dw = canvasX*bitmapTocanvasRatio;// 移动偏移
			float newx, newy;
			// Converts the screen position to picture coordinates. The x formula solves
			// drawLabel's x formula for the stored x, so the new label is drawn where it was
			// placed.
			newx = (select.point.x - (scale-1) * DX + (beginPoint.x / multiple) * scale - (totalTranslateX - dw*scale)) / scale;
			newy = (select.point.y - (scale-1) * DY + (beginPoint.y / multiple) * scale - (totalTranslateY - screenRatio * dh)) / scale;
			
			select.setX(newx);
			select.setY(newy);
			// Type 1 labels are numbered by their position, counting from 1, before being
			// appended.
			if(labelType==1)
				select.sequence = ""+(myinfo.labels.size()+1);
			myinfo.labels.add(select);

			// The new label becomes the selected one, which adjustToSoftInput and tap handling act
			// on.
			selectLabel = select;
			drawLabel(select,true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 重画在图片上所有的标识
	 */
	protected void drawPoint() {

		if (Utils.isEmptyCollection(myinfo.labels)){
			return;
		}
		
		// Each label is drawn with add=false, as a redraw rather than a new label.
		for (Label select : myinfo.labels) {
			drawLabel(select,false);
		}
	}

	private void drawLabel(Label label, boolean add) {
		float newx = label.getX(), newy = label.getY();
		StepInfo.MyPointF p = new StepInfo.MyPointF();
		
		// 将标签在图片上的坐标换算为屏幕坐标
		float newx1, newy1;
		newx1 = newx;
		newy1 = newy;

		float totalRatio = this.totalRatio*bitmapTocanvasRatio;
		float initRatio = this.initRatio*bitmapTocanvasRatio;
		float dh = canvasY*bitmapTocanvasRatio;
		float dw = canvasX*bitmapTocanvasRatio;
		
		float DX = locationW * 0.2f;
		float DY = locationH * 0.8f;
		
		// Maps the stored picture x to the screen using the current ratio and translation. The
		// (totalRatio - 1) * DX term keeps the icon's anchor fixed as the ratio changes.
		float x3 = newx1*totalRatio + (totalTranslateX-dw*totalRatio) - (beginPoint.x/initRatio)*totalRatio+(totalRatio - 1) * (DX);
		
		System.err.println(" newx  "+newx1+"  totalTranslateX "+totalTranslateX+" canvasX "+dw+"   totalRatio "+totalRatio+" beginPoint.x  "+beginPoint.x+"  initRatio   "+initRatio);
		p.x = x3;
		float y3 = newy1*totalRatio + (totalTranslateY-dh*totalRatio) -(beginPoint.y/initRatio)*totalRatio+(totalRatio - 1) * (DY);

		p.y = y3;
		
		
		System.err.println(" newy  "+newy1+"  totalTranslateY "+totalTranslateY+" canvasY "+dh+"   totalRatio "+totalRatio+" beginPoint.y  "+beginPoint.y+"  initRatio   "+initRatio);
		
		if(log.isInfoEnabled())
		log.info("newy: "+newy1+" totalRatio:"+totalRatio+"  canvasY:"+dh + "  beginPoint.y: "+beginPoint.y/initRatio*totalRatio +"  totalTranslateY偏移为： "+totalTranslateY+" 放大倍数为: "+totalRatio+" x ,y 为: "+x3 +" -- "+y3);

		label.point = p;
		// The hit rectangle covers the icon's bitmap size from the computed top-left point.
		label.rect = new StepInfo.MyRect(p.x, p.y, p.x + location.getWidth(),p.y + location.getHeight());
		super.drawLable(label, add);
	}
	

	public void reDraw() {
		if (log.isDebugEnabled()) {
			log.debug(" editableZoomView  reDraw...   ");
		}
		try {
			// The old bitmap is recycled on the activity's executor, and the field is cleared
			// first so nothing draws it after it is handed off.
			RecycleRunnable task = new RecycleRunnable(sourceBitmap);
			activity.getExecutorService().execute(task);
			sourceBitmap = null;
			setImageBitmap(ImageUtils.getBimapToCreateStep(myinfo.getImg(),myinfo.picType));
			// A null bitmap after loading means the picture could not be decoded, and the user is
			// told with a toast.
			if (sourceBitmap == null) {
				Toast.makeText(activity, "无法载入图片", Toast.LENGTH_SHORT).show();
			}
			resetLableImage();
		} catch (Exception e) {
			e.printStackTrace();
		} catch(OutOfMemoryError e){
			e.printStackTrace();
			// On running out of memory, the image loader's memory cache is emptied to free space
			// for a later attempt.
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
	
	public void release() {
		
		if (this.sourceBitmap != null) {
			this.sourceBitmap.recycle();
		}
		if (this.location != null) {
			this.location.recycle();
		}
	}
	public boolean isRelease(){
		// A missing bitmap counts as released, as does a recycled one.
		return sourceBitmap == null ? true : sourceBitmap.isRecycled();
	}

	private class RecycleRunnable implements Runnable {

		private Bitmap bitmap;

		public RecycleRunnable(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// Skips null bitmaps and ones already recycled, so handing the same bitmap over twice
			// is harmless.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	
	public Label lastTapLabel;
	public Label dragLabel;
	private PointF labelStart = new PointF();
	/**
	 * labelEnd holds the latest finger position during a label drag; both points are zeroed on
	 * finger up.
	 */
	private PointF labelEnd = new PointF();
	
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		private boolean isTapLable = false;
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down is what lets the detector report later scroll, tap and
			// long-press events.
			return true;
		}

		// event when single tap occurs
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			try {
				if(log.isDebugEnabled())log.debug("  onSingleTapConfirmed 事件");
				if (0 == 0 && System.currentTimeMillis() - pointer_Start > 1000) {
					//若有控件弹出需消失
					if(selectLabel != null){
						// A tap while a label is selected closes the input; otherwise a tap on
						// empty space toggles the title bar.
						hideSoftInput();
					}else{// 点击空白区域,控制标题栏的显示与隐藏
						if(!isTapLable)
							activity.toolShower.setTitleBarVisibilty();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			try {
				if( dragLabel != null ){
					if(log.isDebugEnabled())log.debug("  长按，除非label删除时事件");
					// A long press during a label drag switches to the delete state, which onDraw
					// redraws through move().
					currentStatus = ZoomViewStatus.STATUS_DELETE;
					invalidate();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			try {
			if (!softInputShow) {
				
					// While a label is being dragged, only its end point is recorded; the picture
					// is not panned.
					if ( dragLabel != null) {
						if(log.isDebugEnabled()){
							log.debug(" [ event1.x : "+e1.getX()+" ] [ event1.y : "+e1.getY()+" ]  [event2.x :"+e2.getX()+"]  [event2.y : "+e2.getY()+" ]");
						}
						labelEnd.set(e2.getX(),e2.getY());
						currentStatus = ZoomViewStatus.STATUS_DRAG_LABEL;
						if(log.isDebugEnabled())log.debug(" onScroll 事件，拖动label  ");
						invalidate();

					} else {
							float xMove = e2.getX();
							float yMove = e2.getY();
							// The first scroll step after a reset seeds the last position, so its
							// distance is zero.
							if (lastXMove == -1 && lastYMove == -1) {
								lastXMove = xMove;
								lastYMove = yMove;
							}
						
							currentStatus = ZoomViewStatus.STATUS_MOVE;
							movedDistanceX = xMove - lastXMove;
							movedDistanceY = yMove - lastYMove;
							if(log.isDebugEnabled()){
								log.debug(" 移动距离x ， y分别为：  "+movedDistanceX+" : "+movedDistanceY);
							}
							
							// A change of horizontal direction resets both edge counters. A zero
							// distance passes both tests and leaves dirflag false.
							if(movedDistanceX>=0){
								if(!dirflag){
									fcount = 0;
									scount = 0;
								}
								dirflag = true;
							}
							if(movedDistanceX <=0){
								if(dirflag){
									fcount = 0;
									scount = 0;
								}
								dirflag = false;
							}
							
							// Stops a pan that would open a gap at the left. Example: translation
							// -5 with a move of +10 gives 5 > 0, so the move is blocked.
							if( totalTranslateX+movedDistanceX > 0 ){//左拉
								fcount++;
								if(fcount==2){
									fcount = 0;
									getParent().requestDisallowInterceptTouchEvent(false);
								}
								movedDistanceX = 0;
							}else if (width - (totalTranslateX+movedDistanceX) > currentBitmapWidth){//右拉
								
								scount++;
								if(scount==2){
									scount = 0;
									getParent().requestDisallowInterceptTouchEvent(false);
								}
								movedDistanceX = 0;
							}else{
								fcount = 0;
								scount = 0;
								// While the picture can still pan, the parent is kept from
								// intercepting the gesture.
								getParent().requestDisallowInterceptTouchEvent(true);
							}
							
							
							// Vertical moves are blocked at the top and bottom edges in the same
							// way, but control is never handed to the parent.
							if( (totalTranslateY+movedDistanceY) > 0){
								movedDistanceY = 0;
							}else if (height - (totalTranslateY+movedDistanceY) > currentBitmapHeight){
								movedDistanceY = 0;
							}
							invalidate();
							// The last position is updated after invalidate, so the next step's
							// distance is measured from this event.
							lastXMove = xMove;
							lastYMove = yMove;
						
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		}

	}

}
