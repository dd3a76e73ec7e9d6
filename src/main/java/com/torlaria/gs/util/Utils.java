/*
 * Null-safe collection checks, date and relative-time text, grid row parity and display counts
 * used by lists.
 */
package com.torlaria.gs.util;

import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.message.DateUtil;

import java.util.Collection;
import java.util.Date;

/**
 * Small helpers shared by screens and adapters.
 */
public class Utils {

	/** null或空集合 */
	public static boolean isEmptyCollection(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** null或空集合 */
	public static boolean isCollectionEmpty(Collection<?> collection) {
		return isEmptyCollection(collection);
	}

	/**
	 * 日期转为 "yyyy-MM-dd"
	 */
	public static String dateToStr(Date date) {
		return DateUtil.date2Str(date);
	}

	/**
	 * Relative time of an epoch-seconds timestamp, from the largest unit down, e.g. 90000 seconds
	 * ago gives "1日前"; under a minute, or in the future, gives "刚刚".
	 */
	public static String getTimeString(long time) {
		// The difference is in seconds, because the current time is divided by 1000 to match the
		// timestamp.
		long between = System.currentTimeMillis() / 1000 - time;
		if (between >= GsCommon.YEAR_TIME) {
			return between / GsCommon.YEAR_TIME + "年前";
		}
		if (between >= GsCommon.MONTH_TIME) {
			return between / GsCommon.MONTH_TIME + "月前";
		}
		if (between >= GsCommon.DAY_TIME) {
			return between / GsCommon.DAY_TIME + "日前";
		}
		if (between >= GsCommon.HOUR_TIME) {
			return between / GsCommon.HOUR_TIME + "时前";
		}
		if (between >= GsCommon.MINUTE_TIME) {
			return between / GsCommon.MINUTE_TIME + "分前";
		}
		return "刚刚";
	}

	/**
	 * Whether the item at position lies in an even row of the two-column grid, e.g. positions 0
	 * and 1 are row 0, positions 2 and 3 row 1.
	 */
	public static boolean isEvenRow(int position) {
		// Pairs of positions share a row, and rows alternate, e.g. positions 4 and 5 are row 2,
		// which is even.
		return (position / 2) % 2 == 0;
	}

	/**
	 * Count as shown to the user: up to 9999 as is, above that in 万 with one decimal, e.g. 12345
	 * gives "1.2万".
	 */
	public static String numberShower(int number) {
		// Negative numbers also fall here and are shown as they are.
		if (number < 10000) {
			return String.valueOf(number);
		}
		// Integer division drops digits rather than rounding, e.g. 12999 / 1000 = 12, so "1.2万",
		// and 10000 gives "1.0万".
		return (number / 1000) / 10.0 + "万";
	}
}
