/*
 * Builds a loading dialog entirely in code on top of a style resource. It keeps dismissal from
 * failing once the owning screen's window is gone. Callers get the dialog from createDialog, then
 * show and dismiss it themselves.
 */
package com.torlaria.gs.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.util.UiUtils;

/**
 * The app's loading dialog: a spinner with "加载中..." in a dark rounded box.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		// All content comes from createDialog; the constructor alone leaves the dialog empty.
		super(context, R.style.dlg_progress_style);
	}

	/**
	 * Builds the dialog without showing it.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int pad = UiUtils.dip2px(context, 16);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC222222);
		background.setCornerRadius(UiUtils.dip2px(context, 8));
		box.setBackgroundDrawable(background);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		box.addView(spinner);

		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(0, UiUtils.dip2px(context, 8), 0, 0);
		box.addView(text);

		dialog.setContentView(box);
		// Centres the window on screen, while the box gravity centres the spinner and text inside
		// it.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Taps outside do not close it; the back key still can, since cancelable is left at its
		// default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Tasks dismiss their dialog when they end, which may be after the screen has gone; that case
	 * is ignored.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			// the window of the closed screen is already removed
		}
	}
}
