/*
 * Exercises the leaderboard's three tabs inside MainActivity against the server held by standIn.
 * setUp creates an author with one work and a nearby user, supplies a location fix through system
 * properties read by LocationClient, and records every request with code 3019 into asked. Each
 * tab's request carries a location field, 1 for heat, 2 for potential and 3 for nearby, checked in
 * the order the tabs are first shown; the nearby request also carries the coordinates. Tabs are
 * switched with TabHost.setCurrentTab, and rows are counted from the adapter or read from a
 * laid-out grid.
 */
package com.torlaria.gs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.UserTopListActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.view.refreshview.PeopleTabPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.User;

/** The leaderboard (UserTopListActivity, a fragment of MainActivity): from discover's card and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Bodies of the 3019 requests in the order they reached the server.
	 */
	private List<JSONObject> asked;

	@Before
	public void users() {
		// The fix is given through system properties; the @After method clears them so later tests
		// start without one.
		System.setProperty(LocationClient.LATITUDE_PROPERTY, "31.2");
		System.setProperty(LocationClient.LONGITUDE_PROPERTY, "121.4");
		HomeScreen.author(standIn.server(), "500", "阿梅");
		HomeScreen.work(standIn.server(), "20001", "500", "美食", "家常菜", 1000);
		User near = HomeScreen.author(standIn.server(), "501", "邻居");
		// About 0.001 degrees from the fix, so this user is the one the nearby tab lists.
		near.latitude = 31.201;
		near.longitude = 121.401;
		asked = HomeScreen.record(standIn.server(), "3019");
	}

	@After
	public void noFix() {
		System.clearProperty(LocationClient.LATITUDE_PROPERTY);
		System.clearProperty(LocationClient.LONGITUDE_PROPERTY);
	}

	private static PeopleTabPullToRefreshView list(MainActivity main, int id) {
		return (PeopleTabPullToRefreshView) main.findViewById(id);
	}

	private static int count(MainActivity main, int id) {
		// Counts adapter rows, which exist before any layout; reading names needs the grid laid
		// out instead.
		return list(main, id).getRefreshableView().getAdapter().getCount();
	}

	private static List<String> names(MainActivity main, int id) {
		StaggeredGridView grid = list(main, id).getRefreshableView();
		// Lays the grid out 1600 pixels high so row views exist to read userName from.
		HomeScreen.layout(grid, 1600);
		List<String> names = new ArrayList<String>();
		for (View v : HomeScreen.withId(grid, R.id.userName)) {
			names.add(((TextView) v).getText().toString());
		}
		return names;
	}

	/** What a tap on a tab's indicator does (Robolectric's TabHost keeps no indicator views to tap). */
	private static void tab(MainActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
	}

	@Test
	public void theLeaderboardCardShowsTheLeaderboardOnTheMainScreen() {
		MainActivity main = HomeScreen.open("wb-card5", "小林").get();
		HomeScreen.tapCard(main, 5);
		// The card swaps a fragment into main_frame instead of starting an activity.
		assertNull("no screen of its own", shadowOf(main).getNextStartedActivity());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof UserTopListActivity);
		assertEquals("排行榜", ((TextView) main.findViewById(R.id.my_title)).getText().toString());
		Screens.await("the heat list", () -> count(main, R.id.heatList) == 1);
		// Heat is the tab shown first, so the first request carries location 1.
		assertEquals(1, asked.get(0).getIntValue("location"));
		assertEquals("[阿梅]", names(main, R.id.heatList).toString());
	}

	@Test
	public void heatPotentialAndNearbyListTheirUsersAndAUserOpensTheProfile() {
		MainActivity main = HomeScreen.open("wb-top", "小林").get();
		// Waits until the fix is stored as the lat preference, so the nearby request later carries
		// it.
		Screens.await("a fix", () -> "31.2".equals(AppContext.getSpValue(main, "lat")));
		HomeScreen.menu(main, R.id.userTopListBtn);
		Screens.await("heat", () -> count(main, R.id.heatList) == 1);
		// Tab index 0 is potential, 1 heat and 2 nearby; each first visit sends one more request,
		// so asked grows to 2 and then 3.
		tab(main, 0);
		Screens.await("potential", () -> asked.size() == 2 && count(main, R.id.potencialList) == 1);
		assertEquals(2, asked.get(1).getIntValue("location"));
		tab(main, 2);
		Screens.await("nearby", () -> asked.size() == 3 && count(main, R.id.nearlylList) == 1);
		assertEquals(3, asked.get(2).getIntValue("location"));
		// The coordinates sent are those of the fix, not those of the nearby user.
		assertEquals(31.2, asked.get(2).getDoubleValue("latitude"), 1e-9);
		assertEquals(121.4, asked.get(2).getDoubleValue("longtitude"), 1e-9);
		assertEquals("[邻居]", names(main, R.id.nearlylList).toString());

		tab(main, 1);
		// Called only so the heat grid is laid out and its img views exist to be clicked.
		names(main, R.id.heatList);
		HomeScreen.withId(list(main, R.id.heatList), R.id.img).get(0).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(NewMyInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the author's id, 500, as userId.
		assertEquals("500", profile.getStringExtra("userId"));
	}

	@Test
	public void withGpsOffNearbyOffersTheLocationSettingsUntilToldNotTo() {
		Context app = RuntimeEnvironment.getApplication();
		// With the GPS provider disabled, opening the nearby tab shows an offer to open the
		// location settings.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = HomeScreen.open("wb-gps", "小林").get();
		HomeScreen.menu(main, R.id.userTopListBtn);
		tab(main, 2);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting starts the system location settings; the nearby list is still requested, with
		// latitude 0 since there is no fix.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		Screens.await("nearby, without a fix", () -> asked.size() == 2);
		assertEquals(0, asked.get(1).getDoubleValue("latitude"), 0);

		// Going home and back reopens the leaderboard; resetting ShadowAlertDialog clears the
		// recorded dialog, so the next lookup sees only a new one.
		HomeScreen.menu(main, R.id.homeBtn);
		HomeScreen.menu(main, R.id.userTopListBtn);
		ShadowAlertDialog.reset();
		tab(main, 2);
		// Declining the offer is remembered: after one more round home and back, the nearby tab
		// must show no dialog at all.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		HomeScreen.menu(main, R.id.homeBtn);
		HomeScreen.menu(main, R.id.userTopListBtn);
		ShadowAlertDialog.reset();
		tab(main, 2);
		assertNull("不再提示", ShadowAlertDialog.getLatestAlertDialog());
	}
}
