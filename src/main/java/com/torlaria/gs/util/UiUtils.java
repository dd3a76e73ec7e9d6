/*
 * Converts density-independent pixels to pixels for the current screen, rounding to the nearest
 * whole pixel.
 */
package com.torlaria.gs.util;

import android.content.Context;

/**
 * Unit conversions for layouts.
 */
public class UiUtils {

	/** dp 转 px */
	public static int convertDIP2PX(Context context, int dip) {
		return dip2px(context, dip);
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds, e.g. 3dp at density 1.5 gives 4.5 + 0.5, so 5px.
		return (int) (dip * scale + 0.5f);
	}
}
