/*
 * Stands in for android.support.v4.widget.StaggeredGridView, the staggered grid of the support
 * library's experimental sources (with the pull-to-end additions the app uses), which the served
 * support-v4 does not carry. It lays the adapter's views out in columns, each item at the top of
 * the shortest column (an item whose LayoutParams.span is above 1 across that many columns), takes
 * views from the adapter only as they scroll into sight, scrolls vertically by drag, fling or
 * scrollBy, and reports scrolling to an OnScrollListener. No recycling: an item's view is kept and
 * handed back to the adapter as convertView when the data change.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridView extends ViewGroup {

	/** Scroll listener; the states are 0 idle, 1 touch scroll and 2 fling. */
	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(ViewGroup view, int scrollState);

		void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/** Told when the last item (the adapter's "loading" row) comes into sight. */
	public interface PullToEndRefreshListener {
		void refresh();
	}

	/**
	 * Set by the app when its page load has finished; notifyPullToEnd clears it while the listener
	 * loads the next page, so a page is asked for only once.
	 */
	public boolean isRefreshComplete = true;

	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	private boolean mDataChanged;

	private int mColCount = 2;
	private int mItemMargin;
	private int[] mColBottoms = new int[0];
	/** The item views so far, by position; items are taken in order and kept. */
	private final List<View> mItems = new ArrayList<View>();

	private OnScrollListener mOnScrollListener;
	private PullToEndRefreshListener mPullToEndListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	private boolean mIsBeingDragged;

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		mItems.clear();
		mDataChanged = false;
		mScroller.abortAnimation();
		super.scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Counts below 1 become one column here; the support library's grid throws
	 * IllegalArgumentException for them, apart from its automatic column count.
	 */
	public void setColumnCount(int colCount) {
		mColCount = Math.max(1, colCount);
		requestLayout();
	}

	public void setItemMargin(int marginPixels) {
		mItemMargin = marginPixels;
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnPullToEndListener(PullToEndRefreshListener listener) {
		mPullToEndListener = listener;
	}

	/** Asks the pull-to-end listener for the next page (posted, so it runs after this layout). */
	public void notifyPullToEnd() {
		final PullToEndRefreshListener listener = mPullToEndListener;
		if (listener == null) {
			return;
		}
		isRefreshComplete = false;
		post(new Runnable() {
			@Override
			public void run() {
				listener.refresh();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * Places the kept items again (after a data change the adapter binds them anew, each with its
	 * old view as convertView), then takes further items while the viewport has room.
	 */
	private void layoutItems() {
		List<View> old = new ArrayList<View>(mItems);
		boolean rebind = mDataChanged;
		mDataChanged = false;
		if (rebind) {
			removeAllViewsInLayout();
			mItems.clear();
		}
		mColBottoms = new int[mColCount];
		for (int c = 0; c < mColCount; c++) {
			mColBottoms[c] = getPaddingTop();
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int keep = rebind ? Math.min(old.size(), count) : old.size();
		for (int position = 0; position < keep; position++) {
			View child = rebind ? obtainView(position, old.get(position)) : old.get(position);
			placeItem(child);
		}
		fill(getScrollY() + getHeight());
		int y = clampScrollY(getScrollY());
		if (y != getScrollY()) {
			super.scrollTo(0, y);
		}
		reportScroll();
	}

	private View obtainView(int position, View convertView) {
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams p = child.getLayoutParams();
		LayoutParams lp;
		if (p == null) {
			lp = generateDefaultLayoutParams();
		} else if (p instanceof LayoutParams) {
			lp = (LayoutParams) p;
		} else {
			lp = new LayoutParams(p);
		}
		addViewInLayout(child, -1, lp, true);
		mItems.add(child);
		return child;
	}

	/** Takes items from the adapter until the columns reach below bottomEdge or the items run out. */
	private void fill(int bottomEdge) {
		if (mAdapter == null || getWidth() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		while (mItems.size() < count && shortestColumnBottom() < bottomEdge) {
			placeItem(obtainView(mItems.size(), null));
		}
	}

	private void placeItem(View child) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		int span = Math.max(1, Math.min(lp.span, mColCount));
		// The run of columns whose lowest bottom is highest; for one column, the shortest column.
		int startCol = 0;
		int top = Integer.MAX_VALUE;
		for (int c = 0; c + span <= mColCount; c++) {
			int runBottom = 0;
			for (int i = c; i < c + span; i++) {
				runBottom = Math.max(runBottom, mColBottoms[i]);
			}
			if (runBottom < top) {
				top = runBottom;
				startCol = c;
			}
		}
		top += mItemMargin;
		int colWidth = columnWidth();
		int width = colWidth * span + mItemMargin * (span - 1);
		int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int left = getPaddingLeft() + mItemMargin + startCol * (colWidth + mItemMargin);
		int bottom = top + child.getMeasuredHeight();
		child.layout(left, top, left + width, bottom);
		for (int i = startCol; i < startCol + span; i++) {
			mColBottoms[i] = bottom;
		}
	}

	private int columnWidth() {
		int space = getWidth() - getPaddingLeft() - getPaddingRight() - mItemMargin * (mColCount + 1);
		return Math.max(0, space / mColCount);
	}

	private int shortestColumnBottom() {
		int min = Integer.MAX_VALUE;
		for (int bottom : mColBottoms) {
			min = Math.min(min, bottom);
		}
		return min;
	}

	private int contentHeight() {
		int max = getPaddingTop();
		for (int bottom : mColBottoms) {
			max = Math.max(max, bottom);
		}
		return max + mItemMargin + getPaddingBottom();
	}

	private boolean allItemsTaken() {
		return mAdapter == null || mItems.size() >= mAdapter.getCount();
	}

	/**
	 * Scrolling stops flat at the top and at the content's end; the support library's grid draws
	 * EdgeEffectCompat glows when dragged past these edges, which this stub never does.
	 */
	private int clampScrollY(int y) {
		int max = Math.max(0, contentHeight() - getHeight());
		return Math.max(0, Math.min(y, max));
	}

	@Override
	public void scrollTo(int x, int y) {
		fill(y + getHeight());
		super.scrollTo(0, clampScrollY(y));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	@Override
	protected int computeVerticalScrollRange() {
		// While items are still to be taken, there is more below the viewport.
		return allItemsTaken() ? contentHeight() : Math.max(contentHeight(), getScrollY() + getHeight() + 2);
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return getScrollY();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight();
	}

	private void reportScroll() {
		if (mOnScrollListener == null) {
			return;
		}
		int top = getScrollY();
		int bottom = top + getHeight();
		int first = -1;
		int visible = 0;
		for (int position = 0; position < mItems.size(); position++) {
			View child = mItems.get(position);
			if (child.getBottom() > top && child.getTop() < bottom) {
				if (first < 0) {
					first = position;
				}
				visible++;
			}
		}
		mOnScrollListener.onScroll(this, Math.max(first, 0), visible, mAdapter == null ? 0 : mAdapter.getCount());
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			trackVelocity(ev, true);
			// A touch during a fling stops it and takes over the scroll.
			mIsBeingDragged = !mScroller.isFinished();
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			if (!mIsBeingDragged && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastY = ev.getY();
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			trackVelocity(ev, true);
			mLastY = ev.getY();
			mScroller.abortAnimation();
			return true;
		case MotionEvent.ACTION_MOVE: {
			trackVelocity(ev, false);
			if (!mIsBeingDragged && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastY = ev.getY();
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			int delta = (int) (ev.getY() - mLastY);
			if (mIsBeingDragged && delta != 0) {
				scrollBy(0, -delta);
				mLastY += delta;
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			trackVelocity(ev, false);
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, Integer.MAX_VALUE / 2);
					setScrollState(OnScrollListener.SCROLL_STATE_FLING);
					postInvalidate();
				} else {
					setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
			}
			endDrag();
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
			endDrag();
			return true;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev, boolean restart) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else if (restart) {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollTo(0, y);
			if (getScrollY() != y) {
				// Reached the top or the end of the items.
				mScroller.abortAnimation();
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				postInvalidate();
			}
		} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/** Item layout: the full width of its columns, its own height; span is the number of columns it covers. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public int span = 1;

		public LayoutParams(int height) {
			super(MATCH_PARENT, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			width = MATCH_PARENT;
			if (height == MATCH_PARENT) {
				height = WRAP_CONTENT;
			}
		}

		public LayoutParams(ViewGroup.LayoutParams other) {
			super(other);
			width = MATCH_PARENT;
			if (height == MATCH_PARENT) {
				height = WRAP_CONTENT;
			}
		}
	}
}
