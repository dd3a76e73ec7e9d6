package com.torlaria.gs.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List that scrolls horizontally, with recycled item views, fling, item click and long click, and
 * scroll-state callbacks. Child 0 is always the leftmost item on screen; getMNextX() is the
 * scroll offset in pixels.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * 滚动状态回调
	 */
	public interface OnScrollStateChangedListener {

		enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
		}

		void onScrollStateChanged(ScrollState scrollState);
	}

	private ListAdapter mAdapter;
	/** adapter position of the item left of the first child */
	private int mLeftViewIndex = -1;
	/** adapter position of the item right of the last child */
	private int mRightViewIndex = 0;
	private int mCurrentX;
	private int mNextX;
	private int mMaxX = Integer.MAX_VALUE;
	/** left edge of the first child, zero or negative */
	private int mDisplayOffset = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private boolean mDataChanged = false;

	private OnScrollStateChangedListener mScrollStateListener;
	private OnScrollStateChangedListener.ScrollState mScrollState =
			OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		if (mScroller == null) {
			mScroller = new Scroller(getContext());
			mGesture = new GestureDetector(getContext(), mOnGesture);
		}
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		mScrollStateListener = listener;
	}

	/** 当前的横向滚动距离(像素) */
	public int getMNextX() {
		return mNextX;
	}

	/**
	 * Scrolls smoothly to the offset x (pixels); the listener hears SCROLL_STATE_IDLE when it
	 * stops.
	 */
	public synchronized void scrollTo(int x) {
		mScroller.forceFinished(true);
		mScroller.startScroll(mNextX, 0, x - mNextX, 0);
		setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		mRemovedViewQueue.clear();
		requestLayout();
	}

	private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mScrollStateListener != null) {
				mScrollStateListener.onScrollStateChanged(state);
			}
		}
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		int widthSpec;
		if (params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		}
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (mAdapter == null) {
			return;
		}

		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}

		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}

		if (mNextX < 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX > mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		int dx = mCurrentX - mNextX;

		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);

		mCurrentX = mNextX;

		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		} else if (mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
			setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
	}

	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();

			if (mRightViewIndex == mAdapter.getCount() - 1) {
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
			if (mScroller.isFinished()) {
				setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
			} else {
				setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
			}
		}
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (HorizontalListView.this) {
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e) {
		mScroller.forceFinished(true);
		return true;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				mNextX += (int) distanceX;
			}
			setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int index = childIndexAt(e);
			if (index >= 0 && getOnItemClickListener() != null) {
				int position = mLeftViewIndex + 1 + index;
				getOnItemClickListener().onItemClick(HorizontalListView.this, getChildAt(index), position,
						mAdapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = childIndexAt(e);
			if (index >= 0 && getOnItemLongClickListener() != null) {
				int position = mLeftViewIndex + 1 + index;
				getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(index), position,
						mAdapter.getItemId(position));
			}
		}
	};

	/** Index of the child under the touch point, or -1. */
	private int childIndexAt(MotionEvent e) {
		Rect viewRect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			if (viewRect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}
}
