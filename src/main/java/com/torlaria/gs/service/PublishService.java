/*
 * Contract that publishes a work using only the calling Activity.
 */
package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.model.ProcessResult;

public interface PublishService {

	ProcessResult publishWork(Activity activity);
}
