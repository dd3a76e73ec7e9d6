/*
 * Contract for paging first-, second- and third-level activities from a start offset with a refire
 * flag, and for picking the screen class or Intent an ActivityInfo leads to.
 */
package com.torlaria.gs.service;

import android.app.Activity;
import android.content.Intent;

import com.torlaria.gs.model.ActivityInfo;
import com.torlaria.gs.model.ProcessResult;

public interface ActivityService {

	public ProcessResult getFirstLevelActivity(Activity activity, int start, boolean isRefire);
	ProcessResult getSecondLevelActivity(Activity activty, int start, boolean isRefire);
	ProcessResult getThirdLevelActivity(Activity activity, int start, boolean isRefire);
	
	Class<?> choiseActivtyByInfo(ActivityInfo activityInfo);
	Intent choiseIntentByInfo(Activity activity, ActivityInfo activityInfo);
	
}
