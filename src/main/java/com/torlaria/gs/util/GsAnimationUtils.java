package com.torlaria.gs.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations; durations in milliseconds.
 */
public class GsAnimationUtils {

	/** 缩放提示的时长 */
	private static final int SCALE_DURATION = 200;

	/** 从右侧滑入 */
	public static Animation inFromRightToLeftAnimation(int duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	/** 向右侧滑出 */
	public static Animation outFromLeftToRightAnimation(int duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/** 从底部滑入 */
	public static Animation inFromBottonAnimation(int duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	/** 从当前位置向下滑出(收起底部工具栏) */
	public static Animation outFromTopnimation(int duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/** 从屏幕底部滑出 */
	public static Animation outFromScreenBottomAnimation(int duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/** 淡入 */
	public static Animation fadeInAnimation(int duration) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * Fade-in that starts after startOffset; the view stays transparent until then and opaque
	 * afterwards.
	 */
	public static Animation fadeInAnimation(int duration, int startOffset) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		return animation;
	}

	/** 淡出 */
	public static Animation fadeOutAnimation(int duration) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		return animation;
	}

	/** 遮罩渐显 */
	public static Animation alphaAnimation(int duration) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	/**
	 * Grows a view from nothing to full size around the pivot (in pixels from the view's left and
	 * top); used to show an edit hint from its label.
	 */
	public static Animation scaleAnimation(float pivotX, float pivotY) {
		Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
		animation.setDuration(SCALE_DURATION);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	/**
	 * Shrinks a view back to nothing around the pivot; the view stays shrunk at the end until the
	 * caller hides it.
	 */
	public static Animation scaleInAnimation(float pivotX, float pivotY) {
		Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
		animation.setDuration(SCALE_DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}
}
