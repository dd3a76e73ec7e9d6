/*
 * Publishes a work for whoever is signed in, in two requests. createWork registers the draft with
 * one step and returns the server's work id. createStep then attaches a photo step to that id.
 * Each request must succeed, or the caller's test fails with the server's description. Later tests
 * use the returned id for likes, search and deletion.
 */
package com.torlaria.gs.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlaria.gs.LocalFiles;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.resp.CreateWorkResult;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.WorkServiceImpl;

import java.io.IOException;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/** Publishes a work of one photo step as the signed-in user, the way the background upload does. */
final class Publish {

	private Publish() {
	}

	/** A normal work; returns the id the server gave. */
	static String work(String title, String keyword, String sort) throws IOException {
		// Only keyword and sort are set here. The title, the step count and the upload happen in
		// the overload below.
		WorkBean work = new WorkBean();
		work.setKeyword(keyword);
		work.setSort(sort);
		return work(title, work);
	}

	/** A work of title from a draft bean (a levy work's draft is new WorkBean(keyword, sort)). */
	static String work(String title, WorkBean work) throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		WorkServiceImpl service = new WorkServiceImpl();
		work.setTitle(title);
		// The step count "1" matches the single step created below with sequence "1".
		work.setStepnum("1");
		ProcessResult created = service.createWork(work, app);
		// The server's own description becomes the failure message, so a refused work explains
		// itself.
		assertEquals(created.getDesc(), ProcessResult.CODE_SUC, created.getCode());
		String workId = created.getValue(CreateWorkResult.class).getWorkid();
		StepBean step = new StepBean();
		// The step reaches its work only through the server id returned above, so createWork has
		// to succeed first.
		step.setServer_work_id(workId);
		step.setSequence("1");
		// The file name contains the work id, so two works never share a photo file, and the
		// content names the title so the image can be told apart when fetched.
		step.setImage(LocalFiles.write("photo-" + workId + ".jpg", "photo of " + title).getPath());
		// The step is given an empty label list instead of leaving the labels unset.
		step.setLabelList(new ArrayList<Label>());
		ProcessResult stepResult = service.createStep(step, app);
		assertEquals(stepResult.getDesc(), ProcessResult.CODE_SUC, stepResult.getCode());
		return workId;
	}
}
