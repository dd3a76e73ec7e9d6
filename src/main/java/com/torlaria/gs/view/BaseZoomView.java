/*
 * Manages label markers for a zoomable view that works with ZoomRelationLayout, and also supplies
 * two-finger distance and midpoint helpers for pinch handling. Each Label gets an ImageView child
 * in the parent layout, found again by a string tag made of TAG_PREFIX plus its sequence, or its
 * noSequence when sequence is empty. drawLabel either positions these child views at the label
 * points or, while a label is chosen, hides them all and paints only the chosen label's icon onto
 * the canvas. Clicking a label view toggles a shared EditText hint owned by the parent layout:
 * changeHint fills it, shouEditHint places and animates it, and hideEditHint restores the icon and
 * plays the reverse animation. setFartherLayout must be called before the label-view and hint
 * methods, since only drawLabel checks the parent for null.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlaria.gs.R;
import com.torlaria.gs.common.ZoomViewStatus;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.util.GsAnimationUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.UiHelper;
import com.torlaria.gs.util.UiUtils;
import com.torlaria.gs.util.Utils;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * <b> 和 ZoomRelationLayout 一起，完成多指触摸缩放和平移功能, <b/><br/>
 * <p/>
 * <b> 这里主要提供了绘制步骤图,以及在步骤图上绘制label的方法 <b/><br/>
 */
public abstract class BaseZoomView extends View {

	private static final Log log = LogFactory.getLog(BaseZoomView.class);


    protected float totalRatio;
    /** 实际的偏移量  **/
	public static final int  DX = 18;
    public static final int  DY = 64;
    /**
     * Top band height used by shouEditHint: a hint whose top would land less than this many pixels
     * from the top is moved below the icon instead of above it.
     */
    public static final int  TITLE_HIGHT = 50;
    /**
     * Label views are tagged with this prefix plus the sequence or noSequence, e.g. "sequence3";
     * addImageLabel, hideLabel, drawLabel, resetLableImage and hideEditHint must all build the tag
     * the same way or lookups return null.
     */
    public static final String TAG_PREFIX = "sequence";

	/**
	 * getChoosedLabel and setChoosedLabel log getMyinfo().sequence, and resetLableImage iterates
	 * its labels, so this must be set before any of them runs.
	 */
	protected GetStepResult.StepResultInfo myinfo;

    /*因为后续可能会有缩放的情况，所以要考虑初始状态的缩放比(numZoom)*/
    protected Bitmap sourceBitmap;
    protected float initRatio;


    /** 当前传入的bitmap的宽度和高度 和比例尺*/
    protected float currentBitmapWidth;
    protected float currentBitmapHeight;

    protected ZoomViewStatus currentStatus;


    /** 图片当前的缩放比例和图位相对画布的平移距离*/
    protected float scaledRatio;
    protected float totalTranslateX;
    protected float totalTranslateY;


    /** 中点     **/
    protected float centerPointX;
    protected float centerPointY;
    /*********** the point last touch point    *************/
    protected float lastXMove = -1;
    protected float lastYMove = -1;

    protected int width, height;

	/*以下为记录移动和缩放过程中临时变量*/
    /** 上次两指间的距离 **/
	protected double lastFingerDis;

    /** 要绘制的图标**/
    protected Bitmap location;
    /** 图标的 宽和高**/
    protected float locationW;
    /**
     * Width and height are taken once from the bitmap decoded in init and are not refreshed when
     * setLocationBitmap swaps the bitmap; shouEditHint uses them for hint offsets.
     */
    protected float locationH;


	/** 移动矩阵*/
    protected Matrix matrix = new Matrix();

    /**  记录当前zoomView的移动距离，相对于上一次的移动距离 **/
    protected float movedDistanceX;
    protected float movedDistanceY;

    // ***************************************
    // ---- 单点滑动，以实现滑动用 ------
    protected final PointF beginPoint = new PointF();
    protected float canvasY = 0;
    protected float canvasX = 0;
    /**
     * Created with no Looper argument, so it posts the delayed hint display to the thread that
     * constructed the view.
     */
    private Handler handler =new Handler();
    private ZoomRelationLayout fartherLayout;
    // ***************************************

	public BaseZoomView(Context context) {
		super(context);
		init();
	}

