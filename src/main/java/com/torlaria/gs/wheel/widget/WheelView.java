/*
 * Draws a vertical picker whose state is currentItem plus scrollingOffset, the pixel shift of the
 * content from rest. Drags reach doScroll through the gesture listener. Flings and snapping run as
 * Scroller animations, which computeScroll turns into further doScroll calls. doScroll turns each
 * whole item of offset into a change of currentItem. justifying tells a snap from a fling, so a
 * finished fling snaps and a finished snap stops.
 */
package com.torlaria.gs.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择一项，中间一行为当前项；
 * 当前项改变（滚动或 setCurrentItem）时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/** 默认可见项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 每项高度 dp */
	private static final int ITEM_HEIGHT_DP = 36;
	/** 回到整项位置的动画时长 */
	private static final int JUSTIFY_DURATION = 300;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	private int itemHeight;
	/** 内容相对当前项的偏移（像素），正数表示内容下移 */
	private int scrollingOffset = 0;
	/**
	 * Holds the fractional pixels that onScroll has not applied yet.
	 */
	private float pendingDelta = 0;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller position fed to doScroll; reset to 0 whenever a fling or a snap starts from 0.
	 */
	private int lastScrollY;
	/**
	 * True while the running animation is a snap from justify rather than a fling.
	 */
	private boolean justifying = false;

	private Paint itemPaint;
	private Paint centerPaint;
	private Paint bandPaint;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Rounded to whole pixels: 36 dp at density 1.33 is 47.88, stored as 48.
		itemHeight = (int) (ITEM_HEIGHT_DP * density + 0.5f);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(16 * scaledDensity);
		itemPaint.setColor(Color.rgb(0x99, 0x99, 0x99));

		centerPaint = new Paint(itemPaint);
		centerPaint.setTextSize(18 * scaledDensity);
		centerPaint.setColor(Color.rgb(0x33, 0x33, 0x33));

		bandPaint = new Paint();
		bandPaint.setColor(Color.rgb(0xEE, 0xF6, 0xFC));
		linePaint = new Paint();
		linePaint.setColor(Color.rgb(0x3B, 0xA9, 0xE8));
		linePaint.setStrokeWidth(density);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// A new list starts at its first item.
		scroller.forceFinished(true);
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public ArrayWheelAdapter<?> getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项（越界时：循环滚轮取模，否则忽略）；改变时通知监听器
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Example with 10 items: index -1 becomes 9 and index 23 becomes 3.
			index = ((index % count) + count) % count;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates over a copy, so a listener can add or remove listeners from inside
			// onChanged.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				maxWidth = Math.max(maxWidth, (int) centerPaint.measureText(text));
			}
		}
		// The width fits the widest text in the larger centre font, plus one item height of
		// margin.
		int width = maxWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float centerY = getHeight() / 2f;
		float bandTop = centerY - itemHeight / 2f;
		float bandBottom = centerY + itemHeight / 2f;
		canvas.drawRect(0, bandTop, width, bandBottom, bandPaint);

		int count = getItemsCount();
		if (count > 0) {
			// Draws one extra row on each side so rows sliding in at the edges appear as they
			// enter; with 5 visible items, offsets -3 through 3 are drawn.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				float itemCenter = centerY + i * itemHeight + scrollingOffset;
				// The larger dark paint goes to the row whose centre is within half an item of the
				// middle, so the highlight moves during a scroll.
				Paint paint = Math.abs(itemCenter - centerY) < itemHeight / 2f ? centerPaint : itemPaint;
				Paint.FontMetrics fm = paint.getFontMetrics();
				// Subtracting half of ascent plus descent puts the text's vertical middle on
				// itemCenter.
				canvas.drawText(text, width / 2f, itemCenter - (fm.ascent + fm.descent) / 2, paint);
			}
		}

		canvas.drawLine(0, bandTop, width, bandTop, linePaint);
		canvas.drawLine(0, bandBottom, width, bandBottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// onFling returns true, so an up event that starts a fling skips this branch; the fling's
		// own end snaps instead.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// No fling was started: settle on the nearest item.
			if (scroller.isFinished()) {
				// Runs only when nothing is animating, so a snap already running is not restarted.
				justify();
			}
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling or snap where it stands.
			scroller.forceFinished(true);
			justifying = false;
			pendingDelta = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Finger up (positive distance) moves the content up, towards later items.
			pendingDelta -= distanceY;
			int delta = (int) pendingDelta;
			// Example: three moves of 0.4 px each bring pendingDelta to -1.2, so -1 px is applied
			// and -0.2 is carried over.
			pendingDelta -= delta;
			doScroll(delta);
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			justifying = false;
			// Starts at 0 with practically unlimited bounds; doScroll applies the wheel's own
			// limits.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			invalidate();
			return true;
		}
	};

	/**
	 * 按 delta 像素滚动内容；偏移满一项时当前项随之改变
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so only whole items move currentItem. Example
		// with itemHeight 72 at item 5: offset 80 gives steps 1, so item 4 becomes current with
		// offset 8.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At the first item the move is cut to the items available; the remainder stays in the
			// offset and is clamped below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		changeCurrentItem(pos);
		scrollingOffset = offset;
		if (!isCyclic) {
			// The first and last items cannot be pulled past the middle row by more than half an item.
			if ((pos == 0 && scrollingOffset > itemHeight / 2)
					|| (pos == count - 1 && scrollingOffset < -itemHeight / 2)) {
				// Example: at item 0, an offset of 100 with itemHeight 72 is held at 36. A fling
				// is stopped here, but a snap is left to finish.
				scrollingOffset = scrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2;
				if (!justifying) {
					scroller.forceFinished(true);
				}
			}
		}
	}

	/**
	 * 滚回最近的整项位置
	 */
	private void justify() {
		int count = getItemsCount();
		int needed;
		// Past half an item towards an existing neighbour, the wheel snaps on to that neighbour;
		// otherwise it snaps back. Example: offset 40 with itemHeight 72 needs 32 more, and
		// doScroll then makes the previous item current with offset 0.
		if (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			needed = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
			needed = -itemHeight - scrollingOffset;
		} else {
			needed = -scrollingOffset;
		}
		if (needed == 0) {
			justifying = false;
			return;
		}
		justifying = true;
		// computeScroll feeds doScroll the differences from this value, so it restarts at 0 along
		// with the scroll.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, needed, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
					// Zeroed at the end of a snap, so no pixel left over from the animation stays
					// in the offset.
					scrollingOffset = 0;
				} else {
					// A finished fling can still rest between items, so it snaps.
					justify();
				}
			}
			invalidate();
		}
	}
}
