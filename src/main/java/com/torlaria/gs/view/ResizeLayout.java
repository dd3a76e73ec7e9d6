/*
 * Reports soft-keyboard open and close by watching this layout's own height changes. The first
 * size change records the starting height, and the second records the shrunken height and derives
 * a threshold from the two. After that, any single height jump larger than the threshold flips the
 * status and notifies the listener.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {

	public static final int KEYBOARD_CLOSE = 0;
	public static final int KEYBOARD_OPEN = 1;

	private int initH;							// 手機初始高度
	private int keyboardH;
	private int threshold = 0;					// 臨界值
	private int status = KEYBOARD_CLOSE;
	private ResizeLayout.OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int status);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context c) {
		super(c);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero initH means nothing has been recorded yet, so the first layout pass only captures
		// the full height.
		if (0 == initH) {
			initH = h;
		}else {
			if (0 == keyboardH) {
				keyboardH = h;
				
				// Example: initH 1800 and keyboardH 1000 give a threshold of 700, so a later jump
				// of 800 counts as a keyboard change and a jump of 300 does not.
				threshold = initH - keyboardH -100;
			}
			if (mListener != null) {
				int t = Math.abs(oldh-h);
				System.err.println("layout abs is  "+t+" and threshold is "+threshold);
				// The status flips on every large jump whichever way the height moved, and it only
				// changes while a listener is set.
				if (t>threshold) { 
					if (status == KEYBOARD_CLOSE) {
						status = KEYBOARD_OPEN;
					}else {
						status = KEYBOARD_CLOSE;
					}
					System.err.println("keyborad status is : "+status);
					mListener.OnResize(status);
				}
			}
		}
	}
	
	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
}
