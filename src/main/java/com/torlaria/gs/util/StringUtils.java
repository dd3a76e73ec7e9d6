/*
 * Null-safe string checks for emptiness, e-mail form and Chinese characters, with the regular
 * expressions compiled once.
 */
package com.torlaria.gs.util;

import java.util.regex.Pattern;

/**
 * String checks used across the app.
 */
public class StringUtils {

	/**
	 * The whole string must match: word characters, dot, plus or minus before the @, then at least
	 * one dotted part in the domain.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/** null或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null、空串或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 判断是否为汉字
	 */
	public static boolean checkChs(String oneChar) {
		// matches() needs the whole string, so only a single character in the range passes; "中文"
		// gives false.
		return oneChar != null && CHINESE.matcher(oneChar).matches();
	}
}
