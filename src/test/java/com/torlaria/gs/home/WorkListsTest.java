/*
 * Robolectric tests for the works lists reached from the main screen's recommend menu entry. Each
 * test stores an author and works on the server that standIn gives, records the "3002" requests
 * the app sends, and opens MainActivity through HomeScreen. It then taps tabs, the category picker
 * on the title, or pull gestures. Screens.await holds the test until an adapter reaches the
 * expected count. The recorded requests fill the asked list in the order they were sent, so its
 * indices check both which request came and its location, sorts or pageNum field.
 */
package com.torlaria.gs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.view.refreshview.WorkRefreshListView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The works lists (MainPageFragment, side menu "works"): potential, heat and latest, and their categories. */
@RunWith(RobolectricTestRunner.class)
public class WorkListsTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own rule and
	 * server state.
	 */
	@Rule
	public StandInRule standIn = new StandInRule();

	/** count works of the author 500, the first two of 美食 and the rest of 手工, made one second apart. */
	private void works(int count) {
		// The works below name this author by the id "500".
		HomeScreen.author(standIn.server(), "500", "阿梅");
		for (int i = 0; i < count; i++) {
			// Ids run 20001, 20002, … and times 1000, 1001, …, so the last work is the newest:
			// with 3 works, 20003 has time 1002. The first two are 美食, so 5 works give 2 美食 and 3
			// 手工.
			HomeScreen.work(standIn.server(), String.valueOf(20001 + i), "500", i < 2 ? "美食" : "手工", "", 1000 + i);
		}
	}

	/**
	 * Tests read index 0 as potential, 1 as heat and 2 as latest, and the first test asserts there
	 * are three.
	 */
	private static List<WorkRefreshListView> lists(MainActivity main) {
		return HomeScreen.findAll(main.findViewById(R.id.fragment_manager), WorkRefreshListView.class);
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.my_title)).getText().toString();
	}

	/** Taps the title, picks the category at this place of SuperPopWindow (0 "全部") and confirms. */
	private static void pickCategory(MainActivity main, int position) {
		// The tap opens the picker as a PopupWindow, which the application's shadow reports as its
		// latest popup.
		main.findViewById(R.id.titleLayout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.super_gridView);
		// Laying the content out at 800 pixels creates the grid's child views; without it
		// getChildAt returns null. Position is used both as child index and item position, so it
		// holds only while the picked row is among the laid-out ones.
		HomeScreen.layout(popup.getContentView(), 800);
		grid.performItemClick(grid.getChildAt(position), position, position);
		popup.getContentView().findViewById(R.id.okBtn).performClick();
	}

	/**
	 * Only the potential list loads at first; heat and latest load when their tabs are tapped.
	 */
	@Test
	public void potentialHeatAndLatestLoadAsTheirTabsOpenAndAWorkOpensThePreview() {
		works(3);
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3002");
		MainActivity main = HomeScreen.open("wb-works", "小林").get();
		HomeScreen.menu(main, R.id.recommendBtn);
		List<WorkRefreshListView> lists = lists(main);
		assertEquals(3, lists.size());
		Screens.await("potential", () -> lists.get(0).adapter.getCount() == 3);
		// Exactly one request so far, with location 2 for potential.
		assertEquals(1, asked.size());
		assertEquals(2, asked.get(0).getIntValue("location"));

		main.findViewById(R.id.heat).performClick();
		Screens.await("heat", () -> lists.get(1).adapter.getCount() == 3);
		main.findViewById(R.id.latest).performClick();
		Screens.await("latest", () -> lists.get(2).adapter.getCount() == 3);
		// Heat asked with location 3 and latest with location 1, in the order the tabs were
		// tapped.
		assertEquals(3, asked.get(1).getIntValue("location"));
		assertEquals(1, asked.get(2).getIntValue("location"));
		// 20003 has the largest time, 1002, so the latest list puts it first.
		assertEquals("the newest first", "20003", lists.get(2).adapter.getmDatas().get(0).getWorkid());

		// Laying the list out at 1600 creates its rows, so withId can find the first row's click
		// image, which belongs to 20003.
		HomeScreen.layout(lists.get(2).getRefreshableView(), 1600);
		HomeScreen.withId(lists.get(2), R.id.clickImage).get(0).performClick();
		Intent preview = shadowOf(main).getNextStartedActivity();
		assertEquals(CoursePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("20003", preview.getStringExtra("com.torlaria.gs.common.intent.current.work.id"));
	}

	/**
	 * With 5 works, 美食 holds 20001 and 20002 and 全部 holds all five.
	 */
	@Test
	public void aCategoryPickedOnTheTitleFiltersTheListShownAndTheTabsOpenedLater() {
		works(5);
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3002");
		MainActivity main = HomeScreen.open("wb-sorts", "小林").get();
		HomeScreen.menu(main, R.id.recommendBtn);
		List<WorkRefreshListView> lists = lists(main);
		Screens.await("potential", () -> lists.get(0).adapter.getCount() == 5);

		// Position 1 is the first category after 全部 at 0, here 美食.
		pickCategory(main, 1);
		// The pick reloads only the list shown, potential, giving one more request and 2 works.
		Screens.await("potential of 美食", () -> asked.size() == 2 && lists.get(0).adapter.getCount() == 2);
		assertEquals("美食", asked.get(1).getString("sorts"));
		assertEquals("美食", title(main));
		main.findViewById(R.id.heat).performClick();
		// Heat, opened after the pick, is asked with the same category without another pick.
		Screens.await("heat of 美食", () -> asked.size() == 3 && lists.get(1).adapter.getCount() == 2);
		assertEquals("美食", asked.get(2).getString("sorts"));

		// Picking 全部 while heat is shown reloads heat, not potential: the fourth request asks with
		// an empty sorts and gets all 5 works.
		pickCategory(main, 0);
		Screens.await("heat of all", () -> asked.size() == 4 && lists.get(1).adapter.getCount() == 5);
		assertEquals("", asked.get(3).getString("sorts"));
		assertEquals("全部", title(main));
	}

	@Test
	public void theChosenCategoryStaysMarkedWhenThePickerScrollsAwayAndBack() {
		// The added categories sit in the server's "worksorts" data before the screen opens, so
		// the picker lists them.
		for (int i = 0; i < 13; i++) { // enough categories for the picker to scroll
			standIn.server().state().data().getJSONArray("worksorts").add(new JSONObject().fluentPut("sortname", "类" + i));
		}
		MainActivity main = HomeScreen.open("wb-pick", "小林").get();
		HomeScreen.menu(main, R.id.recommendBtn);
		main.findViewById(R.id.titleLayout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.super_gridView);
		// A 120-pixel grid shows only a few rows, so scrolling two rows down moves the first row
		// off the screen and scrolling back binds it again.
		HomeScreen.layout(grid, 120);
		int row = grid.getChildAt(0).getHeight();
		grid.scrollListBy(row * 2);
		grid.scrollListBy(-row * 2);
		TextView all = (TextView) grid.getChildAt(0).findViewById(R.id.sort_text);
		assertEquals("全部", all.getText().toString());
		// 全部, the category chosen when nothing was picked, must still carry the main_blue
		// highlight after being bound again.
		assertEquals(main.getResources().getColor(R.color.main_blue), all.getCurrentTextColor());
	}

	@Test
	public void pullUpLoadsTheNextPageAndPullDownStartsAgain() {
		// 60 works make a full first page of 50 and a second page of 10.
		works(60);
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3002");
		MainActivity main = HomeScreen.open("wb-pages", "小林").get();
		HomeScreen.menu(main, R.id.recommendBtn);
		WorkRefreshListView potential = lists(main).get(0);
		Screens.await("page 1", () -> potential.adapter.getCount() == 50);

		// false is the pull up that asks page 2: the 10 works are appended to the 50 already
		// there.
		HomeScreen.pull(potential, false);
		Screens.await("page 2", () -> potential.adapter.getCount() == 60);
		assertEquals(2, asked.get(1).getIntValue("pageNum"));
		// true is the pull down: page 1 is asked again and replaces the list, so the count falls
		// back from 60 to 50.
		HomeScreen.pull(potential, true);
		Screens.await("page 1 again", () -> asked.size() == 3 && potential.adapter.getCount() == 50);
		assertEquals(1, asked.get(2).getIntValue("pageNum"));
	}

	@Test
	public void afterAnotherMenuEntryTheWorksAreShownAgain() {
		works(3);
		List<JSONObject> asked = HomeScreen.record(standIn.server(), "3002");
		MainActivity main = HomeScreen.open("wb-again", "小林").get();
		HomeScreen.menu(main, R.id.recommendBtn);
		Screens.await("potential", () -> lists(main).get(0).adapter.getCount() == 3);

		// Going to the home entry and back rebuilds the works pages in the pager.
		HomeScreen.menu(main, R.id.homeBtn);
		HomeScreen.menu(main, R.id.recommendBtn);
		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_manager);
		assertEquals(3, pager.getAdapter().getCount());
		// Without this layout the list would have no row views to find.
		HomeScreen.layout(pager, 1600);
		WorkRefreshListView potential = lists(main).get(0);
		// The 3 works are kept from the first visit rather than loaded again.
		assertEquals("kept from the last view", 3, potential.adapter.getCount());
		// Every request after the first must have location 4, the home entry's following page; no
		// new request for a works list may appear.
		for (JSONObject request : asked.subList(1, asked.size())) {
			assertEquals("only home's following page asked again", 4, request.getIntValue("location"));
		}
		assertTrue(potential.isShown());
		assertFalse("its rows are on the page", HomeScreen.withId(potential, R.id.clickImage).isEmpty());
	}
}
