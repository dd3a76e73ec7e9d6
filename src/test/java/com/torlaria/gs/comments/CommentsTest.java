package com.torlaria.gs.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.LocalFiles;
import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.WorkPreview;
import com.torlaria.gs.WorksList;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.QuickReviewActivity;
import com.torlaria.gs.adapter.QuickReviewAdapter;
import com.torlaria.gs.media.AudioManager;
import com.torlaria.gs.message.WorkCommentMessage;
import com.torlaria.gs.model.PrivateMessageListInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.WorkCommentInfo;
import com.torlaria.gs.service.impl.WorkCommentServiceImpl;
import com.torlaria.gs.util.FileUtils;
import com.torlaria.gs.view.SendMessageTool;

import emojicon.emoji.Emojicon;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.server.Handler;
import standin.server.Records;
import standin.server.Replies;

/** A work's comments (QuickReviewActivity) on the server stand-in: read, send text or voice, reply, delete, report. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * The author's user id as returned by SignIn, used to read the notices the author receives.
	 */
	private String author;

	/**
	 * Id of the work 纸鹤; every seeded comment and every check of the server's comment list targets
	 * it.
	 */
	private String workId;

	/** Requests of 3006 (send a comment) that reached the server. */
	private final AtomicInteger sends = new AtomicInteger();

	/** 作者 has published 纸鹤. */
	@Before
	public void publish() throws Exception {
		Screens.audio();
		// Reports external storage as mounted, since the tests record voice files and check
		// downloads under FileUtils.SDCARD.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Keeps the handler already registered for 3006 so the wrapper below can delegate to it;
		// the wrapper is installed before anyone signs in or comments, so every send in a test
		// passes through the counter.
		Handler send = standIn.server().registry().get("3006");
		// Counts the request and then hands it to the kept handler unchanged, so replies are
		// exactly what they would be without counting.
		standIn.server().register("3006", (r, s) -> {
			sends.incrementAndGet();
			return send.handle(r, s);
		});
		// The author signs in before publishing, so the work belongs to the author; each test then
		// signs in as another user.
		author = SignIn.weibo("weibo-author", "作者");
		workId = PublishedWork.publish("纸鹤");
	}

	/** The signed-in user comments through the app's own service (type 0 text, 1 voice with its length). */
	private void comment(int type, String content, String audio) {
		// For a voice comment, content carries the length in seconds: "4" is later drawn as 4".
		WorkCommentMessage msg = new WorkCommentMessage();
		msg.setWorkid(workId);
		msg.setType(type);
		msg.setContent(content);
		msg.setAudio(audio);
		ProcessResult result = new WorkCommentServiceImpl().sendComment(msg, null);
		// The server's description is the assertion message, so a refused seed shows why it
		// failed.
		assertEquals(result.getDesc(), ProcessResult.CODE_SUC, result.getCode());
	}

	/** The signed-in user opens the comments from the works list's comment area and waits for the n there are. */
	private QuickReviewActivity fromList(int n) {
		WorksList works = WorksList.open();
		// Row 0 is the only work, the one published before the test.
		works.row(0).findViewById(R.id.content_comment_zone).performClick();
		// Screens.next yields the activity that the click started, which is then waited on until
		// its first page is loaded.
		return loaded(Screens.next(works.main), n);
	}

	/** Waits for the first page (its progress dialog closes) to hold n comments. */
	private static QuickReviewActivity loaded(QuickReviewActivity review, int n) {
		// The latest dialog is taken at once, before waiting, as the progress dialog of the first
		// page; the wait ends when it is hidden, and only then are the rows counted.
		Dialog loading = ShadowDialog.getLatestDialog();
		Screens.await("the first page of comments", () -> !loading.isShowing());
		awaitRows(review, n);
		return review;
	}

	private static ListView list(QuickReviewActivity review) {
		// The pull-to-refresh view wraps a ListView, and the rows live in that inner list.
		return ((PullToRefreshListView) review.findViewById(R.id.listview)).getRefreshableView();
	}

	private static QuickReviewAdapter adapter(QuickReviewActivity review) {
		// The list adds a header, so its adapter is a HeaderViewListAdapter; the app's adapter is
		// unwrapped so that positions count comments only, without the header.
		return (QuickReviewAdapter) ((HeaderViewListAdapter) list(review).getAdapter()).getWrappedAdapter();
	}

	private static void awaitRows(QuickReviewActivity review, int n) {
		Screens.await(n + " comments", () -> adapter(review).getCount() == n);
	}

	private static WorkCommentInfo item(QuickReviewActivity review, int i) {
		return (WorkCommentInfo) adapter(review).getItem(i);
	}

	/** The view of comment i, laid out on a 480x800 screen. */
	private static View row(QuickReviewActivity review, int i) {
		ListView lv = list(review);
		// Measuring and laying out the list is what makes it create its child row views; without
		// it getChildAt finds nothing.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		// Child index is headers plus i minus the first visible position: with one header and the
		// top in view, comment 0 is child 1 and row(review, -1) gives the header at child 0.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Long-presses the view and picks the one entry of its menu, which must read entry. */
	private static void longPress(View view, String entry) {
		// The long click must be handled, and the looper is idled so the menu dialog is shown
		// before it is read.
		assertTrue(view.performLongClick());
		ShadowLooper.idleMainLooper();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Exactly one entry is expected, so the menu must not offer both delete and report.
		assertEquals(1, menu.getAdapter().getCount());
		assertEquals(entry, String.valueOf(menu.getAdapter().getItem(0)));
		menu.performItemClick(null, 0, 0);
	}

	private static String latestHint() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns the text of the latest popup when its content is a TextView, otherwise null; the
		// app's hints are read from these popups.
		return popup != null && popup.getContentView() instanceof TextView
				? ((TextView) popup.getContentView()).getText().toString() : null;
	}

	/** Holds the voice button for the given seconds; the device's recorder fills the file it records to. */
	private static void record(QuickReviewActivity review, int seconds) throws Exception {
		View button = review.findViewById(R.id.audio_img_bg);
		// Both events share the down time so the button sees one gesture; the touch point 10,10
		// stays on the button, unlike the cancel gesture that moves away.
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The audio manager is a private field of SendMessageTool, read by reflection to learn the
		// file name the recorder writes to.
		Field manager = SendMessageTool.class.getDeclaredField("audioManager");
		manager.setAccessible(true);
		String file = ((AudioManager) manager.get(review.findViewById(R.id.send_message_tool))).audioRecorder.getAudioFileName();
		// These bytes stand for the recording, so a sent voice can be matched on the server by its
		// content.
		Files.write(new File(file).toPath(), "#!AMR voice of 读者".getBytes("UTF-8"));
		// Advancing the clock makes the gap between down and up equal seconds: record(review, 1)
		// is rejected as too short, record(review, 3) is sent with content "3".
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		// Lets the main looper handle the release before the test checks hints or rows.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theCommentsOpenFromThePreviewPageByPageAndAVoiceCommentPlays() throws Exception {
		SignIn.weibo("weibo-c", "小C");
		// Fifty texts plus one voice make 51 comments, newest first: row 0 is the voice, row 1 is
		// 评论50, and the first page holds 50 of them.
		for (int i = 1; i <= 50; i++) {
			comment(0, "评论" + i, null);
		}
		comment(1, "4", LocalFiles.write("comment.amr", "voice of 小C").getPath());
		SignIn.weibo("weibo-reader", "读者");
		CoursePreviewActivity preview = WorkPreview.fromList(WorksList.open(), 0);
		WorkPreview.page(preview, 1);
		preview.findViewById(R.id.Comments).performClick();
		QuickReviewActivity review = loaded(Screens.next(preview), 50);
		// The screen's title is read from the decor view, as it sits outside the list.
		assertEquals("评论", text(review.getWindow().getDecorView(), R.id.my_title));
		assertEquals("小C:", text(row(review, 1), R.id.userName));
		assertEquals("评论50", text(row(review, 1), R.id.commentText));

		// pulling up adds the next page; pulling down starts again from the first
		HomeScreen.pull((PullToRefreshBase<?>) review.findViewById(R.id.listview), false);
		awaitRows(review, 51);
		assertEquals("评论1", item(review, 50).getContents().getContent());
		HomeScreen.pull((PullToRefreshBase<?>) review.findViewById(R.id.listview), true);
		// Pulling down reloads the first page only, so the count drops back from 51 to 50 instead
		// of growing.
		awaitRows(review, 50);

		// the newest is the voice: downloaded on the first tap, then played with its animation
		View voice = row(review, 0).findViewById(R.id.audio_play_time_animation);
		assertEquals(View.VISIBLE, voice.getVisibility());
		// Child 1 of the voice view shows the length from the comment's content followed by a
		// double quote.
		assertEquals("4\"", ((TextView) ((ViewGroup) voice).getChildAt(1)).getText().toString());
		// The first tap downloads the voice; the wait ends once the item knows the local path.
		voice.performClick();
		Screens.await("the voice downloaded", () -> item(review, 0).getLocationAudioPath() != null);
		// Lets playback start on the main looper after the download lands.
		ShadowLooper.idleMainLooper();
		String file = item(review, 0).getLocationAudioPath();
		// The download lands under the app's voice folder on external storage and holds the bytes
		// 小C uploaded.
		assertTrue(file, file.startsWith(FileUtils.SDCARD + "/gaoshou/voice/"));
		assertEquals("voice of 小C", new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
		assertEquals(PrivateMessageListInfo.VoiceState.VoicePlaying, item(review, 0).voiceState);
		ImageView speaker = (ImageView) ((ViewGroup) voice).getChildAt(0);
		assertTrue(speaker.getDrawable() instanceof AnimationDrawable);
		// Two seconds of looper time pass, after which the test expects playback done and the
		// speaker back on its still image.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(PrivateMessageListInfo.VoiceState.VoicePlayDone, item(review, 0).voiceState);
		assertEquals(R.drawable.creat_recording_play, shadowOf(speaker.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTextWithAnEmojiIsSentAsAReplyToACommenter() throws Exception {
		// c is 小C's user id, checked later against the reply's target list.
		String c = SignIn.weibo("weibo-c", "小C");
		comment(0, "翅膀怎么折？", null);
		SignIn.weibo("weibo-reader", "读者");
		QuickReviewActivity review = fromList(1);

		// Tapping reply on 小C's row names 小C as the target above the input.
		row(review, 0).findViewById(R.id.replybtn).performClick();
		assertEquals("回复：小C", text(review.getWindow().getDecorView(), R.id.atUserList));
		// The input opens in voice mode, so it is switched to text before the emoji panel is used.
		review.findViewById(R.id.changeToTextBtn).performClick();
		review.findViewById(R.id.emojiBtn).performClick();
		View emojis = review.findViewById(R.id.emojicons);
		assertEquals(View.VISIBLE, emojis.getVisibility());
		GridView grid = HomeScreen.find(emojis, GridView.class);
		grid.performItemClick(null, 0, 0);
		EditText edit = (EditText) review.findViewById(R.id.editText);
		edit.append("看第二步");
		// The expected text is built from the grid's first emoji, the one tapped, followed by the
		// appended words.
		String said = ((Emojicon) grid.getAdapter().getItem(0)).getEmoji() + "看第二步";
		assertEquals(said, edit.getText().toString());
		review.findViewById(R.id.sendButton).performClick();

		// After sending, the input is emptied and the reply target label is hidden.
		assertEquals("", edit.getText().toString());
		assertEquals(View.GONE, review.findViewById(R.id.atUserList).getVisibility());
		// Two comments are expected, 小C's and the reply; index 0 on the server is the newest, the
		// reply.
		Screens.await("the comment on the server", () -> standIn.server().state().comments(workId).size() == 2);
		Records.Comment sent = standIn.server().state().comments(workId).get(0);
		assertEquals(said, sent.content);
		assertEquals(Arrays.asList(c), sent.atUserids);
		// The row shows first and reaches MessageNormal only after the server accepts it.
		Screens.await("the comment sent", () -> item(review, 0).messageState == PrivateMessageListInfo.MessageSate.MessageNormal);
		ShadowLooper.idleMainLooper();
		View mine = row(review, 0);
		assertEquals("读者:", text(mine, R.id.userName));
		assertEquals(said, text(mine, R.id.commentText));
		assertEquals("回复:小C", text(mine, R.id.atUserlist));
		assertEquals("刚刚", text(mine, R.id.commentTime));
		// the author and the user replied to hear of it in their message centres
		assertTrue(standIn.server().state().notices(author).stream().anyMatch(n -> n.msgtype == 4 && said.equals(n.text)));
		assertTrue(standIn.server().state().notices(c).stream().anyMatch(n -> n.msgtype == 4 && ("@你：" + said).equals(n.text)));
	}

	@Test
	public void aCommentTheServerRefusesIsMarkedAndSentAgainOnATap() throws Exception {
		SignIn.weibo("weibo-reader", "读者");
		// The list starts empty, so the sent comment will be row 0 and the only row.
		QuickReviewActivity review = fromList(0);
		Handler send = standIn.server().registry().get("3006");
		AtomicInteger refused = new AtomicInteger();
		// Only the first send is refused with "服务器忙"; later ones go to the kept handler, which is
		// the counting wrapper set up before the test.
		standIn.server().register("3006", (r, s) -> refused.getAndIncrement() == 0 ? Replies.fail("服务器忙") : send.handle(r, s));
		review.findViewById(R.id.changeToTextBtn).performClick();
		((EditText) review.findViewById(R.id.editText)).setText("折得真好");
		review.findViewById(R.id.sendButton).performClick();

		// The refused row stays in the list, marked as failed, with a hint popup.
		Screens.await("the refusal", () -> item(review, 0).messageState == PrivateMessageListInfo.MessageSate.MessageSendFail);
		ShadowLooper.idleMainLooper();
		assertEquals("网络状况很糟啊\n换个姿势试试吧", latestHint());
		View failed = row(review, 0).findViewById(R.id.messageFailText);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertTrue(standIn.server().state().comments(workId).isEmpty());

		// Tapping the failure mark resends the same text; the row is reused, so the count stays at
		// 1.
		failed.performClick();
		Screens.await("the comment sent again", () -> standIn.server().state().comments(workId).size() == 1);
		assertEquals("折得真好", standIn.server().state().comments(workId).get(0).content);
		Screens.await("the row sent", () -> item(review, 0).messageState == PrivateMessageListInfo.MessageSate.MessageNormal);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, row(review, 0).findViewById(R.id.messageFailText).getVisibility());
		assertEquals(1, adapter(review).getCount());
	}

	@Test
	public void aRecordedVoiceIsSentWithItsLengthAndATooShortOneIsNot() throws Exception {
		SignIn.weibo("weibo-reader", "读者");
		QuickReviewActivity review = fromList(0);
		// With no comments the empty image is shown; after the voice is sent it is hidden again.
		assertEquals(View.VISIBLE, review.findViewById(R.id.noCommentImage).getVisibility());

		// One second is too short: a hint appears and no row is added, and the count of sends
		// stays 0.
		record(review, 1);
		assertEquals("时间过短\n未被保存", latestHint());
		assertEquals(0, adapter(review).getCount());

		record(review, 3);
		Screens.await("the voice on the server", () -> standIn.server().state().comments(workId).size() == 1);
		Records.Comment sent = standIn.server().state().comments(workId).get(0);
		// Type 1 marks a voice; its content is the recorded length, 3 seconds.
		assertEquals(1, sent.type);
		assertEquals("3", sent.content);
		assertEquals("#!AMR voice of 读者", LocalFiles.fetch(sent.audioPath));
		Screens.await("the voice sent", () -> item(review, 0).messageState == PrivateMessageListInfo.MessageSate.MessageNormal);
		ShadowLooper.idleMainLooper();
		View voice = row(review, 0).findViewById(R.id.audio_play_time_animation);
		assertEquals(View.VISIBLE, voice.getVisibility());
		assertEquals("3\"", ((TextView) ((ViewGroup) voice).getChildAt(1)).getText().toString());
		assertEquals(View.GONE, review.findViewById(R.id.noCommentImage).getVisibility());
		// Only the three-second voice reached the server; the one-second try never did.
		assertEquals(1, sends.get());
	}

	@Test
	public void aVoiceRecordedAfterACancelledOneIsSent() throws Exception {
		SignIn.weibo("weibo-reader", "读者");
		QuickReviewActivity review = fromList(0);
		View button = review.findViewById(R.id.audio_img_bg);
		long down = SystemClock.uptimeMillis();
		// Down at y 10, moved to y 400 away from the button, and released there, all at the same
		// time: the gesture cancels the recording.
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 10, 400, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 400, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("录音已取消", latestHint());

		// A recording after a cancelled one must still be sent.
		record(review, 3);
		Screens.await("the voice on the server", () -> standIn.server().state().comments(workId).size() == 1);
		assertEquals("3", standIn.server().state().comments(workId).get(0).content);
	}

	@Test
	public void aVoiceCancelledWhileDownloadingIsNotPlayedWhenItArrives() throws Exception {
		SignIn.weibo("weibo-c", "小C");
		comment(1, "4", LocalFiles.write("comment.amr", "voice of 小C").getPath());
		SignIn.weibo("weibo-reader", "读者");
		QuickReviewActivity review = fromList(1);
		View voice = row(review, 0).findViewById(R.id.audio_play_time_animation);
		// The second tap comes while the download is still running.
		voice.performClick(); // downloads
		voice.performClick(); // cancels
		Screens.await("the voice downloaded", () -> item(review, 0).getLocationAudioPath() != null);
		ShadowLooper.idleMainLooper();
		// Once the voice arrives it is kept as downloaded, not played.
		assertEquals(PrivateMessageListInfo.VoiceState.VoiceDownDone, item(review, 0).voiceState);
	}

	@Test
	public void theCommenterDeletesTheirComment() throws Exception {
		SignIn.weibo("weibo-reader", "读者");
		comment(0, "我先占个座", null);
		QuickReviewActivity review = fromList(1);
		// The commenter's own row offers no reply button.
		assertEquals(View.GONE, row(review, 0).findViewById(R.id.replybtn).getVisibility());

		// On the commenter's own comment the only entry is delete, and the row goes at once,
		// before the server's deletion is awaited.
		longPress(row(review, 0), "删除评论");
		assertEquals(0, adapter(review).getCount());
		assertEquals(View.VISIBLE, review.findViewById(R.id.noCommentImage).getVisibility());
		Screens.await("the comment deleted on the server", () -> standIn.server().state().comments(workId).isEmpty());
	}

	@Test
	public void aLongPressOnTheListsHeaderOffersNoMenu() throws Exception {
		SignIn.weibo("weibo-reader", "读者");
		comment(0, "我先占个座", null);
		QuickReviewActivity review = fromList(1);
		// Index -1 gives the child before comment 0, which the assertion checks is at list
		// position 0, the pull-to-refresh header.
		View header = row(review, -1);
		assertEquals("the pull-to-refresh header row", 0, list(review).getPositionForView(header));
		header.performLongClick();
		ShadowLooper.idleMainLooper();
		// The long press on the header must leave the comment in place.
		assertEquals(1, adapter(review).getCount());
	}

	@Test
	public void anotherUsersCommentIsReported() throws Exception {
		SignIn.weibo("weibo-c", "小C");
		comment(0, "广告广告", null);
		String reader = SignIn.weibo("weibo-reader", "读者");
		QuickReviewActivity review = fromList(1);

		// On someone else's comment the only entry is report; the comment stays on the server and
		// in the list.
		longPress(row(review, 0), "举报评论");
		Screens.await("the report's answer", () -> "举报成功！\n我们会尽快处理".equals(latestHint()));
		assertTrue(standIn.server().state().comments(workId).get(0).reportedBy.contains(reader));
		assertEquals(1, adapter(review).getCount());
	}

	@Test
	public void aTextOf500CharactersIsKeptFromBeingSent() throws Exception {
		SignIn.weibo("weibo-reader", "读者");
		QuickReviewActivity review = fromList(0);
		review.findViewById(R.id.changeToTextBtn).performClick();
		EditText edit = (EditText) review.findViewById(R.id.editText);
		// Setting 500 characters already shows the over-limit toast.
		char[] long500 = new char[500];
		Arrays.fill(long500, '长');
		edit.setText(new String(long500));
		assertEquals("字数超出上限", ShadowToast.getTextOfLatestToast());

		// Sending is then refused: the text is kept, no row is added and no request reaches the
		// server.
		review.findViewById(R.id.sendButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(500, edit.getText().length());
		assertEquals(0, adapter(review).getCount());
		assertEquals(0, sends.get());
	}

	@Test
	public void aVisitorReadsTheCommentsButCannotReply() throws Exception {
		SignIn.weibo("weibo-c", "小C");
		comment(0, "翅膀怎么折？", null);
		// The preview is opened as a visitor, with no user signed in by this test after the seed.
		CoursePreviewActivity preview = WorkPreview.asVisitor();
		WorkPreview.page(preview, 1);
		preview.findViewById(R.id.Comments).performClick();
		QuickReviewActivity review = loaded(Screens.next(preview), 1);

		// The visitor gets no input tool, no reply button and a head image that cannot be tapped.
		assertEquals(View.GONE, review.findViewById(R.id.send_message_tool).getVisibility());
		View row = row(review, 0);
		assertEquals("翅膀怎么折？", text(row, R.id.commentText));
		assertEquals(View.GONE, row.findViewById(R.id.replybtn).getVisibility());
		assertFalse(row.findViewById(R.id.headImage).isEnabled());
	}
}
