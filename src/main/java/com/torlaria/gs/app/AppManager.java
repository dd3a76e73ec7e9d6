/*
 * A lazily created singleton whose one job is to file activities under TYPE_DEFAULT. This keeps
 * them apart from the create-flow screens filed under TYPE_CREATE.
 */
package com.torlaria.gs.app;

import android.app.Activity;

/**
 * Activity stack of the app. The activities are kept in ActivityStackManager's registry, so both
 * names lead to the same record.
 */
public class AppManager {

	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * Synchronized so that two threads calling at once never create two instances.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 登记activity
	 */
	public void addActivity(Activity activity) {
		ActivityStackManager.addActivity(activity, ActivityStackManager.TYPE_DEFAULT);
	}
}
