/*
 * Stands in for com.umeng.analytics.MobclickAgent (Umeng usage analytics). Plain stand-in: the
 * calls the app makes only go to the local log; nothing leaves the device.
 */
package com.umeng.analytics;

import android.content.Context;

import org.apache.commons.logging.Log;

import org.apache.commons.logging.LogFactory;

public class MobclickAgent {

	private static final Log log = LogFactory.getLog(MobclickAgent.class);

	public static void updateOnlineConfig(Context context) {
		log.debug("updateOnlineConfig");
	}

	public static void openActivityDurationTrack(boolean track) {
		log.debug("openActivityDurationTrack " + track);
	}

	public static void onResume(Context context) {
		log.debug("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log.debug("onPause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		log.debug("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		log.debug("onPageEnd " + page);
	}

	public static void onEvent(Context context, String eventId) {
		log.debug("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		log.debug("onEvent " + eventId + " " + label);
	}
}
