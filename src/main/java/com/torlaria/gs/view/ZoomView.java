/*
 * Draws one bitmap scaled to fit the view and centred in it, and acts as an ImageAware target for
 * Universal Image Loader. setImageBitmap resets the status to STATUS_INIT and invalidates, and
 * onDraw lays the bitmap out only in that status. The layout records the scale and offset in
 * protected fields for subclasses, then calls the drawPoint hook. Width and height come from the
 * last changed layout, so a draw before layout sees zeros.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.ZoomViewStatus;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ZoomView extends View implements ImageAware{

	private static final String TAG = "ZoomView";
	
	protected Bitmap sourceBitmap;
	protected Matrix matrix = new Matrix();
	protected float initRatio, scaledRatio, currentBitmapWidth, currentBitmapHeight;
	protected float totalTranslateX, totalTranslateY;
	protected float bitmapTocanvasRatio;
	protected float screenRatio;
	protected float totalRatio;
	protected int width, height;
	protected ZoomViewStatus currentStatus = ZoomViewStatus.STATUS_INIT;
	/**
	 * Height used for the fit when the view is shorter than 60% of the screen height; it starts at
	 * 0.
	 */
	protected int originaHighand = 0;
	
	protected final PointF beginPoint = new PointF(); 

	public ZoomView(Context context) {
		super(context);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The size is cached only when the layout changes, and initBitmap reads these fields, not
		// getWidth().
		if (changed) {
			width = getWidth();
			height = getHeight();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any other status draws nothing in this class.
		switch (currentStatus) {
		case STATUS_INIT:
			initBitmap(canvas);
			break;
		default:
			break;
		}
	}
	
	protected float canvasY = 0;
	protected float canvasX = 0;
	
	protected void initBitmap(Canvas canvas) {
		System.err.println("init zoomview ");
		try {
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			matrix.reset();

			int heightTemp = height;
			// A short view borrows originaHighand for the fit, and heightTemp restores the real
			// height after drawing.
			if(height < AppContext.deviceInfo.getScreenHeight()*0.6)
			{
				height = originaHighand;
			}
			int bitmapWidth = sourceBitmap.getWidth();
			int bitmapHeight = sourceBitmap.getHeight();
			float ratio;
				//高出屏幕的多
			if (width - bitmapWidth > AppContext.deviceInfo.getScreenHeight() - bitmapHeight) {
				// 640 by 1136 is the reference canvas size, and these ratios scale the bitmap and
				// the screen to it along the fitting axis.
				bitmapTocanvasRatio = (float) bitmapHeight/1136.0f;
				ratio =  (float) height / (1.0f * bitmapHeight) ;
				screenRatio = (float) AppContext.deviceInfo.getScreenHeight()/1136.0f;
			} else {
				bitmapTocanvasRatio = (float) bitmapWidth/640.0f;
				ratio =  (float) width / (1.0f * bitmapWidth) ;
				screenRatio = (float) AppContext.deviceInfo.getScreenWidth()/640.0f;
			}
				matrix.postScale(ratio,ratio);

			// Half the gap between the screen-scaled reference canvas and the view, in reference
			// units; screenRatio 1.125 and width 720 give canvasX 0.
			canvasX =(640.0f*screenRatio-width)/2/screenRatio;
			canvasY =(1136.0f*screenRatio-height)/2/screenRatio;
			// Centres the scaled bitmap; in the example, translateX = (720 - 720)/2 = 0 and
			// translateY = (1280 - 1278)/2 = 1.
			float translateX = (width - bitmapWidth * ratio)/2;
			float translateY = (height - bitmapHeight * ratio)/2;
			matrix.postTranslate(translateX, translateY);
			totalTranslateX = translateX;
			totalTranslateY = translateY;
			initRatio = ratio;
			totalRatio = ratio;
			currentBitmapWidth = bitmapWidth * initRatio;
			currentBitmapHeight = bitmapHeight * initRatio;
			beginPoint.set(totalTranslateX,totalTranslateY);
			canvas.drawBitmap(sourceBitmap, matrix, null);
			// The hook runs while height may still hold the substituted value.
			drawPoint();
			height = heightTemp;
			Log.i(TAG,
					" bitmapWidth:"+bitmapWidth
							+ " bitmapHeight:"+bitmapHeight
							+ "  screenRatio:"+screenRatio
							+ "  ratio:"+ratio
							+ " canvasX:"+canvasX
							+ "  canvasY:"+canvasY
							+ "  translateX:"+translateX
							+ "   totalTranslateY:"+totalTranslateY);
		} else {
			// With no usable bitmap the view is cleared to white.
			canvas.drawColor(Color.WHITE);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	protected void drawPoint(){};
	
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
		return false;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		// Other drawable types are ignored, and the status is not reset here, so the bitmap is
		// laid out only while the status is still STATUS_INIT.
		if (drawable instanceof BitmapDrawable) {
			sourceBitmap = ((BitmapDrawable)drawable).getBitmap();
			invalidate();
		}
		return true;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		// The previous bitmap is recycled, so callers must not use it after replacing it.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		sourceBitmap = bitmap;
		currentStatus = ZoomViewStatus.STATUS_INIT;
		invalidate();
		return false;
	}
	
	public void releaseBitmap(){
		// The reference is kept after recycling, so the next init pass paints white.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
	}
}
