/*
 * Contract for fetching a user's course list described by a CourseListMessage.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.CourseListMessage;
import com.torlaria.gs.model.ProcessResult;

public interface CourseListService {

    ProcessResult getCourseListByUserId(Context context, CourseListMessage courseListMessage);
}
