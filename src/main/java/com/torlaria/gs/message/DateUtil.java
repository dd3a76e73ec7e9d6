/*
 * Formats a Date as year-month-day text through one shared static SimpleDateFormat.
 */
package com.torlaria.gs.message;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static String date2Str(Date date) {
		return dateFormat.format(date);
	}
}
