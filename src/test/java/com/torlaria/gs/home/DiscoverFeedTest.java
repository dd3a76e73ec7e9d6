/*
 * Opens MainActivity for a signed-in user and checks the Discover list against the server's data,
 * recording each 3012 request to count reloads. The tests cover the sizes of the banner pager and
 * the card list, a pull-down that asks for page 1 again, the screen each ctype starts from a card
 * or banner, and the title used when a card has no subtitle. HomeScreen helpers lay out, pull and
 * tap the views, so each assertion follows a full round trip through the server.
 */
package com.torlaria.gs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.LevyActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.UserTopListActivity;
import com.torlaria.gs.activity.WebActivity;
import com.torlaria.gs.activity.WorkGroupListActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.ActivityResult3;
import com.torlaria.gs.model.ActivityContentInfo;
import com.torlaria.gs.service.impl.ActivityServiceImpl;
import com.torlaria.gs.view.refreshview.DiscoverRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Discover, FirstFragment's page 0, on the stand-in's banners and cards (data file "toplist" and "activitylist"). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void bannersAndCardsComeFromTheServerAndPullDownReloadsThem() {
		// Recording starts before the screen opens, so the first load is the first entry.
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3012");
		MainActivity main = HomeScreen.open("wb-discover", "小林").get();
		DiscoverRefreshListView discover = HomeScreen.discover(main);
		// The expected counts come from the server's own data, so the test follows whatever the
		// data files hold.
		int cards = standIn.server().state().dataArray("activitylist").size();
		assertEquals(cards, discover.adapter.getCount());
		ViewPager banners = (ViewPager) discover.findViewById(R.id.adv_pager);
		assertEquals(standIn.server().state().dataArray("toplist").size(), banners.getAdapter().getCount());
		// Laying the list out 6000 px tall makes its rows exist as child views, so their titles
		// can be read.
		HomeScreen.layout(discover.getRefreshableView(), 6000);
		List<String> titles = new ArrayList<String>();
		for (View v : HomeScreen.withId(discover, R.id.typeTitle)) {
			titles.add(((TextView) v).getText().toString());
		}
		assertTrue(titles.toString(), titles.contains("家常菜专题") && titles.contains("征集令"));

		assertEquals(1, asked.size());
		HomeScreen.pull(discover, true);
		Screens.await("a reload", () -> asked.size() == 2);
		// The pull-down asks for the first page again, not the next one.
		assertEquals(1, asked.get(1).getIntValue("pageNum"));
		// The adapter count is awaited on its own because the reply lands after the request has
		// been recorded.
		Screens.await("the cards again", () -> discover.adapter.getCount() == cards);
		HomeScreen.layout(discover.getRefreshableView(), 6000);
		// a banner opens the screen of its ctype as a card does (ctype 0: a profile)
		View page = null;
		// The last banner page with ctype 0 is taken, and the data is expected to hold at least
		// one such page.
		for (int i = 0; i < banners.getChildCount(); i++) {
			if (((ActivityContentInfo) banners.getChildAt(i).getTag(R.id.activityinfo)).getCtype() == 0) {
				page = banners.getChildAt(i);
			}
		}
		page.performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(NewMyInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
		// For ctype 0, the banner's activityid is passed on as the profile's userId.
		assertEquals(((ActivityContentInfo) page.getTag(R.id.activityinfo)).getActivityid(), profile.getStringExtra("userId"));
	}

	@Test
	public void aPullDownAfterTheSplashCachedTheCardsAsksTheServer() {
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3012");
		MainActivity main = HomeScreen.open("wb-discover", "小林").get();
		DiscoverRefreshListView discover = HomeScreen.discover(main);
		int cards = discover.adapter.getCount();
		// SplashActivity's task, run after the background sign-in, leaves the first page in the app's cache
		AppContext.setParameter("activityResult",
				new ActivityServiceImpl().getThirdLevelActivity(main, 1, true).getValue(ActivityResult3.class));
		int before = asked.size();
		HomeScreen.pull(discover, true);
		Screens.await("a reload", () -> asked.size() == before + 1);
		assertEquals(cards, discover.adapter.getCount());
	}

	@Test
	public void eachCardOpensTheScreenOfItsCtype() {
		ActivityController<MainActivity> controller = HomeScreen.open("wb-cards", "小林");
		MainActivity main = controller.get();
		// The array is indexed by ctype. The null at 5 marks the case that opens a fragment
		// instead of a screen, which is checked after the loop.
		Class<?>[] screens = { NewMyInfoFragmentActivity.class, CoursePreviewActivity.class, WorkGroupListActivity.class,
				WorkGroupListActivity.class, LevyActivity.class, null, WebActivity.class };
		for (int ctype = 0; ctype < screens.length; ctype++) {
			if (screens[ctype] == null) {
				continue;
			}
			ActivityContentInfo card = HomeScreen.tapCard(main, ctype);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals("ctype " + ctype, screens[ctype].getName(), started.getComponent().getClassName());
			// Both topic ctypes start WorkGroupListActivity. They are told apart by a listType
			// equal to the ctype, and both are given the card's activityid.
			if (ctype == 2 || ctype == 3) {
				assertEquals(ctype, started.getIntExtra("listType", -1));
				assertEquals(card.getActivityid(), started.getStringExtra("activityID"));
			}
			// Going back before the next tap leaves Discover on top again.
			HomeScreen.back(controller);
		}

		// ctype 5: the leaderboard, a fragment of this screen
		HomeScreen.tapCard(main, 5);
		// No new activity is started. The leaderboard fragment fills main_frame, and the title
		// changes with it.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(UserTopListActivity.class, main.getSupportFragmentManager().findFragmentById(R.id.main_frame).getClass());
		assertEquals("排行榜", ((TextView) main.findViewById(R.id.my_title)).getText().toString());
	}

	@Test
	public void aTwoImageCardWithoutSubtitleOpensItsTopicUnderTheDefaultTitle() {
		// Removes the subtitle of the first item of the second card before the screen loads the
		// data.
		standIn.server().state().data().getJSONArray("activitylist").getJSONObject(1)
				.getJSONArray("activitycontent").getJSONObject(0).remove("subtitle");
		MainActivity main = HomeScreen.open("wb-nosub", "小林").get();
		HomeScreen.tapCard(main, 2);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(WorkGroupListActivity.class.getName(), started.getComponent().getClassName());
		// Without a subtitle, the title extra falls back to a fixed default.
		assertEquals("专题", started.getStringExtra("title"));
	}
}
