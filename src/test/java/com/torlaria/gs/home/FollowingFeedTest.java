/*
 * Checks the Following page of MainActivity. With followed users it lists their works; with none
 * it shows a grid of interests whose picks are sent to the server and then fill the feed. Before
 * each test, one author and three works in two sorts are added to the server, and 3002 and 3023
 * requests are recorded where the feed or the picks must be inspected. The page is reached through
 * the attention tab, and rows are counted on the adapter that the pull-to-refresh list wraps.
 */
package com.torlaria.gs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.view.refreshview.AttentionRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Following, FirstFragment's page 1: the works of followed users, or the interests to pick when there are none. */
@RunWith(RobolectricTestRunner.class)
public class FollowingFeedTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Before
	public void works() {
		HomeScreen.author(standIn.server(), "500", "阿梅");
		HomeScreen.work(standIn.server(), "20001", "500", "美食", "家常菜", 1000);
		HomeScreen.work(standIn.server(), "20002", "500", "手工", "折纸", 1001);
		HomeScreen.work(standIn.server(), "20003", "500", "手工", "编织", 1002);
	}

	private static AttentionRefreshListView following(MainActivity main) {
		// Clicking the tab is what creates the page, so the view is looked up inside main_frame
		// afterwards.
		main.findViewById(R.id.attention).performClick();
		return HomeScreen.find(main.findViewById(R.id.main_frame), AttentionRefreshListView.class);
	}

	private static int rows(AttentionRefreshListView following) {
		ListView list = ((PullToRefreshListView) following.findViewById(R.id.attentionList)).getRefreshableView();
		// The list's adapter is a HeaderViewListAdapter, and the wrapped adapter counts works
		// without headers or footers.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void worksOfFollowedUsersAreListedAndTheNewestTimeKept() {
		String me = SignIn.weibo("wb-follower", "小林");
		// The follow is written straight into the server state before the screen opens, so the
		// first load already sees it.
		standIn.server().state().user(me).following.put("500", 1L);
		AttentionRefreshListView following = following(HomeScreen.main().get());
		Screens.await("the following feed", () -> rows(following) == 3);
		assertEquals(View.GONE, following.findViewById(R.id.nothingAtttionView).getVisibility());
		// what 3034 later counts as new
		assertEquals(1002, AppContext.getLastDynamicTime(following.getContext()));
	}

	@Test
	public void withNobodyFollowedTheInterestsPickedAreFollowedAndTheirWorksShown() {
		List<JSONObject> feeds = HomeScreen.record(standIn.server(), "3002");
		List<JSONObject> picks = HomeScreen.record(standIn.server(), "3023");
		MainActivity main = HomeScreen.open("wb-newcomer", "小林").get();
		AttentionRefreshListView following = following(main);
		View nothing = following.findViewById(R.id.nothingAtttionView);
		StaggeredGridView interests = (StaggeredGridView) following.findViewById(R.id.attentionGridView);
		Screens.await("the interests", () -> nothing.getVisibility() == View.VISIBLE && interests.getAdapter().getCount() > 0);
		// The feed request went out with location 4.
		assertEquals(4, feeds.get(0).getIntValue("location"));
		assertEquals(standIn.server().state().dataArray("worksorts").size(), interests.getAdapter().getCount());

		View ok = following.findViewById(R.id.okBtn);
		assertFalse(ok.isEnabled());
		HomeScreen.layout(interests, 1600);
		View craft = null;
		for (View mask : HomeScreen.withId(interests, R.id.attentionImageMask)) {
			// The mask at position 1 is the interest whose name is sent later, as the sortnames
			// check shows.
			if (Integer.valueOf(1).equals(mask.getTag(R.id.position))) {
				craft = mask;
			}
		}
		// Each tap toggles the pick: one tap enables OK, a second unpicks and disables it, and a
		// third picks again before confirming.
		craft.performClick();
		assertTrue(ok.isEnabled());
		craft.performClick();
		assertFalse("nothing picked, nothing to confirm", ok.isEnabled());
		craft.performClick();
		ok.performClick();

		Screens.await("the picked interests' works", () -> rows(following) == 2);
		// The picks go out as a comma-joined list of names, here a single one.
		assertEquals("手工", picks.get(0).getString("sortnames"));
		assertEquals(View.GONE, nothing.getVisibility());
		assertEquals(Arrays.asList("手工"), standIn.server().state().user(AppContext.getLoginUserId()).sorts);
	}

	@Test
	public void anInterestChosenOnAWorkIsShownAndCountedAsPicked() {
		List<JSONObject> picks = HomeScreen.record(standIn.server(), "3023");
		MainActivity main = HomeScreen.open("wb-newcomer", "小林").get();
		// A stored JSON array of names counts as already picked. Tapping the first mask adds
		// another sort, and the request sends both names.
		AppContext.setSpValue(main, "sp_selected_sort_name", "[\"手工\"]"); // as SelectedStaggeredAdapter writes it
		AttentionRefreshListView following = following(main);
		StaggeredGridView interests = (StaggeredGridView) following.findViewById(R.id.attentionGridView);
		Screens.await("the interests", () -> interests.getAdapter() != null && interests.getAdapter().getCount() > 0);
		HomeScreen.layout(interests, 1600);
		HomeScreen.withId(interests, R.id.attentionImageMask).get(0).performClick(); // 美食
		following.findViewById(R.id.okBtn).performClick();
		Screens.await("the picks sent", () -> picks.size() == 1);
		assertEquals("美食,手工", picks.get(0).getString("sortnames"));
	}
}
