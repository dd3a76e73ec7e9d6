/*
 * Implements PublishService with a publishWork that returns null for any activity, so callers get
 * no ProcessResult.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;

import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.PublishService;

public class PublishServiceImpl implements PublishService {

	@Override
	public ProcessResult publishWork(Activity activity) {
		return null;
	}

}
