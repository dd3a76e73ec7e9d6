/*
 * Builds a bottom sheet in code as the full-screen content of a popup window and shows it from the
 * constructor. buildView must run before show(title), because show fills titleView, which
 * buildView creates. Every row's handler dismisses first and then calls popListener. popListener
 * is read at click time, so a listener set after construction still gets the calls.
 */
package com.torlaria.gs.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.util.UiUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Action sheet at the bottom of the screen, shown as soon as it is built: an optional title, up
 * to two items and "取消". Without items it offers "拍照" and "从相册选择". The first item calls
 * actionFirst, the second actionSecond, "取消" actionThird; the sheet closes itself before the
 * call. A tap beside the sheet only closes it.
 */
public class PicturePopWindow extends PopupWindow {

	/**
	 * 选项回调
	 */
	public interface PicturePopListener {
		void actionFirst();

		void actionSecond();

		void actionThird();
	}

	private static final int COLOR_ITEM_TEXT = 0xFF333333;
	private static final int COLOR_CANCEL_TEXT = 0xFF32C1E2;
	private static final int COLOR_TITLE_TEXT = 0xFF888888;

	private final Activity activity;

	/**
	 * May be null; clicks then only close the sheet.
	 */
	private PicturePopListener popListener;

	private TextView titleView;

	public PicturePopWindow(Activity activity) {
		this(activity, Arrays.asList("拍照", "从相册选择"), null);
	}

	public PicturePopWindow(Activity activity, String title) {
		this(activity, Arrays.asList("拍照", "从相册选择"), title);
	}

	public PicturePopWindow(Activity activity, List<String> items) {
		this(activity, items, null);
	}

	/**
	 * items must not be null. An empty list leaves only the optional title and 取消.
	 */
	public PicturePopWindow(Activity activity, List<String> items, String title) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.activity = activity;
		setContentView(buildView(items));
		// A focusable popup takes key events, so the back key closes it; older platforms need the
		// background drawable set below for that handling.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.visitor_style);
		show(title);
	}

	public void setPopListener(PicturePopListener listener) {
		popListener = listener;
	}

	public void show() {
		// A finishing screen gets no sheet, and a second show while the sheet is visible does
		// nothing.
		if (isShowing() || activity.isFinishing()) {
			return;
		}
		final View parent = activity.getWindow().getDecorView();
		// Before the decor view is attached it has no window token, and showAtLocation would fail;
		// this happens when the sheet is built during onCreate.
		if (parent.getWindowToken() != null) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			// the screen is still being built: show once its window exists
			parent.post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the screen may have finished, or the sheet may have
					// been shown, before the post ran.
					if (!isShowing() && !activity.isFinishing()) {
						showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					}
				}
			});
		}
	}

	/**
	 * Shows the sheet with the given title; a null or empty title hides the title line.
	 */
	public void show(String title) {
		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		show();
	}

	@Override
	public void dismiss() {
		// Calling it while hidden does nothing, so repeated dismiss calls do not clash.
		if (isShowing()) {
			super.dismiss();
		}
	}

	private View buildView(List<String> items) {
		FrameLayout root = new FrameLayout(activity);
		// The root fills the screen with a translucent dim layer; a tap on it closes the sheet
		// without any callback.
		root.setBackgroundColor(0x80000000);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout sheet = new LinearLayout(activity);
		sheet.setOrientation(LinearLayout.VERTICAL);
		int pad = UiUtils.dip2px(activity, 10);
		sheet.setPadding(pad, pad, pad, pad);
		// Clickable so that taps on the sheet's padding and gaps are consumed here instead of
		// reaching the root and closing it.
		sheet.setClickable(true);
		FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		root.addView(sheet, sheetParams);

		titleView = new TextView(activity);
		titleView.setTextColor(COLOR_TITLE_TEXT);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, pad, 0, pad);
		titleView.setBackgroundDrawable(makeBackground(false));
		titleView.setVisibility(View.GONE);
		sheet.addView(titleView, itemParams(0));

		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView item = makeButton(items.get(i), COLOR_ITEM_TEXT);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (popListener == null) {
						return;
					}
					// Index 0 and index 1 have their own callbacks, and every later index shares
					// actionThird with 取消. With three items, the third row and 取消 look the same to
					// the listener.
					if (index == 0) {
						popListener.actionFirst();
					} else if (index == 1) {
						popListener.actionSecond();
					} else {
						popListener.actionThird();
					}
				}
			});
			sheet.addView(item, itemParams(UiUtils.dip2px(activity, 1)));
		}

		TextView cancel = makeButton("取消", COLOR_CANCEL_TEXT);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (popListener != null) {
					popListener.actionThird();
				}
			}
		});
		// The larger top margin sets 取消 apart from the items above it, which are only a thin gap
		// apart.
		sheet.addView(cancel, itemParams(pad));
		return root;
	}

	private LinearLayout.LayoutParams itemParams(int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		return params;
	}

	private TextView makeButton(String text, int textColor) {
		TextView button = new TextView(activity);
		button.setText(text);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		button.setGravity(Gravity.CENTER);
		int padV = UiUtils.dip2px(activity, 13);
		button.setPadding(0, padV, 0, padV);
		StateListDrawable states = new StateListDrawable();
		// Order matters: the empty state set matches every state, so the pressed entry must come
		// first to ever be chosen.
		states.addState(new int[] { android.R.attr.state_pressed }, makeBackground(true));
		states.addState(new int[] {}, makeBackground(false));
		button.setBackgroundDrawable(states);
		button.setClickable(true);
		return button;
	}

	private GradientDrawable makeBackground(boolean pressed) {
		// Makes a new drawable on each call, so no two views share one background object.
		GradientDrawable background = new GradientDrawable();
		background.setColor(pressed ? 0xFFDDDDDD : Color.WHITE);
		background.setCornerRadius(UiUtils.dip2px(activity, 6));
		return background;
	}
}
