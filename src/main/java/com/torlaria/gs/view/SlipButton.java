/*
 * Draws an on/off switch as a rounded track with a round knob and turns touches into state
 * changes. onTouchEvent tracks the finger in downX, nowX and onSlip, and onDraw reads the same
 * fields to place the knob. Both a finished drag and a tap go through changeState, the only path
 * that notifies the listener.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击或拖动滑块切换开/关，用户改变状态时通知 OnChangedListener。
 */
public class SlipButton extends View {

	private static final int COLOR_ON = Color.rgb(0x3B, 0xA9, 0xE8);
	private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

	/** 当前状态 */
	private boolean nowChoose = false;
	/** 是否正在拖动滑块 */
	private boolean onSlip = false;
	/** 按下时与当前的横坐标 */
	private float downX, nowX;

	private OnChangedListener chgLsn;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52x30 dp by default; resolveSize lets an exact or tighter parent size win.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float radius = h / 2f;
		float knobRadius = radius - 2 * getResources().getDisplayMetrics().density;

		// 滑块圆心：拖动时跟随手指，否则停在开(右)或关(左)端
		float knobX;
		if (onSlip) {
			// Clamped so the knob never leaves the track: its centre stays between radius and w -
			// radius.
			knobX = Math.max(radius, Math.min(w - radius, nowX));
		} else {
			knobX = nowChoose ? w - radius : radius;
		}
		// While dragging, the colour follows the side the knob is on rather than the stored state.
		boolean showOn = onSlip ? knobX > w / 2f : nowChoose;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(showOn ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);

		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, radius, knobRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the gesture once the finger starts to
			// move.
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			// 移动超过滑块半径才算拖动，否则按点击处理
			if (!onSlip && Math.abs(nowX - downX) > getHeight() / 2f) {
				// Example: a 30 dp button at density 2 is 60 px high, so the finger must move more
				// than 30 px before the knob follows it.
				onSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (onSlip) {
				onSlip = false;
				// The release point decides, not the stored state: a release right of the middle
				// means on.
				changeState(event.getX() >= getWidth() / 2f);
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag changes nothing; the redraw below snaps the knob back to the stored
			// state.
			onSlip = false;
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 点击切换开关
	 */
	@Override
	public boolean performClick() {
		// The state changes first; super then fires any OnClickListener.
		changeState(!nowChoose);
		invalidate();
		return super.performClick();
	}

	private void changeState(boolean newChoose) {
		// Setting the same state again is ignored, so the listener only hears real changes.
		if (newChoose != nowChoose) {
			nowChoose = newChoose;
			if (chgLsn != null) {
				chgLsn.OnChanged(nowChoose);
			}
		}
	}

	/**
	 * 设置开关状态（不通知监听器）
	 */
	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	/**
	 * 设置状态改变监听器
	 */
	public void SetOnChangedListener(OnChangedListener l) {
		chgLsn = l;
	}

	public interface OnChangedListener {
		public void OnChanged(boolean checkState);
	}
}
