/*
 * Drives WorkGroupListActivity from discover cards 3 and 2 against the server held by standIn. The
 * works card lists the 家常菜 works of author 500 six to a page, asking for pageNum 2 on pull-up, and
 * a work opens CoursePreviewActivity. A page that failed to load must be asked for again on the
 * next pull-up. The users card lists two users whose follow button follows at once but unfollows
 * only after a confirming popup; the result is read back both from the row's tag and from the
 * server's following map.
 */
package com.torlaria.gs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.WorkGroupListActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.ActivityListPageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DiscoverHandlers;
import standin.server.Replies;
import standin.server.User;

/** A topic list (WorkGroupListActivity) from discover's cards: the works (ctype 3) or the users (ctype 2) of an activity. */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private static StaggeredGridView grid(WorkGroupListActivity topic) {
		return ((PullToRefreshStaggeredGridView) topic.findViewById(R.id.workGrid)).getRefreshableView();
	}

	private static int rows(WorkGroupListActivity topic) {
		// The adapter is null until the first page arrives, so rows reports zero instead of
		// throwing.
		return grid(topic).getAdapter() == null ? 0 : grid(topic).getAdapter().getCount();
	}

	@Test
	public void theWorksCardListsTheWorksOfItsTagPageByPageAndOneOpensThePreview() {
		HomeScreen.author(standIn.server(), "500", "阿梅");
		// Seven matching works give a full first page of six and a second page of one.
		for (int i = 0; i < 7; i++) {
			HomeScreen.work(standIn.server(), String.valueOf(20001 + i), "500", "美食", "家常菜", 1000 + i);
		}
		// A work with another category and tag, which the topic must leave out.
		HomeScreen.work(standIn.server(), "20008", "500", "手工", "折纸", 2000);
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3013");
		MainActivity main = HomeScreen.open("wb-topic", "小林").get();
		HomeScreen.tapCard(main, 3);
		WorkGroupListActivity topic = Screens.next(main);
		assertEquals("家常菜专题", ((TextView) topic.findViewById(R.id.titleTxt)).getText().toString());
		Screens.await("page 1", () -> rows(topic) == 6);
		assertEquals("topic_food", asked.get(0).getString("activityid"));
		assertEquals(1, asked.get(0).getIntValue("type"));

		HomeScreen.pull((PullToRefreshStaggeredGridView) topic.findViewById(R.id.workGrid), false);
		Screens.await("page 2", () -> rows(topic) == 7);
		// The pull-up asks for page 2, which brings the one remaining work.
		assertEquals(2, asked.get(1).getIntValue("pageNum"));

		// Laid out 3000 pixels high so all seven rows have views.
		HomeScreen.layout(grid(topic), 3000);
		View first = HomeScreen.withId(grid(topic), R.id.text).get(0);
		// The first row holds 20007, the last of the seven works added.
		assertEquals("作品20007", ((TextView) first).getText().toString());
		((View) first.getParent()).performClick();
		Intent preview = shadowOf(topic).getNextStartedActivity();
		assertEquals(CoursePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("20007", preview.getStringExtra("com.torlaria.gs.common.intent.current.work.id"));
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgainOnTheNextPullUp() {
		HomeScreen.author(standIn.server(), "500", "阿梅");
		for (int i = 0; i < 7; i++) {
			HomeScreen.work(standIn.server(), String.valueOf(20001 + i), "500", "美食", "家常菜", 1000 + i);
		}
		MainActivity main = HomeScreen.open("wb-topic", "小林").get();
		HomeScreen.tapCard(main, 3);
		WorkGroupListActivity topic = Screens.next(main);
		Screens.await("page 1", () -> rows(topic) == 6);

		AtomicInteger asked = new AtomicInteger();
		// Counts the 3013 requests made from here on: the first fails, later ones are served by
		// DiscoverHandlers.listPage.
		standIn.server().register("3013", (r, s) -> asked.incrementAndGet() == 1 ? Replies.fail("服务器忙") : DiscoverHandlers.listPage(r, s));
		PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) topic.findViewById(R.id.workGrid);
		HomeScreen.pull(grid, false);
		// Waits on the counter rather than on rows, since a failed page leaves the count at 6.
		Screens.await("the failed page", () -> asked.get() == 1);
		HomeScreen.pull(grid, false);
		// The second pull-up must ask again and bring the seventh row.
		Screens.await("page 2", () -> rows(topic) == 7);
	}

	@Test
	public void theUsersCardListsItsUsersToFollowAndUnfollowAfterAsking() {
		MainActivity main = HomeScreen.open("wb-masters", "小林").get();
		HomeScreen.tapCard(main, 2);
		WorkGroupListActivity topic = Screens.next(main);
		Screens.await("the users", () -> rows(topic) == 2);
		HomeScreen.layout(grid(topic), 3000);
		List<String> names = new ArrayList<String>();
		for (View v : HomeScreen.withId(grid(topic), R.id.text)) {
			names.add(((TextView) v).getText().toString());
		}
		assertEquals("[高手小助手, 高手美食家]", names.toString());

		// The server's record of the signed-in user, whose following map is checked after each
		// tap.
		User me = standIn.server().state().user(AppContext.getLoginUserId());
		View follow = HomeScreen.withId(grid(topic), R.id.btn).get(0);
		follow.performClick();
		// The row's data object is kept on the button under first_tag; its relation turns 1 once
		// following succeeds and 0 again after the unfollow.
		ActivityListPageResult.getActivityInfo.body shown = (ActivityListPageResult.getActivityInfo.body) follow.getTag(R.id.first_tag);
		Screens.await("following", () -> shown.getRelation() == 1);
		assertTrue(me.following.containsKey("90001"));

		// A second tap on a followed user opens a confirmation popup instead of unfollowing at
		// once.
		follow.performClick();
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(ask.isShowing());
		for (TextView item : HomeScreen.findAll(ask.getContentView(), TextView.class)) {
			if ("确定".equals(item.getText().toString())) {
				item.performClick();
			}
		}
		Screens.await("not following", () -> shown.getRelation() == 0);
		assertFalse(me.following.containsKey("90001"));
		// The other listed user must not have been followed by either tap.
		assertFalse(me.following.containsKey("90002"));
	}
}
