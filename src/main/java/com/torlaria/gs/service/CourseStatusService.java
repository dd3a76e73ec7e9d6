/*
 * Contract that submits a course status change described by a CourseStatusMessage and returns a
 * ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.CourseStatusMessage;
import com.torlaria.gs.model.ProcessResult;

public interface CourseStatusService {

	ProcessResult PutCourseStatus(Context context,
			CourseStatusMessage courseStatusMessage);

	

}
