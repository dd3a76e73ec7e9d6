/*
 * Creates a published work through WorkServiceImpl: createWork first yields the server's work id,
 * then createStep is called once per step with that id, a generated JPEG, and an optional label
 * and audio file. Each ProcessResult is asserted to be CODE_SUC, with its description as the
 * failure message, so a failed upload stops the test at that step. Files go into the cache
 * directory named by step number, so a second publish in one test overwrites the first one's
 * files.
 */
package com.torlaria.gs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.resp.CreateWorkResult;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.WorkServiceImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/**
 * Publishes a work on the server stand-in the way the app's upload does (WorkServiceImpl.createWork, then
 * createStep per step), as the user signed in now: each step has a photo, step 1 a label too, and the steps chosen
 * a voice note of 3 seconds (by default step 1 of two).
 */
public final class PublishedWork {

	private PublishedWork() {
	}

	/** Two steps, a voice note on step 1; returns the work id the server gave. */
	public static String publish(String title) throws IOException {
		// The flags {true, false} give two steps, with audio on step 1 only.
		return publish(title, true, false);
	}

	/** One step per entry of voiced, with a voice note where it is true; returns the work id the server gave. */
	public static String publish(String title, boolean... voiced) throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		WorkServiceImpl service = new WorkServiceImpl();
		WorkBean work = new WorkBean();
		work.setTitle(title);
		work.setKeyword("手工");
		// The step count comes from the number of flags, so publish(t, true, true, false) declares
		// 3 steps. With no flags it declares 0 and creates no step.
		work.setStepnum(String.valueOf(voiced.length));
		ProcessResult created = service.createWork(work, app);
		assertEquals(created.getDesc(), ProcessResult.CODE_SUC, created.getCode());
		// The result is parsed into a CreateWorkResult, and its workid ties every step below to
		// this work.
		String workId = created.getValue(CreateWorkResult.class).getWorkid();
		// The sequence is 1-based while voiced is 0-based, hence voiced[i - 1].
		for (int i = 1; i <= voiced.length; i++) {
			StepBean step = new StepBean();
			step.setServer_work_id(workId);
			step.setSequence(String.valueOf(i));
			step.setImage(photo(app, "step" + i + ".jpg").getPath());
			ArrayList<Label> labels = new ArrayList<Label>();
			// Only step 1 gets a label, placed at (100, 80). Every other step sends an empty list.
			if (i == 1) {
				Label label = new Label();
				label.setSequence("1");
				label.setContent("先折一半");
				label.setX(100);
				label.setY(80);
				labels.add(label);
			}
			if (voiced[i - 1]) {
				step.setAudio(file(app, "step" + i + ".amr", "voice of step " + i).getPath());
				// The length is always the string "3", whatever the file holds.
				step.setAudiolength("3");
			}
			step.setLabelList(labels);
			ProcessResult stepResult = service.createStep(step, app);
			assertEquals(stepResult.getDesc(), ProcessResult.CODE_SUC, stepResult.getCode());
		}
		return workId;
	}

	/** A small real JPEG, as the camera leaves one. */
	private static File photo(Context app, String name) throws IOException {
		File file = new File(app.getCacheDir(), name);
		// A 64x48 RGB image left all black. ImageIO writes real JPEG bytes, so anything that
		// decodes the photo can read it.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/**
	 * Writes content as UTF-8 text, replacing any existing file; used here for the audio files.
	 */
	private static File file(Context app, String name, String content) throws IOException {
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file;
	}
}
