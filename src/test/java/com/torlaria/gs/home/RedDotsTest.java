/*
 * Checks the red dots on MainActivity's title and in its side-menu dialog. Unread counts come from
 * 3034 requests and from the local draft table, and opening messages clears the message dot. The
 * menu dots live in the content view of main.dlg, so btn_menu is clicked before menuDot reads
 * them.
 */
package com.torlaria.gs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.model.RedDotMsgTips;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.User;

/** The red dots of MainActivity and its side menu: unread counts from the stand-in (3034) and the local drafts. */
@RunWith(RobolectricTestRunner.class)
public class RedDotsTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private static int titleDot(MainActivity main) {
		return main.findViewById(R.id.redDot).getVisibility();
	}

	private static int menuDot(MainActivity main, int id) {
		return main.dlg.getContentView().findViewById(id).getVisibility();
	}

	@Before
	public void noDotsYet() {
		// the dots' counts are statics of the app, which outlive a test
		RedDotMsgTips.setMessage(0);
		// All four counts are reset, so a dot lit by any earlier test cannot make this one pass.
		RedDotMsgTips.setDraftNum(0);
		RedDotMsgTips.setNewFans(0);
		RedDotMsgTips.setDynamicNum(0);
	}

	@Test
	public void unreadMessagesAndDraftsLightTheDotsAndMessagesClearTheirs() {
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3034");
		String me = SignIn.weibo("wb-dots", "小林");
		// One empty work row for this user counts as one draft, which the wait below expects as
		// getDraftNum() == 1.
		AppContext.mTorlariaHelper.insertNullWorkInfoIntoTable(me);
		// the stand-in's welcome notice is unread
		MainActivity main = HomeScreen.main().get();
		Screens.await("unread counts", () -> !asked.isEmpty() && RedDotMsgTips.isMessageTips() && RedDotMsgTips.getDraftNum() == 1);
		assertEquals(View.VISIBLE, titleDot(main));

		main.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, menuDot(main, R.id.redDot));
		assertEquals("a draft marks the me entry", View.VISIBLE, menuDot(main, R.id.headDot));
		main.dlg.getContentView().findViewById(R.id.messageBtn).performClick();
		// The menu's message dot goes INVISIBLE when cleared, while the title dot in the other
		// test is GONE when off.
		assertEquals(View.INVISIBLE, menuDot(main, R.id.redDot));
		assertFalse(RedDotMsgTips.isMessageTips());
	}

	@Test
	public void withNothingNewTheTitleDotIsOffUntilAFanComes() {
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3034");
		String me = SignIn.weibo("wb-quiet", "小林");
		// Removing every notice leaves nothing unread, so the first count request lights no dot.
		standIn.server().state().removeNotices(n -> true);
		ActivityController<MainActivity> controller = HomeScreen.main();
		MainActivity main = controller.get();
		Screens.await("unread counts", () -> asked.size() == 1 && !RedDotMsgTips.isTitleMenuTips());
		assertEquals(View.GONE, titleDot(main));

		User fan = HomeScreen.author(standIn.server(), "600", "粉丝");
		// The follow time is in seconds since the epoch; this entry makes the next count report a
		// new fan.
		fan.following.put(me, System.currentTimeMillis() / 1000);
		// Pausing and resuming sends the count request again, which the wait sees as a second
		// recorded request.
		controller.pause().resume();
		Screens.await("unread counts again", () -> asked.size() == 2 && RedDotMsgTips.hasNewFans());
		assertEquals(View.VISIBLE, titleDot(main));
		main.findViewById(R.id.btn_menu).performClick();
		assertEquals("a new fan marks the me entry", View.VISIBLE, menuDot(main, R.id.headDot));
	}
}
