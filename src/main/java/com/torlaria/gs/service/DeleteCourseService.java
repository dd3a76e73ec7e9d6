/*
 * Contract to delete a course described by a DeleteCourseMessage, with the outcome in a
 * ProcessResult.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.DeleteCourseMessage;
import com.torlaria.gs.model.ProcessResult;

public interface DeleteCourseService {
     //删除课程
	ProcessResult DeleteCourse(Context context, DeleteCourseMessage deleteCourseMessage);

}
