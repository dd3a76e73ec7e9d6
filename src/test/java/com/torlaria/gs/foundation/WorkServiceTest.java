/*
 * Exercises WorkServiceImpl against the rule's server. A work is created first, and its id then
 * keys createStep, changeCover and deleteWork, while GetStepServiceImpl reads the work back to see
 * what arrived. Files are written locally with LocalFiles and fetched back from the URLs the
 * server returns. The signed-in user, switched with SignIn between calls, decides which operations
 * the server accepts.
 */
package com.torlaria.gs.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlaria.gs.LocalFiles;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.GetStepMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.CreateWorkResult;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.message.resp.GetStepResult.StepResultInfo;
import com.torlaria.gs.model.CursorInfo;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.GetStepServiceImpl;
import com.torlaria.gs.service.impl.WorkServiceImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WorkServiceImpl, as the background upload and the profile page use it, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final Context app = RuntimeEnvironment.getApplication();

	private final WorkServiceImpl works = new WorkServiceImpl();

	/**
	 * Creates a two-step work for the current user and returns the server's workid. If the code is
	 * not success, the test fails with the server's description as its message.
	 */
	private String create(String title) throws Exception {
		WorkBean work = new WorkBean();
		work.setTitle(title);
		work.setKeyword("折纸,手工");
		work.setSort("手工");
		work.setStepnum("2");
		work.setImage(LocalFiles.write("cover.jpg", "cover of " + title).getPath());
		ProcessResult created = works.createWork(work, app);
		assertEquals(created.getDesc(), ProcessResult.CODE_SUC, created.getCode());
		return created.getValue(CreateWorkResult.class).getWorkid();
	}

	private GetStepResult steps(String workId) {
		// Reads the work and its steps the way the preview does. The result is null once the work
		// has been deleted.
		return new GetStepServiceImpl().getStepByMessage(app, new GetStepMessage(1, workId));
	}

	/** A camera photo of 800 x 600 noisy pixels: a JPEG far over 30 KB. */
	private File bigPhoto() throws Exception {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		// Seeding Random with 1 gives the same photo on every run, and random pixels compress
		// poorly, which keeps the JPEG large.
		Random random = new Random(1);
		for (int x = 0; x < 800; x++) {
			for (int y = 0; y < 600; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		File file = new File(app.getCacheDir(), "step2.jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}

	@Test
	public void createsAWorkThenItsStepsWithPhotoVoiceAndLabels() throws Exception {
		SignIn.weibo("weibo-works", "小林");
		String workId = create("折纸小船");

		StepBean second = new StepBean();
		second.setServer_work_id(workId);
		// Step 2 is uploaded before step 1, yet the read-back still lists sequence 1 first.
		second.setSequence("2");
		File big = bigPhoto();
		second.setImage(big.getPath());
		second.setLabelList(new ArrayList<Label>());
		assertEquals(ProcessResult.CODE_SUC, works.createStep(second, app).getCode());

		StepBean first = new StepBean();
		first.setServer_work_id(workId);
		first.setSequence("1");
		first.setImage(LocalFiles.write("step1.jpg", "photo 1").getPath());
		first.setAudio(LocalFiles.write("step1.amr", "voice 1").getPath());
		first.setAudiolength("3");
		ArrayList<Label> labels = new ArrayList<Label>();
		Label label = new Label();
		label.setSequence("1");
		label.setContent("先折一半");
		labels.add(label);
		first.setLabelList(labels);
		assertEquals(ProcessResult.CODE_SUC, works.createStep(first, app).getCode());

		GetStepResult read = steps(workId);
		assertEquals("折纸小船", read.workinfo.getWorkname());
		assertEquals("手工", read.workinfo.getSortname());
		assertEquals("cover of 折纸小船", LocalFiles.fetch(read.workinfo.getWorkicon()));
		assertEquals(2, read.getSteplist().size());
		StepResultInfo one = read.getSteplist().get(0);
		assertEquals("1", one.getSequence());
		assertEquals("photo 1", LocalFiles.fetch(one.getImage()));
		assertEquals("voice 1", LocalFiles.fetch(one.getAudio()));
		assertEquals("3", one.getAudiolength());
		assertEquals("先折一半", one.getLabels().get(0).getContent());
		// The uploaded image must be non-empty and under 90% of the original file's size.
		int sent = LocalFiles.fetchBytes(read.getSteplist().get(1).getImage()).length;
		assertTrue("a photo over 30 KB goes up re-compressed: " + sent, sent > 0 && sent < big.length() * 0.9);
		// A step uploaded without audio reads back as an empty string, not null.
		assertEquals("", read.getSteplist().get(1).getAudio());

		StepBean stray = new StepBean();
		stray.setServer_work_id("999999");
		stray.setSequence("1");
		// A step for a work id the server does not have comes back as a failure that carries the
		// server's description.
		ProcessResult refused = works.createStep(stray, app);
		assertEquals(ProcessResult.CODE_FAIL, refused.getCode());
		assertEquals("作品不存在", refused.getDesc());
	}

	@Test
	public void onlyItsAuthorChangesTheCoverOrDeletesAWork() throws Exception {
		SignIn.weibo("weibo-author", "小林");
		String workId = create("折纸小船");
		CursorInfo cover = new CursorInfo();
		cover.workid = workId;
		cover.coverPath = LocalFiles.write("new-cover.jpg", "new cover").getPath();

		SignIn.weibo("weibo-other", "阿杰");
		// Another user is refused on both calls, and the work is still in the server state.
		assertEquals(ProcessResult.CODE_FAIL, works.changeCover(cover, app).getCode());
		assertNotEquals(ResultCode.Suc.code, works.deleteWork(workId, app).getResultCode());
		assertNotNull(standIn.server().state().work(workId));

		SignIn.weibo("weibo-author", "小林");
		// Back as the author, both calls succeed. The new cover is served, and afterwards the work
		// is gone from both the read and the server state.
		assertEquals(ProcessResult.CODE_SUC, works.changeCover(cover, app).getCode());
		assertEquals("new cover", LocalFiles.fetch(steps(workId).workinfo.getWorkicon()));
		assertEquals(ResultCode.Suc.code, works.deleteWork(workId, app).getResultCode());
		assertNull(steps(workId));
		assertNull(standIn.server().state().work(workId));
	}
}
