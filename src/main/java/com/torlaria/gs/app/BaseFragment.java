/*
 * Turns a stop followed by a start into a single hook. onStop sets a flag, and the next onStart
 * clears it and calls onRestart, so the very first start never triggers it.
 */
package com.torlaria.gs.app;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the main screen's fragments: a click listener for their views and an onRestart hook
 * that runs when the fragment starts again after it was stopped.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	private boolean stopped = false;

	@Override
	public void onStart() {
		super.onStart();
		if (stopped) {
			stopped = false;
			onRestart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
	}

	/**
	 * 界面重新回到前台时调用
	 */
	public void onRestart() {
	}

	/**
	 * Empty by default; subclasses override it for their clickable views.
	 */
	@Override
	public void onClick(View v) {
	}
}
