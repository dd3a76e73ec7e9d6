package com.torlaria.gs.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.service.Callback;

/**
 * Short messages shown over the middle of a screen that close themselves after a while. "PopUp"
 * is the warning style (red), "PopUpNotice" the neutral style for success and notices (dark
 * grey). When one closes, its callback runs, then the listener set with setOnDismissListener
 * (used once); both are skipped when the screen was closed meanwhile.
 */
public class HintDlgUtils {

	/**
	 * 提示框消失时的回调
	 */
	public interface onDismissListener {
		void DismissDialog();
	}

	/** 默认显示时长(毫秒) */
	private static final int DEFAULT_DURATION = 2000;

	private static final int COLOR_WARNING = 0xE0C0392B;

	private static final int COLOR_NOTICE = 0xE0333333;

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static onDismissListener dismissListener;

	public static void showPopUp(Context context, View parent, String msg) {
		show(context, parent, msg, DEFAULT_DURATION, null, COLOR_WARNING);
	}

	public static void showPopUp(Context context, View parent, String msg, int duration) {
		show(context, parent, msg, duration, null, COLOR_WARNING);
	}

	public static void showPopUp(Context context, View parent, String msg, int duration, Callback cb) {
		show(context, parent, msg, duration, cb, COLOR_WARNING);
	}

	public static void showPopUpNotice(Context context, View parent, String msg) {
		show(context, parent, msg, DEFAULT_DURATION, null, COLOR_NOTICE);
	}

	public static void showPopUpNotice(Context context, View parent, String msg, int duration, Callback cb) {
		show(context, parent, msg, duration, cb, COLOR_NOTICE);
	}

	/**
	 * The listener runs once, when the message shown now (or the next one) closes.
	 */
	public static void setOnDismissListener(onDismissListener listener) {
		dismissListener = listener;
	}

	private static void show(final Context context, final View parent, String msg, int duration,
			final Callback cb, int color) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setGravity(Gravity.CENTER);
		int padH = UiUtils.dip2px(context, 24);
		int padV = UiUtils.dip2px(context, 14);
		text.setPadding(padH, padV, padH, padV);
		GradientDrawable background = new GradientDrawable();
		background.setColor(color);
		background.setCornerRadius(UiUtils.dip2px(context, 8));
		text.setBackgroundDrawable(background);

		final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup.setTouchable(false);

		final Runnable showing = new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
		};
		// A screen that is still being built has no window yet; the message then waits for it.
		if (parent.getWindowToken() != null) {
			showing.run();
		} else {
			parent.post(showing);
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popup.isShowing()) {
					try {
						popup.dismiss();
					} catch (RuntimeException e) {
						// the screen is already gone
					}
				}
				onDismissListener listener = dismissListener;
				dismissListener = null;
				// Nothing more is done for a screen that has been closed meanwhile.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				if (cb != null) {
					cb.call(null);
				}
				if (listener != null) {
					listener.DismissDialog();
				}
			}
		}, duration);
	}
}
