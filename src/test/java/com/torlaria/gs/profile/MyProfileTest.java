/*
 * Checks the profile screen end to end against the server that StandInRule runs for each test.
 * Each test signs users in and seeds works, follows, likes or local drafts, then opens the profile
 * with Me.open and checks what it shows. The draft tests drive uploads through UploadServiceImpl
 * and switch the step handler on the server between refusing and accepting.
 * draftAfterAFailedUpload and upload share one order: open the drafts, tap upload, run the started
 * service by hand, then wait until the upload queue is empty.
 */
package com.torlaria.gs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.LikeServiceImpl;
import com.torlaria.gs.service.impl.UploadServiceImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Replies;
import standin.server.WorkHandlers;

/** Me (side menu entry 0): my info, my published works from the server (3003) and my drafts from the local database. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void showsMyInfoWorksAndDrafts() throws Exception {
		// weibo returns the user id; drafts and the server's works are kept under this id.
		String me = SignIn.weibo("w-lin", "小林");
		String crane = PublishedWork.publish("折纸鹤");
		// A second user follows me and likes my work, so my profile later counts one fan and a
		// heat of 1.
		SignIn.weibo("w-fan", "小粉");
		new AttentionServiceImpl().attentioUser(me, AttentionService.AttentionType.eAttention, RuntimeEnvironment.getApplication());
		LikeMessage like = new LikeMessage();
		like.setWorkid(crane);
		assertEquals(ProcessResult.CODE_SUC, new LikeServiceImpl().GetLikeDisLike(RuntimeEnvironment.getApplication(), like).getCode());
		// Signing in as me again makes the profile that opens, and the draft, mine.
		SignIn.weibo("w-lin", "小林");
		Me.draft(me, "纸飞机", "0", 1);

		Me profile = Me.open("小林");
		assertEquals("总热度  1", profile.text(R.id.heat));
		assertEquals("1", profile.text(R.id.fans_text));
		assertEquals("0", profile.text(R.id.attention_text));
		// Only the published work counts here; the draft is on the other tab.
		assertEquals(1, profile.adapter().getCount());
		assertEquals("折纸鹤", Me.text(profile.cell(0), R.id.title));
		// With one work, the row's second cell stays in place but is invisible.
		assertEquals(View.INVISIBLE, profile.cell(1).getVisibility());

		profile.view(R.id.draft_layout).performClick();
		Screens.await("my drafts", () -> profile.adapter().isDraft() && "纸飞机".equals(Me.text(profile.cell(0), R.id.title)));
		assertEquals(1, profile.adapter().getCount());
		assertEquals(View.VISIBLE, profile.view(R.id.draft_dot).getVisibility());
		// A draft saved with status "0" offers no upload button, unlike the "1.0" drafts of the
		// tests below.
		assertEquals(View.GONE, profile.cell(0).findViewById(R.id.to_upload).getVisibility());
	}

	/** The next start shows the profile saved last time at once; a failed request leaves it and says so. */
	@Test
	public void cachedProfileShowsWhenTheServerIsUnreachable() throws Exception {
		SignIn.weibo("w-lin", "小林");
		PublishedWork.publish("折纸鹤");
		// The first open saves the profile; stopping the server then makes every request of the
		// second open fail.
		Me.open("小林");
		standIn.server().stop();

		Me again = Me.open("小林");
		// The saved title shows even though the request failed, and the network message follows.
		assertEquals("折纸鹤", Me.text(again.cell(0), R.id.title));
		Screens.await("the network hint", () -> "网络状况很糟啊\n换个姿势试试吧".equals(Me.hint()));
	}

	/**
	 * A draft whose upload failed offers "upload"; the upload service's state broadcasts redraw my drafts: a step the
	 * server refused leaves the draft at its progress, a retry publishes it and the draft leaves the list.
	 */
	@Test
	public void uploadStatesOfMyDraftsFollowTheUploadService() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		// A status "1.0" draft with two steps offers the upload button.
		Me.draft(me, "纸飞机", "1.0", 2);
		Me profile = draftAfterAFailedUpload();
		assertEquals(View.VISIBLE, profile.cell(0).findViewById(R.id.upload_pro).getVisibility());
		assertEquals(View.VISIBLE, profile.cell(0).findViewById(R.id.to_upload).getVisibility());
		assertEquals("纸飞机", Me.text(profile.cell(0), R.id.title));

		// From here the step handler accepts, so the retry goes through.
		standIn.server().register("3017", standin.server.WorkHandlers::createStep);
		upload(profile);
		Screens.await("the draft gone", () -> profile.adapter().getCount() == 0);
		// With no drafts left, the list is empty and the no-content view shows.
		assertEquals(View.VISIBLE, profile.view(R.id.noContent).getVisibility());
		assertEquals(1, standIn.server().state().worksOf(me).size());
		assertEquals("纸飞机", standIn.server().state().worksOf(me).get(0).title);
		assertEquals(2, standIn.server().state().worksOf(me).get(0).steps.size());

		profile.view(R.id.publish).performClick();
		Screens.await("my published work", () -> !profile.adapter().isDraft() && "纸飞机".equals(Me.text(profile.cell(0), R.id.title)));
		assertEquals(1, profile.adapter().getCount());
	}

	@Test
	public void anUploadChangeWhileThePublishedTabShowsKeepsMyPublishedWorks() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		PublishedWork.publish("折纸鹤");
		Me.draft(me, "纸飞机", "0", 1);
		Me profile = Me.open("小林");
		// The drafts' redraw broadcast arrives while the published tab is on; the published works
		// must stay.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GsCommon.ACTION_UPLOAD_WORK_CHANGE));
		Screens.await("the broadcast handled", () -> true);
		assertFalse(profile.adapter().isDraft());
		assertEquals("折纸鹤", Me.text(profile.cell(0), R.id.title));
	}

	@Test
	public void aResumedUploadSharesTheWorkUnderItsServerId() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		String localId = Me.draft(me, "纸飞机", "1.0", 2);
		WorkBean draft = AppContext.mTorlariaHelper.QueryWorkInfoTableById(localId);
		// A share platform on the draft makes the upload ask the server's "3043" handler for a
		// share link.
		draft.setShareplatform("sina_weibo");
		AppContext.mTorlariaHelper.UpdateWorkInfoTableById(localId, draft);
		List<String> shared = new CopyOnWriteArrayList<String>();
		// Records the url each link request carries, then answers as the usual handler does.
		standIn.server().register("3043", (r, s) -> {
			shared.add(r.getString("url", ""));
			return WorkHandlers.shortUrl(r, s);
		});
		Me profile = draftAfterAFailedUpload();

		standIn.server().register("3017", WorkHandlers::createStep);
		upload(profile);
		Screens.await("the share link", () -> !shared.isEmpty());
		String link = shared.get(0);
		// The link ends with the workid the server gave the work, not the local id the draft was
		// saved under.
		assertEquals("&workid=" + standIn.server().state().worksOf(me).get(0).workid, link.substring(link.lastIndexOf("&workid=")));
	}

	/** My drafts with 纸飞机, after its upload was refused at the steps and left it at its progress. */
	private Me draftAfterAFailedUpload() {
		Me profile = Me.open("小林");
		profile.view(R.id.draft_layout).performClick();
		Screens.await("my drafts", () -> profile.adapter().isDraft() && "纸飞机".equals(Me.text(profile.cell(0), R.id.title)));
		// Every step request now fails, so the upload stops at the steps.
		standIn.server().register("3017", (request, state) -> Replies.fail("步骤上传失败"));
		upload(profile);
		// Progress 50 is the failed state that both tests go on from.
		Screens.await("the failed state", () -> ((ProgressBar) profile.cell(0).findViewById(R.id.upload_pro)).getProgress() == 50);
		return profile;
	}

	/** Taps the draft's "upload": the draft shows it is uploading; then lets the upload service the app started run. */
	private static void upload(Me profile) {
		profile.cell(0).findViewById(R.id.to_upload).performClick();
		Screens.await("the uploading state", () -> Me.text(profile.cell(0), R.id.title).startsWith("上传中..."));
		// Robolectric records started services without running them, so the test builds and starts
		// it itself with the same intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadServiceImpl.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UploadServiceImpl.class, service).create().startCommand(0, 1);
		// the upload queue holds a null entry when it is empty
		Screens.await("the upload", () -> !AppContext.isUploading && AppContext.work_status.get(0) == null);
	}
}