	public BaseZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	protected void init() {
		// Decodes the default icon only to get the icon size; drawLabel replaces this bitmap
		// before drawing.
		location = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.n_label_1);
		locationW = location.getWidth();
		locationH = location.getHeight();
	}

	/**
	 * 两指间的距离
	 * 
	 */
	protected double distanceBetweenFingers(MotionEvent event) {

		try {
			// Pointers 0 and 1 must both exist; with a single finger the lookup throws, the
			// exception is caught, and 0 is returned. Fingers at (0,0) and (3,4) give 5.
			float disX = Math.abs(event.getX(0) - event.getX(1));
			float disY = Math.abs(event.getY(0) - event.getY(1));
			return Math.sqrt(disX * disX + disY * disY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 两指触点的中心点
	 * 
	 */
	protected void centerPointBetweenFingers(MotionEvent event) {
		try {
			float xPoint0 = event.getX(0);
			float yPoint0 = event.getY(0);

			float xPoint1 = event.getX(1);
			float yPoint1 = event.getY(1);

			// The result goes into centerPointX and centerPointY; on failure these keep their
			// previous values.
			centerPointX = (xPoint0 + xPoint1) / 2;
			centerPointY = (yPoint0 + yPoint1) / 2;

			if (log.isDebugEnabled()) {
				log.debug(" 当前中心点的 x ， y 分别为：" + centerPointX + " : " + centerPointY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


    /** 绘制前，设置图标 **/
    private  ImageView addImageLabel(Label l) {
        ZoomRelationLayout labelLayout = getFartherLayout();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView lab = new ImageView(getContext());
        lab.setLayoutParams(params);
        // Labels without a sequence get the generic icon and are tagged by noSequence.
        if(StringUtils.isEmpty(l.sequence)){
            lab.setImageResource(R.drawable.non_n_label);
            lab.setTag(TAG_PREFIX + l.noSequence);
        }else{
            // A non-numeric sequence makes Integer.valueOf throw.
            lab.setImageResource(UiHelper.getLabel(Integer.valueOf(l.sequence), false));
            lab.setTag(TAG_PREFIX + l.sequence);
        }
        // This second, keyed tag carries the Label itself, which changeHint and drawLabel read
        // back from the view.
        lab.setTag(R.id.zomm_label, l);
		lab.setOnClickListener(new LabelClickListener());
        labelLayout.addView(lab);
        return lab;
    }

    /**
     * 隐藏图标
     */
    protected void hideLabel(Label toHide) {
        ZoomRelationLayout labelLayout = getFartherLayout();
        View hide = StringUtils.isEmpty(toHide.sequence) ? labelLayout.findViewWithTag(TAG_PREFIX + toHide.noSequence): labelLayout.findViewWithTag(TAG_PREFIX + toHide.sequence);
        if(hide != null) {
            // The view stays in the layout, so a later drawLabel can reuse it.
            hide.setVisibility(View.INVISIBLE);
        }
    }


	/**
	 * Finds or creates the label's view. If any label is chosen, only the chosen one is drawn as a
	 * bitmap on the canvas at its point, and every label view is hidden. Otherwise the view is
	 * shown at the label point, and an open hint for this label is moved along with it.
	 */
	protected void drawLabel(Label label, Canvas canvas, boolean changeIamge) {
		StepInfo.MyPointF labelpoint = label.point;
        ZoomRelationLayout labelLayout = getFartherLayout();
        if(labelLayout != null) {
            View tag = StringUtils.isEmpty(label.sequence) ? labelLayout.findViewWithTag(TAG_PREFIX + label.noSequence)
                    : labelLayout.findViewWithTag(TAG_PREFIX + label.sequence);
            if(tag == null) {
                tag = addImageLabel(label);
            }else{
                // Refreshes the stored Label so a click reads the latest content.
                tag.setTag(R.id.zomm_label, label);
            }
            if(getChoosedLabel() != null){
                /** 如果图标被选中，绘制图标 **/
                if(getChoosedLabel().equals(label)) {
                    setLocationBitmap(label);
                    // Without the reset, translations from earlier labels would accumulate.
                    matrix.reset();
                    matrix.postTranslate(labelpoint.x, labelpoint.y);
                    canvas.drawBitmap(location, matrix, null);
                }
                /** 隐藏 图标layout **/
                tag.setVisibility(View.INVISIBLE);
            }else{
                /** 修改 图标layout **/
                tag.setVisibility(View.VISIBLE);
                tag.setX(labelpoint.x);
                tag.setY(labelpoint.y);
                /** 如果是更新的label , 立即更新提示的位置 **/
                EditText editHint = getEditHint();
                // Follows a moved label without replaying the grow animation.
                if(editHint.getVisibility() == View.VISIBLE && label.equals(editHint.getTag(R.id.zomm_label))) {
                    shouEditHint(tag, label, editHint, false);
                }
            }
        }
    }

	/**
	 * Decodes a new bitmap on every call, picking the unselected icon for the label's sequence.
	 */
	protected void setLocationBitmap(Label label){
		if(StringUtils.isEmpty(label.sequence)){
			location = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.non_n_label);
		}else{
			int seq = Integer.parseInt(label.sequence);
			location = BitmapFactory.decodeResource(getContext().getResources(), UiHelper.getLabel(seq, false));
		}
	}

    /** 重置图标 **/
    protected void resetLableImage() {
        ZoomRelationLayout labelLayout = getFartherLayout();
        // Hides each label view and clears its Label tag, stopping at the first label whose view
        // is not found and leaving later labels untouched.
        if(!Utils.isEmptyCollection(myinfo.labels)) {
            for(Label l : myinfo.labels) {
                View tag = StringUtils.isEmpty(l.sequence) ? labelLayout.findViewWithTag(TAG_PREFIX + l.noSequence)
                        : labelLayout.findViewWithTag(TAG_PREFIX + l.sequence);
                if(tag != null) {
                    tag.setVisibility(View.INVISIBLE);
                    tag.setTag(R.id.zomm_label, null);
                }else {
                    return;
                }
            }
        }
    }


    private class LabelClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            changeHint(v);
        }
    }

    /** 更换提示内容 **/
    private void changeHint(View labelView) {
        // Clicking the label whose hint is already open only closes it; any other click closes the
        // current hint and opens the clicked label's hint.
        Label l = (Label) labelView.getTag(R.id.zomm_label);
        final EditText editText = getEditHint();

        /** 如果提示正在显示，先隐藏当前的 **/
        if(editText.getVisibility() == View.VISIBLE) {
            hideEditHint(editText);
            /** 如果点击的 选中点击 则直接压缩，并返回 **/
            if(l.equals(editText.getTag(R.id.zomm_label)))
                return ;
        }

        final Label viewLable = l;
        String content = l.getContent();
        editText.setText(content);

        // Kept invisible while the text and padding change; the delayed runnable makes it visible.
        editText.setVisibility(View.INVISIBLE);
        changeEditStyleByLine(editText);
        /** 延迟一下再切换图标并显示提示 **/
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /** 图标显示变为选中状态 **/
                if(StringUtils.isEmpty(viewLable.sequence)){
                    ((ImageView)labelView).setImageResource(R.drawable.non_n_label_active);
                }else{
                    ((ImageView)labelView).setImageResource(UiHelper.getLabel(Integer.parseInt(viewLable.sequence), true));
                }
                /** 展示提示 **/
                shouEditHint(labelView, viewLable, editText, true);
            }
        },20);

    }

    /** 隐藏当前提示 **/
    protected void hideEditHint(EditText editHint) {
        if(editHint == null) {
            editHint = getEditHint();
        }
        if(editHint.getVisibility() == View.VISIBLE) {
            // Relies on the Label tag that shouEditHint set when the hint was shown.
            Label editLabel = (Label) editHint.getTag(R.id.zomm_label);
            /** 重置图标图片为未选中状态 **/
            if(StringUtils.isEmpty(editLabel.sequence)){
                ((ImageView)getFartherLayout().findViewWithTag(TAG_PREFIX + editLabel.noSequence)).setImageResource(R.drawable.non_n_label);
            }else{
                ((ImageView)getFartherLayout().findViewWithTag(TAG_PREFIX + editLabel.sequence)).setImageResource(UiHelper.getLabel(Integer.parseInt(editLabel.sequence), false));
            }

            editHint.setVisibility(View.INVISIBLE);
            editHint.clearAnimation();
            // Reads the anchor stored by shouEditHint, so the shrink animation ends where the grow
            // animation started.
            float anX = (Float) editHint.getTag(R.id.edit_hint_anx);
            float anY = (Float) editHint.getTag(R.id.edit_hint_any);
            Animation animation = GsAnimationUtils.scaleInAnimation(anX, anY);
            editHint.setAnimation(animation);
        }

    }

    /** 设置提示位置 **/
    private void shouEditHint(View labelView, Label l, EditText editText, boolean animator) {
        if(editText == null) {
            editText = getEditHint();
        }
        editText.setTag(R.id.zomm_label, l);
        editText.setVisibility(View.VISIBLE);
        editText.bringToFront();
        labelView.bringToFront();


        // The default spot is above and left of the icon. With the icon at x=10, hint width 200
        // and locationW 40, x = 10 - 200 + 32.8 = -157.2, which is below 0, so the hint moves to
        // the icon's right at x = 10 + 8.4 = 18.4.
        float x = (float) (labelView.getX() - editText.getMeasuredWidth() + locationW * 0.82);
        float y = (float) (labelView.getY()  - editText.getMeasuredHeight() + locationH * 0.76) ;
        /** 动画开始位置（也是动画结束为止）与 label image 的右下脚重合  **/
        float anX = (float) (labelView.getX() + locationW * 0.7);
        float anY = (float) (labelView.getY() + locationH * 0.7);
        if(x < 0) {
            // Same vertical rule in both branches. With the icon at y=20, hint height 80 and
            // locationH 40, y = 20 - 80 + 30.4 = -29.6, which is within TITLE_HIGHT of the top, so
            // y becomes 20 + 6.8 = 26.8 and the anchor shifts up by half the icon height.
            if(y - TITLE_HIGHT < 0){
                y = (float) (labelView.getY() + locationH * 0.17);
                anY = (float) (anY - locationH * 0.5);
            } else {
                anY -= 10;
            }

            x = (float) (labelView.getX() + locationW * 0.21);
            anX = (float) (anX - locationW * 0.4);

        }else {
            if(y - TITLE_HIGHT < 0){
                y = (float) (labelView.getY() + locationH * 0.17);
                anY = (float) (anY - locationH * 0.5);
            }else {
                anY -= 10;
            }
        }


        editText.setX(x );
        editText.setY(y );
        // Saved on the hint for hideEditHint's reverse animation.
        editText.setTag(R.id.edit_hint_anx, anX);
        editText.setTag(R.id.edit_hint_any, anY);
        if(animator) {
            Animation animation = GsAnimationUtils.scaleAnimation(anX, anY);
            editText.setAnimation(animation);
        }
    }


    private int converDpToPx(int dp) {
        return UiUtils.convertDIP2PX(getContext(), dp);
    }

    /** 根据要显示的行数对editText进行排版 **/
    private void changeEditStyleByLine(EditText editText) {
        // A single line gets 1dp vertical padding and more lines get 5dp; horizontal padding stays
        // at 15dp.
        int count = editText.getLineCount();
        if(count ==1){
            editText.setPadding(converDpToPx(15), converDpToPx(1), converDpToPx(15), converDpToPx(1));
        }else {
            editText.setPadding(converDpToPx(15), converDpToPx(5), converDpToPx(15), converDpToPx(5));
        }
    }


    /** 获取提示内容所在的editText **/
    protected EditText getEditHint() {
    	// Throws if setFartherLayout has not been called.
    	return fartherLayout.getEditHint();
    }



	public GetStepResult.StepResultInfo getMyinfo() {
		return myinfo;
	}


    public ZoomRelationLayout getFartherLayout() {
        return fartherLayout;
    }

    public void setFartherLayout(ZoomRelationLayout fartherLayout) {
        this.fartherLayout = fartherLayout;
    }


    /**
     * Logs on every call, so each drawLabel call logs at least once.
     */
    public Label getChoosedLabel() {
        log.info(" ---get choosedLabel : " + getMyinfo().sequence + "    " + choosedLabel);
        return choosedLabel;
    }

    public void setChoosedLabel(Label choosedLabel) {
        this.choosedLabel = choosedLabel;
        log.info(" ***set touch choosedLabel : " + getMyinfo().sequence + "  __   " + choosedLabel);
    }

	public boolean isTouchAble() {
		return isTouchAble;
	}

	public void setTouchAble(boolean isTouchAble) {
		this.isTouchAble = isTouchAble;
	}

	/**
	 * Defaults to true; no method shown reads it.
	 */
	private boolean isTouchAble = true;
    private Label choosedLabel;
}
