/*
 * Contract for two work-score operations: reading a work's score from a GetWorkScoreMessage and
 * submitting a grade from a GradeWorkMessage.
 */
package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.message.GetWorkScoreMessage;
import com.torlaria.gs.message.GradeWorkMessage;
import com.torlaria.gs.model.ProcessResult;

public interface GradeWorkService {
	ProcessResult getWorkScore(GetWorkScoreMessage message, Activity activity);
	

	ProcessResult gradeWork(GradeWorkMessage message, Activity activity);
}
