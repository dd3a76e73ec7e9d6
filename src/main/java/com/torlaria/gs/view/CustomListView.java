/*
 * Makes a separately supplied background ImageView follow the list at half speed, and snaps it
 * back to its starting bounds when the list returns to its top. Two paths move the image.
 * overScrollBy handles pulls past the list edge. onScroll follows the first child's top, but it
 * runs only when the view is its own scroll listener. Both share initY as the last applied
 * position and currentBgTop/currentBgBottom as the running bounds, while isProcessed and
 * mTabChanged decide which path may act. setImageView must be called before the first layout,
 * because onLayout reads the image.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.util.UiUtils;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class CustomListView extends ListView implements AbsListView.OnScrollListener{
	
	private static final Log log = LogFactory.getLog(CustomListView.class);
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;
	/**
	 * Static, so every instance shares it; each onMeasure sets it to 0, and the image's top is
	 * compared against it.
	 */
	private static int TITLE_HEIGHT;
	
	private Context mContext;
	ImageView backgroundImage; //要伸缩的背景
	
	int listScrollY; //滚动的距离
	/**
	 * Kept as floats so half-pixel steps from a delta divided by 2 add up instead of being lost;
	 * they become int only when passed to layout.
	 */
	private float currentBgTop;
	private float currentBgBottom;
	int initBgTop; //初始时background的top
	int initBgBottom; //初始时background的bottom
	private int initListViewTop;
	private int initListViewBottom;
	private int currentListViewTop;
	private int currentListViewBottom;
	int historyScrollState;
	float deltaY;// 每次滑动的增量
	private RelativeLayout mTitle;
	private int mListViewLength;
	private RelativeLayout minfoBar;
	float mdeltaY;
	/**
	 * Baseline shared by both paths: overScrollBy stores the last scrollY here and onScroll the
	 * first child's top, and each step moves the image by half the change from this value.
	 */
	float initY = 0; //每次开始overScrollBg的时候记录listView下拉多少像素
	/**
	 * When true, overScrollBy leaves the image alone; touches that begin with the image below
	 * TITLE_HEIGHT, scroll starts from idle, and onScroll set it.
	 */
	private boolean isProcessed = false;
	private int mMaxYOverscrollDistance;
	/**
	 * While true, onScroll ignores scrolling; onMeasure and resetImageView set it, and the next
	 * touch clears it.
	 */
	private boolean mTabChanged = true;


	public CustomListView(Context context) {
		
		super(context);
		mContext = context;
		// Vertical overscroll limit passed to the base class: 100 times the dpi value reported by
		// AppContext.
		mMaxYOverscrollDistance = MAX_Y_OVERSCROLL_DISTANCE * AppContext.deviceInfo.getDpi();
	}
	
	/**
	 * xml file introduced constructor
	 * @param context
	 * @param attrs
	 */
	public CustomListView(Context context, AttributeSet attrs) {
		
		super(context,attrs);
		mContext = context;
		mMaxYOverscrollDistance = MAX_Y_OVERSCROLL_DISTANCE * AppContext.deviceInfo.getDpi();
		// Only this constructor, the one used for XML inflation, makes the view its own
		// OnScrollListener, so onScroll and onScrollStateChanged run for such instances.
		this.setOnScrollListener(this);

	}
	
	public CustomListView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
		mMaxYOverscrollDistance = MAX_Y_OVERSCROLL_DISTANCE * AppContext.deviceInfo.getDpi();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mTabChanged = true;
		mListViewLength = heightMeasureSpec;
		TITLE_HEIGHT = 0;
		
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A changed layout records the image's bounds as the running position; an unchanged pass
		// records them as the initial bounds that snap-backs restore.
		if (changed) {
			mListViewLength = this.getHeight();
			currentListViewTop = t;
			currentListViewBottom = b;
			currentBgTop = backgroundImage.getTop();
			currentBgBottom = backgroundImage.getBottom();
			log.info("height is ---->" + backgroundImage.getHeight() + " top is ----->" + currentBgTop + "  bottom is ---->" + currentBgBottom);
		} else{
			initBgTop = backgroundImage.getTop(); 
			initBgBottom = backgroundImage.getBottom();
			initListViewTop = t;
			initListViewBottom = getHeight() + t;
			log.info("init  top is ----->" + initBgTop + " init bottom is ---->" + initBgBottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mTabChanged = false;
		// If the image already sits below TITLE_HEIGHT when a touch arrives, overscroll movement
		// is blocked until ACTION_UP clears the flag.
		if (currentBgTop > TITLE_HEIGHT) {
			isProcessed  = true;
		} else {
			isProcessed = false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			break;
			
		case MotionEvent.ACTION_UP:
			isProcessed = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	//获取背景
	public void setImageView(ImageView imageView){
		this.backgroundImage = imageView;
	}
	/**
	 * set titleView
	 * @param view
	 */
	public void setTitle (RelativeLayout view){
		mTitle = view;
	}

	public void setBar(RelativeLayout bar){
		minfoBar = bar;
	}
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		
		log.info("listView height is @@@@@@" + this.getHeight());
		log.info("the distance between title & list is "+ (- (TITLE_HEIGHT - UiUtils.convertDIP2PX(mContext, MAX_Y_OVERSCROLL_DISTANCE))));
		// Moves the image when scrollY is within 200 px above the top, or when scrollY is positive
		// while the first child's top stays above TITLE_HEIGHT minus 100 dp, and only while the
		// image top is above TITLE_HEIGHT and nothing has blocked it.
		if (((scrollY >= -200 && scrollY < 0) || (scrollY > 0 && getChildAt(0) != null && getChildAt(0).getTop() > TITLE_HEIGHT - UiUtils.convertDIP2PX(mContext, MAX_Y_OVERSCROLL_DISTANCE))) && currentBgTop < TITLE_HEIGHT && !isProcessed){

			// Example: initY 0 and scrollY -40 give mdeltaY -40, moving the image down 20 px; a
			// next scrollY of -60 gives -20 and 10 px more.
			mdeltaY = scrollY - initY;
			
			backgroundImage.layout(backgroundImage.getLeft(), (int)(currentBgTop - mdeltaY / 2), backgroundImage.getRight(), (int)(currentBgBottom - mdeltaY / 2));
			currentBgTop -= mdeltaY / 2;
			currentBgBottom -= mdeltaY / 2;
			log.info("overScrollBg!!!!!!! deltaY----->" + deltaY + "mdeltaY ----->" + mdeltaY + "  scrollY--->" + initY + " currentBgTop is ----->" + currentBgTop + " currentBgBottom is ------>" + currentBgBottom + "scrollRangeY is ---->" + scrollY);
			initY = scrollY;
		} 


		// At scrollY 0 with no block, the image returns to its initial bounds and initY restarts
		// at 0.
		if (!isProcessed && scrollY == 0) {
			backgroundImage.layout(backgroundImage.getLeft(), initBgTop, backgroundImage.getRight(),initBgBottom);
			currentBgTop = initBgTop;
			currentBgBottom = initBgBottom;
			
			initY = 0;
		}

		listScrollY = scrollY;
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		log.info("onScroll called!!!!!!!");
		if(!mTabChanged){
			if(view.getChildAt(0) != null){
				log.info("set TRUE!!!!!!!!!!!!!!!!");
				isProcessed = true;
				// Example: initY 0 and first child top -30 give deltaY -30, moving the image up 15
				// px; initY then becomes -30.
				deltaY =  view.getChildAt(0).getTop() - initY;
				//background picture's process
				backgroundImage.layout(backgroundImage.getLeft(), (int)(currentBgTop  + deltaY / 2), backgroundImage.getRight(), (int)(currentBgBottom + deltaY / 2));	
			
				currentBgTop += deltaY / 2;
				currentBgBottom += deltaY / 2;
				
				if (mTitle != null) {
					// Raised after each move so the title stays drawn above the moving background.
					mTitle.bringToFront();
				} 
				initY = view.getChildAt(0).getTop();
				log.info("on scroll deltaY is ----> " + deltaY + "CustomListView offset is ---->" + view.getChildAt(0).getTop() + "initY is ----->" + initY + "currentBgTop is ----->" + currentBgTop + " CurrentBgBottom is ---->" + currentBgBottom);
			} 
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		log.info("onScrollStateChange with status " + scrollState);
		// States 0, 1 and 2 are AbsListView's idle, touch scroll and fling; idle at the very top
		// clears initY, and leaving idle with the image below TITLE_HEIGHT blocks overscroll
		// movement.
		if(scrollState == 0){ //idle
			if (this.getChildAt(0) != null && this.getChildAt(0).getTop() == 0 && listScrollY == 0) {
				initY = 0;					
			}
		} else if((scrollState == 1 | scrollState == 2) && historyScrollState == 0 && currentBgTop > TITLE_HEIGHT){
		
			isProcessed = true;
		} 

		historyScrollState = scrollState;
	}
	
	/**
	 * Also sets mTabChanged, so onScroll stays inactive until the next touch.
	 */
	public void resetImageView() {
		backgroundImage.layout(backgroundImage.getLeft(), initBgTop, backgroundImage.getRight(),initBgBottom);
		currentBgTop = initBgTop;
		currentBgBottom = initBgBottom;
		mTabChanged = true;
	}
}
