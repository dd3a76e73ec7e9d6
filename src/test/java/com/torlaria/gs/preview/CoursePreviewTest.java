/*
 * Opens CoursePreviewActivity as a reader does, from the first row of the works list, after an
 * author has published 纸鹤. The voiced flags say which steps carry a voice note. open sets workId
 * and reader, which shareLink and the server checks read afterwards, so those must come after it.
 * Tests turn pages with WorkPreview.page and read views by id. They check effects on the server's
 * work record, on Robolectric's shadows for toasts, dialogs, popups, broadcasts and the clipboard,
 * and on files written under FileUtils.SDCARD. Time-driven behaviour such as voice playback moves
 * forward only through ShadowLooper.idleMainLooper.
 */
package com.torlaria.gs.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaria.android.network.DownLoadUtils;
import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.WorkPreview;
import com.torlaria.gs.WorksList;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.WorkCommentServiceImpl;
import com.torlaria.gs.util.FileUtils;
import com.torlaria.gs.view.BaseZoomView;
import com.torlaria.gs.view.WorkBackCover;
import com.torlaria.gs.view.ZoomRelationLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Handler;
import standin.server.Records;

/** Viewing a work (CoursePreviewActivity) opened from the works list, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageDecoderFdShadow.class)
public class CoursePreviewTest {

	/**
	 * The server's work records are where likes, reads, reports and the shortened share link are
	 * checked.
	 */
	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * The id of the work published in this test, set by open or directly by a test before any
	 * lookup.
	 */
	private String workId;

	/**
	 * The id of the reader, the last user signed in and so the one who views, likes and reports.
	 */
	private String reader;

	/** 作者 publishes 纸鹤 (a voice note on the steps given); 读者 opens it from the works list. */
	private CoursePreviewActivity open(boolean... voiced) throws Exception {
		// The change does nothing, so the work is opened just as published.
		return open(work -> {
		}, voiced);
	}

	/** As open, with the published work changed on the server before 读者 opens it. */
	private CoursePreviewActivity open(Consumer<Records.Work> change, boolean... voiced) throws Exception {
		Screens.audio();
		SignIn.weibo("weibo-author", "作者");
		// The work is published while the author is signed in, and its steps get voices as the
		// flags say.
		workId = PublishedWork.publish("纸鹤", voiced);
		// The change is applied to the server record before the reader signs in, so the preview
		// loads the changed work.
		change.accept(standIn.server().state().work(workId));
		reader = SignIn.weibo("weibo-reader", "读者");
		// Row 0 is the only work in the list.
		return WorkPreview.fromList(WorksList.open(), 0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(CoursePreviewActivity preview, int id) {
		// Looking up from the decor view also reaches views outside the content view, such as the
		// step tools.
		return text(preview.getWindow().getDecorView(), id);
	}

	/** The text of the hint (HintDlgUtils) shown last. */
	private static String latestHint() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The result is null when the latest popup's content is not a bare TextView, so the check
		// fails rather than throwing a cast error.
		return popup.getContentView() instanceof TextView ? ((TextView) popup.getContentView()).getText().toString() : null;
	}

	private static int drawableRes(ImageView image) {
		// Images are compared by the resource id that Robolectric recorded when it created the
		// drawable.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The link the server gave for the work's share page (the page's address with the viewer and the work). */
	private String shareLink() {
		// The link is built from this test's reader and workId and passed through the server's
		// shorten. It matches only after open has set both fields.
		return standIn.server().state().shorten("http://share.example:8000/sharework.html?format=json&clientid=2"
				+ "&method=com.gf.fish.gs.queryCourse&userid=" + reader + "&workid=" + workId);
	}

	private static CharSequence clipboard() {
		// The clipboard text is null until something is copied, which is why the waits below check
		// for non-null.
		return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText();
	}

	@Test
	public void aWorkFromTheListShowsItsCoverStepsLabelsAndBackCover() throws Exception {
		CoursePreviewActivity preview = open(true, false);
		assertEquals("纸鹤", text(preview, R.id.course_preview_name));
		// Two steps plus the cover page make 3 pages.
		assertEquals(3, preview.viewpager.getAdapter().getCount());
		View cover = WorkPreview.pageView(preview, 0);
		assertEquals("纸鹤", text(cover, R.id.workname));
		assertEquals("手工", text(cover, R.id.tag1));
		assertEquals("作者", text(cover, R.id.userName));
		// The reader's opening is the work's only read, on screen and on the server.
		assertEquals("1", text(cover, R.id.see));
		assertEquals(1, standIn.server().state().work(workId).readnum);

		WorkPreview.page(preview, 1);
		assertEquals("1/2", text(preview, R.id.step_guide));
		assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_tool).getVisibility());
		// The play button is enabled on step 1, which has a voice, and disabled on step 2, which
		// has none.
		assertTrue(preview.findViewById(R.id.record_preview).isEnabled());
		// the step's photo is drawn with its numbered labels; a label's icon opens its text
		ZoomRelationLayout step = (ZoomRelationLayout) WorkPreview.pageView(preview, 1);
		// The step waits until its photo has loaded before the render, so the labels are laid out
		// on it.
		Screens.await("the step's photo", () -> step.getProgressBar().get().getVisibility() == View.GONE);
		Screens.render(preview.getWindow().getDecorView(), 480, 800);
		// The label numbered 1 is found by BaseZoomView.TAG_PREFIX followed by its number.
		step.findViewWithTag(BaseZoomView.TAG_PREFIX + "1").performClick();
		// The label's text needs 100 ms of main-looper time to open.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		EditText labelText = step.getEditHint();
		assertEquals(View.VISIBLE, labelText.getVisibility());
		assertEquals("先折一半", labelText.getText().toString());

		WorkPreview.page(preview, 2);
		assertEquals("2/2", text(preview, R.id.step_guide));
		assertFalse(preview.findViewById(R.id.record_preview).isEnabled());
		// Swiping past the last step shows the back cover as a WorkBackCover popup.
		WorkPreview.swipePastTheEnd(preview);
		PopupWindow back = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(back instanceof WorkBackCover);
		assertTrue(back.isShowing());
		assertEquals("纸鹤", text(back.getContentView(), R.id.workname));
		assertEquals("作者", text(back.getContentView(), R.id.userName));
	}

	@Test
	public void aStepsVoiceIsDownloadedAndPlayedWithItsProgressThenTheNextVoicedStepPlays() throws Exception {
		// Three steps, the first two voiced, so playback can move on once and then stop.
		CoursePreviewActivity preview = open(true, true, false);
		WorkPreview.page(preview, 1);
		String voice1 = preview.viewpager.getmResult().steplist.get(0).audio;
		String voice2 = preview.viewpager.getmResult().steplist.get(1).audio;
		DownLoadUtils downloads = DownLoadUtils.getInstance(preview);
		// Both voices are downloaded ahead of any tap, each under the path the DownLoadUtils
		// singleton records for its URL.
		Screens.await("the voices downloaded", () -> downloads.getFilePath(voice1) != null && downloads.getFilePath(voice2) != null);
		String file = downloads.getFilePath(voice1);
		assertTrue(file, file.startsWith(FileUtils.SDCARD + "/gaoshou/voice/"));
		// The downloaded file's bytes are those the server holds for step 1's voice.
		assertEquals("voice of step 1", new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));

		ImageView play = (ImageView) preview.findViewById(R.id.record_preview);
		ProgressBar progress = (ProgressBar) preview.findViewById(R.id.progress);
		play.performClick();
		// Playing shows the stop icon at once.
		assertEquals(R.drawable.btn_audio_stop, drawableRes(play));
		assertEquals(3000, progress.getMax());
		Screens.await("the voice's progress", () -> progress.getProgress() > 0);

		// the voice ends (1 s here): the next step has a voice too, so the preview turns to it and plays it
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, preview.viewpager.getCurrentItem());
		assertEquals("2/3", text(preview, R.id.step_guide));
		// After the page turns, 300 ms of looper time lets the next voice start.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.btn_audio_stop, drawableRes(play));
		// step 3 has none: the preview stays on step 2
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(2, preview.viewpager.getCurrentItem());
		// With nothing more to play the icon returns to play.
		assertEquals(R.drawable.btn_audio_play, drawableRes(play));
	}

	@Test
	public void aTapOnPlayBeforeTheVoiceIsThereLeavesTheNextStepsVoiceToPlay() throws Exception {
		// step 1's voice does not come, so the preview's downloads (one batch) stop there; step 2's is fetched alone
		CoursePreviewActivity preview = open(work -> work.steps.get(0).audio += ".missing", true, true);
		WorkPreview.page(preview, 1);
		String voice2 = preview.viewpager.getmResult().steplist.get(1).audio;
		DownLoadUtils downloads = DownLoadUtils.getInstance(preview);
		// The download is started directly with a null callback, because the preview's own
		// downloads stopped at step 1.
		downloads.download(voice2, null);
		Screens.await("step 2's voice downloaded", () -> downloads.getFilePath(voice2) != null);
		ImageView play = (ImageView) preview.findViewById(R.id.record_preview);
		play.performClick();
		// A tap before the voice exists shows the loading hint and leaves the play icon, so
		// nothing plays.
		assertEquals("录音加载中...", latestHint());
		assertEquals(R.drawable.btn_audio_play, drawableRes(play));
		WorkPreview.page(preview, 2); // step 2's voice plays on its own
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.btn_audio_stop, drawableRes(play));
	}

	@Test
	public void likeAndUnlikeFromThePreviewAndFromTheList() throws Exception {
		Screens.audio();
		SignIn.weibo("weibo-author", "作者");
		workId = PublishedWork.publish("纸鹤", true, false);
		reader = SignIn.weibo("weibo-reader", "读者");
		// a comment is no like: the cover shows none
		WorkCommentMessage comment = new WorkCommentMessage();
		comment.setWorkid(workId);
		comment.setContent("好看");
		// The comment is sent with a null second argument and must succeed before the work is
		// opened.
		assertEquals(ProcessResult.CODE_SUC, new WorkCommentServiceImpl().sendComment(comment, null).getCode());
		CoursePreviewActivity preview = WorkPreview.fromList(WorksList.open(), 0);
		TextView coverLike = (TextView) WorkPreview.pageView(preview, 0).findViewById(R.id.like);
		// A work with no likes shows the word 点赞 instead of a count.
		assertEquals("点赞", coverLike.getText().toString());
		coverLike.performClick();
		// The count changes at once, before the server's answer, so the server is checked by
		// waiting.
		assertEquals("1", coverLike.getText().toString());
		Screens.await("the like on the server", () -> standIn.server().state().work(workId).likes.containsKey(reader));

		// the step tools show it liked; their thumb takes it back
		WorkPreview.page(preview, 1);
		ImageView thumb = (ImageView) preview.findViewById(R.id.ThumbUp);
		// course_learning_commented is the liked look of the thumb, and course_learning_comment_up
		// is the unliked one.
		assertEquals(R.drawable.course_learning_commented, drawableRes(thumb));
		thumb.performClick();
		assertEquals("-1", text(preview, R.id.thumb_up_value));
		assertEquals(R.drawable.course_learning_comment_up, drawableRes(thumb));
		Screens.await("the like taken back", () -> standIn.server().state().work(workId).likes.isEmpty());

		// the next step shows it taken back; its thumb likes again, and the cover shows that like
		WorkPreview.page(preview, 2);
		// The thumb is one view shared by all steps, so another page shows the same like state.
		assertEquals(R.drawable.course_learning_comment_up, drawableRes(thumb));
		thumb.performClick();
		assertEquals(R.drawable.course_learning_commented, drawableRes(thumb));
		Screens.await("the like again", () -> standIn.server().state().work(workId).likes.containsKey(reader));
		WorkPreview.page(preview, 0);
		// The cover reflects a like made from the step tools.
		assertEquals("1", coverLike.getText().toString());
		WorkPreview.page(preview, 1);
		assertEquals(R.drawable.course_learning_commented, drawableRes(thumb));
		coverLike.performClick();
		// An unlike from the cover returns it to 点赞 and empties the server's likes.
		assertEquals("点赞", coverLike.getText().toString());
		Screens.await("the cover's unlike", () -> standIn.server().state().work(workId).likes.isEmpty());

		// the list's row
		preview.finish();
		WorksList works = WorksList.open();
		View row = works.row(0);
		ImageView like = (ImageView) row.findViewById(R.id.main_page_like);
		// With no likes the row shows this invitation, and after one like it shows "1个人点赞".
		assertEquals("快成为第一个点赞的人吧", text(row, R.id.user_number));
		like.performClick();
		assertEquals("1个人点赞", text(row, R.id.user_number));
		assertEquals(R.drawable.mainpage_liked, drawableRes(like));
		// self_image shows the viewer's own like on the row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.self_image).getVisibility());
		Screens.await("the list's like on the server", () -> standIn.server().state().work(workId).likes.containsKey(reader));

		// loaded again, the list shows the user's own like first, and takes it back
		works.pullDown();
		View again = works.row(0);
		ImageView likeAgain = (ImageView) again.findViewById(R.id.main_page_like);
		assertEquals("1个人点赞", text(again, R.id.user_number));
		assertEquals(R.drawable.mainpage_liked, drawableRes(likeAgain));
		assertEquals(View.VISIBLE, again.findViewById(R.id.self_image).getVisibility());
		likeAgain.performClick();
		assertEquals("快成为第一个点赞的人吧", text(again, R.id.user_number));
		// The row drops to thumb_up_zero and hides self_image once its only like is removed.
		assertEquals(R.drawable.thumb_up_zero, drawableRes(likeAgain));
		assertEquals(View.GONE, again.findViewById(R.id.self_image).getVisibility());
		Screens.await("the list's like taken back", () -> standIn.server().state().work(workId).likes.isEmpty());
	}

	@Test
	public void aVisitorIsAskedToSignInToLikeFromTheCover() throws Exception {
		SignIn.weibo("weibo-author", "作者");
		workId = PublishedWork.publish("纸鹤");
		// Opened through WorkPreview.asVisitor, the cover's like leads to a dialog instead of a
		// like.
		CoursePreviewActivity preview = WorkPreview.asVisitor();
		TextView coverLike = (TextView) WorkPreview.pageView(preview, 0).findViewById(R.id.like);
		coverLike.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(preview.getString(R.string.selected_visitor_1), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals("点赞", coverLike.getText().toString());
		// Neither the label nor the server changes.
		assertTrue(standIn.server().state().work(workId).likes.isEmpty());
	}

	@Test
	public void theBackCoverSharesToWeiboAndCopiesTheLink() throws Exception {
		CoursePreviewActivity preview = open(true, false);
		WorkPreview.page(preview, 2);
		WorkPreview.swipePastTheEnd(preview);
		View back = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		back.findViewById(R.id.share_copy).performClick();
		Screens.await("the link on the clipboard", () -> clipboard() != null);
		// The copied link is exactly the server's shortened link for this reader and work.
		assertEquals(shareLink(), clipboard().toString());

		back.findViewById(R.id.share_sinaWeibo).performClick();
		// A share is judged by its toast, "分享成功".
		Screens.await("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theBackCoverSharesWhenItsPictureDidNotLoad() throws Exception {
		CoursePreviewActivity preview = open(work -> work.icon += ".missing", true, false); // the cover's picture cannot load
		WorkPreview.page(preview, 2);
		WorkPreview.swipePastTheEnd(preview);
		View back = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		back.findViewById(R.id.share_sinaWeibo).performClick();
		Screens.await("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theCoverTheMoreMenuAndTheListOpenTheShareChoices() throws Exception {
		CoursePreviewActivity preview = open(true, false);
		View cover = WorkPreview.pageView(preview, 0);
		ImageView coverImage = (ImageView) cover.findViewById(R.id.cover);
		// The share waits for the cover picture to load, because sharing takes the picture that is
		// shown.
		Screens.await("the cover's picture", () -> coverImage.getDrawable() instanceof BitmapDrawable);
		cover.findViewById(R.id.share).performClick();
		Dialog choices = ShadowDialog.getLatestDialog();
		choices.findViewById(R.id.share_copy).performClick();
		// The choices dialog closes as soon as one is tapped.
		assertFalse(choices.isShowing());
		Screens.await("the link on the clipboard", () -> clipboard() != null);
		assertEquals(shareLink(), clipboard().toString());

		WorkPreview.page(preview, 1);
		preview.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_content_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_QZone).performClick();
		// Toasts are counted, so the second share is told apart from the first by a count of 2.
		Screens.await("the QZone share", () -> ShadowToast.shownToastCount() == 1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		preview.finish();
		View row = WorksList.open().row(0);
		// Closing the preview's toast check, this row share is the second toast in the test.
		ImageView picture = (ImageView) row.findViewById(R.id.img); // the share takes the shown picture
		Screens.await("the row's picture", () -> picture.getDrawable() instanceof BitmapDrawable);
		row.findViewById(R.id.content_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		Screens.await("the WeChat share", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMoreMenuSavesTheStepsPictureAndReportsTheWorkOnce() throws Exception {
		CoursePreviewActivity preview = open(true, false);
		AtomicInteger reports = new AtomicInteger();
		// The real 3009 handler is wrapped, so reports are counted and still recorded on the
		// server.
		Handler report = standIn.server().registry().get("3009");
		standIn.server().register("3009", (r, s) -> {
			reports.incrementAndGet();
			return report.handle(r, s);
		});
		WorkPreview.page(preview, 1);

		preview.findViewById(R.id.btn_more).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.more_content_save).performClick();
		Screens.await("the picture saved", () -> ShadowToast.getTextOfLatestToast() != null);
		String saved = ShadowToast.getTextOfLatestToast();
		// The toast names the saved file after a fixed prefix. Stripping that prefix gives the
		// path, whose file must not be empty.
		assertTrue(saved, saved.startsWith("图片已下载！ " + FileUtils.SDCARD + "/gaoshou/image/"));
		assertTrue(new File(saved.substring("图片已下载！ ".length())).length() > 0);
		// the gallery is told of the new file only (a MEDIA_MOUNTED broadcast is the system's own)
		Intent scan = null;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(Intent.ACTION_MEDIA_MOUNTED.equals(b.getAction()));
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())) {
				scan = b;
			}
		}
		// The scan broadcast carries the saved file's Uri.
		assertEquals(Uri.fromFile(new File(saved.substring("图片已下载！ ".length()))), scan.getData());
		assertFalse(more.isShowing());
		Cursor gallery = preview.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		// The saved picture is the only image in the gallery's MediaStore table.
		assertEquals(1, gallery.getCount());
		gallery.close();

		preview.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_content_report).performClick();
		Screens.await("the report's answer", () -> "举报成功！\n我们会尽快处理".equals(latestHint()));
		// The server records the reader as having reported the work.
		assertTrue(standIn.server().state().work(workId).reportedBy.contains(reader));

		// opened again, the work is known as reported: no second report is sent
		CoursePreviewActivity again = Robolectric.buildActivity(CoursePreviewActivity.class, preview.getIntent()).setup().get();
		// The steps must be loaded before paging.
		Screens.await("the work's steps", () -> again.viewpager.getAdapter() != null);
		WorkPreview.page(again, 1);
		again.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_content_report).performClick();
		assertEquals("您已举报过了", latestHint());
		// The looper is drained so that any report request would have gone out. The count of 1
		// shows that none did.
		ShadowLooper.idleMainLooper();
		assertEquals(1, reports.get());
	}
}
