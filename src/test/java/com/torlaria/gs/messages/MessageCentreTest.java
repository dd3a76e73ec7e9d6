/*
 * Robolectric tests for the message centre on MainActivity and the chat and comment screens its
 * entries open. A test signs users in with SignIn.weibo, lets Others act as the user signed in
 * last toward an earlier one, then signs the receiver in again before openCentre builds
 * MainActivity, so the order of sign-ins decides who sends and who sees. openCentre stores the
 * controller and activity in fields that later helpers such as Views.pull and Screens.next use.
 * Server notices are checked by msgtype: the tests count 1 for operators' notices, 2 for the
 * new-fans entry and 5 for a letter entry.
 */
package com.torlaria.gs.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.QuickReviewActivity;
import com.torlaria.gs.adapter.MessageListAdapter;
import com.torlaria.gs.message.resp.MessageListResult;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.MessageHandlers;
import standin.server.Records;
import standin.server.Replies;
import standin.server.ServerState;

/** The message centre: left menu entry 4 of the main screen, MyMessageFragment on 3004/3005. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Kept so a test can pause, stop, restart and resume the activity.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity main;

	/** Opens the main screen of the user signed in now, and its message centre from the left menu. */
	private ListView openCentre() {
		// setup() runs the activity up to resumed for the user signed in at that moment, so the
		// last SignIn must come before this call.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.btn_menu).performClick();
		// The menu button shows the left menu as a popup held in main.dlg; its message button
		// switches to the centre.
		main.dlg.getContentView().findViewById(R.id.messageBtn).performClick();
		assertEquals("消息", ((TextView) main.findViewById(R.id.my_title)).getText().toString());
		// The centre's list is added after the tap, so the test waits for it to exist before
		// reading it.
		Screens.await("the message centre", () -> main.findViewById(R.id.listview) != null);
		return Views.list(main);
	}

	@Test
	public void aFollowAndALetterReachTheUserAndTheLetterOpensTheChat() {
		String a = SignIn.weibo("centre-a", "小A");
		String b = SignIn.weibo("centre-b", "小B");
		Others.follow(a);
		Others.write(a, "明天一起做蛋糕吗");
		SignIn.weibo("centre-a", "小A");

		ListView list = openCentre();
		View letter = Views.awaitRow(list, "明天一起做蛋糕吗");
		assertTrue(Views.shows(letter, "小B"));
		assertTrue(Views.shows(Views.row(list, "新粉丝"), "小B"));
		// The welcome notice every new user gets sits in the same list as the follow and the
		// letter.
		assertTrue(Views.shows(list, welcome()));
		// The empty-list image stays hidden because the list has entries.
		assertEquals(View.GONE, main.findViewById(R.id.defaultImage).getVisibility());

		Views.tap(list, letter);
		PrivateMessageActivity chat = Screens.next(main);
		// The chat is opened on the letter's sender, 小B.
		assertEquals(b, chat.getIntent().getStringExtra("userId"));
		assertEquals("小B", ((TextView) chat.findViewById(R.id.my_title)).getText().toString());
		Views.awaitRow(Views.list(chat), "明天一起做蛋糕吗");
	}

	@Test
	public void aCommentOpensTheWorksCommentsAndALikeOpensNothing() throws Exception {
		String a = SignIn.weibo("centre-a", "小A");
		String work = PublishedWork.publish("折纸小船");
		SignIn.weibo("centre-b", "小B");
		Others.comment(work, "船头折得真好");
		Others.like(work);
		SignIn.weibo("centre-a", "小A");

		ListView list = openCentre();
		View like = Views.awaitRow(list, "赞了你的作品《折纸小船》");
		// Drains the screens already started, so the assertNull below sees only what the like's
		// tap starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens started before (the sign-in's)
		}
		Views.tap(list, like);
		assertNull(shadowOf(main).getNextStartedActivity());

		Views.tap(list, Views.row(list, "船头折得真好"));
		QuickReviewActivity review = Screens.next(main);
		assertEquals("评论", ((TextView) review.findViewById(R.id.my_title)).getText().toString());
		Views.awaitRow(Views.list(review), "船头折得真好");
	}

	@Test
	public void aLongPressDeletesAnEntryOnTheServerToo() {
		String a = SignIn.weibo("centre-a", "小A");
		String b = SignIn.weibo("centre-b", "小B");
		Others.follow(a);
		Others.write(a, "你好");
		SignIn.weibo("centre-c", "小C");
		Others.follow(a);
		SignIn.weibo("centre-a", "小A");

		ListView list = openCentre();
		// the two new fans are one entry; it goes with the ids of both
		View fans = Views.awaitRow(list, "新粉丝");
		Views.longPress(fans, "删除信息");
		// Both fans notices, msgtype 2, must be gone from 小A's notices on the server.
		Screens.await("the fans entry deleted on the server", () -> count(a, 2) == 0);
		assertEquals("删除成功！", Views.latestHint());
		assertNull(Views.row(list, "新粉丝"));

		Views.longPress(Views.row(list, "你好"), "删除信息");
		Screens.await("the letter entry deleted on the server", () -> count(a, 5) == 0);
		assertNull(Views.row(list, "你好"));
		// Other notices, such as the welcome one, remain after both deletions.
		assertFalse(standIn.server().state().notices(a).isEmpty());
		assertTrue(Views.shows(list, welcome()));
		// the letter itself stays in the chat
		assertEquals(1, standIn.server().state().conversation(a, b).size());
	}

	@Test
	public void aLongPressOnTheListsHeaderDeletesNothing() {
		String a = SignIn.weibo("centre-a", "小A");
		SignIn.weibo("centre-b", "小B");
		Others.write(a, "你好");
		SignIn.weibo("centre-a", "小A");

		ListView list = openCentre();
		Views.awaitRow(list, "你好");
		// Position 0 is the pull-to-refresh header, not a message.
		assertEquals("the pull-to-refresh header row", 0, list.getPositionForView(list.getChildAt(0)));
		Views.longPress(list.getChildAt(0), "删除信息");
		assertTrue(Views.shows(list, "你好"));
		// The letter's notice, msgtype 5, is still on the server.
		assertEquals(1, count(a, 5));
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownReloadsTheFirst() throws Exception {
		// Page size is 20, so the 21 notices fill one page with one notice left over.
		String a = signInWithTwentyOneNotices();
		long now = ServerState.now();
		ListView list = openCentre();
		Views.awaitRow(list, "通知0");
		// The same adapter is kept across the pull up, since new rows are appended to it.
		MessageListAdapter page = adapter(list);
		assertEquals(20, page.getCount());

		Views.pull(main, false);
		Screens.await("the next page", () -> page.getCount() == 21);
		// The 21st item is 通知20, the oldest, because the list runs newest first.
		assertEquals("通知20", ((MessageListResult.Message) page.getItem(20)).getMsgbody().getText());

		// A time 100 above now makes this the newest notice, above 通知0.
		notice(a, "新通知", now + 100);
		Views.pull(main, true);
		Views.awaitRow(list, "新通知");
		// The pull down replaces the list with a fresh first page of 20 rather than adding to it,
		// so the adapter is looked up again.
		assertEquals(20, adapter(list).getCount());
		assertEquals("新通知", ((MessageListResult.Message) adapter(list).getItem(0)).getMsgbody().getText());
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgainOnTheNextPullUp() {
		signInWithTwentyOneNotices();
		ListView list = openCentre();
		Views.awaitRow(list, "通知0");
		MessageListAdapter page = adapter(list);

		AtomicInteger asked = new AtomicInteger();
		// Only the first "3004" request after this line fails; later ones go to the normal
		// handler.
		standIn.server().register("3004", (r, s) -> asked.incrementAndGet() == 1 ? Replies.fail("服务器忙") : MessageHandlers.centre(r, s));
		Views.pull(main, false);
		Screens.await("the failed page", () -> asked.get() == 1);
		Views.pull(main, false);
		// Reaching 21 on the second pull shows page 2 was asked for again; had it been skipped,
		// page 3 would be empty and the count would stay 20.
		Screens.await("the next page", () -> page.getCount() == 21);
	}

	@Test
	public void comingBackToTheCentreAfterPagingShowsTheFirstPageOnce() {
		signInWithTwentyOneNotices();
		ListView list = openCentre();
		Views.awaitRow(list, "通知0");
		Views.pull(main, false);
		Screens.await("the next page", () -> adapter(list).getCount() == 21);

		controller.pause().stop(); // e.g. Home, then back to the app
		controller.restart().resume();
		Screens.await("the reload", () -> true);
		// The reload on resume must leave exactly one first page: 20 rows, not 21 kept from paging
		// and not 40.
		assertEquals(20, adapter(Views.list(main)).getCount());
	}

	/** Signs in 小A, whose message centre then holds only 21 operators' notices, 通知0 (the latest) to 通知20. */
	private String signInWithTwentyOneNotices() {
		String a = SignIn.weibo("centre-a", "小A");
		long now = ServerState.now();
		// Clears every notice, the welcome one included, so only the 21 below remain.
		standIn.server().state().removeNotices(n -> true);
		for (int i = 0; i <= 20; i++) {
			// Times fall as i grows, from now - 100 for 通知0 to now - 120 for 通知20.
			notice(a, "通知" + i, now - 100 - i);
		}
		return a;
	}

	/** The operators' welcome notice every new user gets (data file). */
	private String welcome() {
		// Reads the text of the first entry of the server's "notices" data array.
		return standIn.server().state().dataArray("notices").getJSONObject(0).getString("text");
	}

	private static MessageListAdapter adapter(ListView list) {
		// The list's header wraps the adapter in a HeaderViewListAdapter, so the message adapter
		// is unwrapped.
		return (MessageListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** An operators' notice (msgtype 1) in the user's message centre. */
	private void notice(String owner, String text, long time) {
		Records.Notice n = new Records.Notice();
		n.owner = owner;
		n.msgtype = 1;
		n.title = "高手小助手";
		n.text = text;
		n.time = time;
		standIn.server().state().addNotice(n);
	}

	/**
	 * Counts the owner's notices of one msgtype; an owner with none gives 0.
	 */
	private int count(String owner, int msgtype) {
		int n = 0;
		for (Records.Notice notice : standIn.server().state().notices(owner)) {
			if (notice.msgtype == msgtype) {
				n++;
			}
		}
		return n;
	}
}
