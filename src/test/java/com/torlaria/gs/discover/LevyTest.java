/*
 * Follows the levy screen opened from discover card 4 against the server held by standIn. setUp
 * gives author 500 three works, two of them tagged with the levy keyword 早餐, and records every
 * request with code 3039. The tests check the theme text and works, that create starts the camera
 * with the keyword, and that the more popup leads through HistoryLevyActivity to a past theme with
 * its own works. A further test checks that a page which failed to load is asked for again on the
 * next pull-up.
 */
package com.torlaria.gs.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CameraPortraitActivity;
import com.torlaria.gs.activity.HistoryLevyActivity;
import com.torlaria.gs.activity.LevyActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Handler;
import standin.server.Replies;

/** The levy (征集令, LevyActivity) from discover's card: its theme and works, "create", and the past themes. */
@RunWith(RobolectricTestRunner.class)
public class LevyTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private List<JSONObject> asked;

	@Before
	public void works() {
		HomeScreen.author(standIn.server(), "500", "阿梅");
		HomeScreen.work(standIn.server(), "20001", "500", "美食", "早餐", 1000);
		// Its tag list includes the levy keyword 早餐, so this work is one of the two the current
		// levy lists.
		HomeScreen.work(standIn.server(), "20002", "500", "美食", "早餐,家常菜", 1001);
		HomeScreen.work(standIn.server(), "20003", "500", "手工", "折纸", 1002);
		asked = HomeScreen.record(standIn.server(), "3039");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The pull-to-refresh list wraps its adapter with header and footer views, so works are
	 * counted on the wrapped adapter to leave those out.
	 */
	private static int works(LevyActivity levy) {
		ListView list = ((PullToRefreshListView) levy.findViewById(R.id.picList)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private LevyActivity fromTheCard() {
		MainActivity main = HomeScreen.open("wb-levy", "小林").get();
		HomeScreen.tapCard(main, 4);
		// Screens.next returns the screen main started, here the levy screen.
		return Screens.next(main);
	}

	@Test
	public void theCardShowsTheThemeWithItsWorksAndCreateTakesItsKeyword() {
		LevyActivity levy = fromTheCard();
		assertEquals("征集令", text(levy, R.id.my_title));
		assertEquals("早餐", text(levy, R.id.keyword));
		assertEquals("晒出你做早餐的每一步，最受欢迎的作品会上首页。", text(levy, R.id.unflodContent));
		Screens.await("its works", () -> works(levy) == 2);
		// The first 3039 request asks for the current theme, levy1.
		assertEquals("levy1", asked.get(0).getString("themeid"));

		levy.findViewById(R.id.create).performClick();
		Intent create = shadowOf(levy).getNextStartedActivity();
		assertEquals(CameraPortraitActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("早餐", create.getStringExtra("keyword"));
		// The keyword is also kept in AppContext's parameters under LevyActivity.KEY, besides the
		// intent extra.
		assertEquals("早餐", AppContext.getParameter(LevyActivity.KEY));
	}

	@Test
	public void otherThemesAreListedAndOneOpensWithItsWorks() {
		LevyActivity levy = fromTheCard();
		levy.findViewById(R.id.btn_search).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's items are plain TextViews; the one with this text is clicked, which opens
		// the history screen.
		for (TextView item : HomeScreen.findAll(more.getContentView(), TextView.class)) {
			if ("查看其他征集主题".equals(item.getText().toString())) {
				item.performClick();
			}
		}
		HistoryLevyActivity history = Screens.next(levy);
		StaggeredGridView themes = ((PullToRefreshStaggeredGridView) history.findViewById(R.id.picList)).getRefreshableView();
		Screens.await("the past themes", () -> themes.getAdapter().getCount() == 1);
		// Laid out 1600 pixels high so the theme's title and img views exist.
		HomeScreen.layout(themes, 1600);
		assertEquals("折纸小动物", ((TextView) HomeScreen.withId(themes, R.id.title).get(0)).getText().toString());

		HomeScreen.withId(themes, R.id.img).get(0).performClick();
		LevyActivity past = Screens.next(history);
		assertEquals("折纸小动物", text(past, R.id.my_title));
		assertEquals("only the current levy offers other themes", View.GONE, past.findViewById(R.id.btn_search).getVisibility());
		Screens.await("its works", () -> works(past) == 1);
		// The past theme's works come from the last recorded request, with themeid levy0.
		assertEquals("levy0", asked.get(asked.size() - 1).getString("themeid"));
	}

	@Test
	public void failedPullUpIsAskedForAgain() {
		// Twenty more 早餐 works added before the screen opens fill the first page; with the two
		// from setUp, 22 are listed in all.
		for (int i = 0; i < 20; i++) {
			HomeScreen.work(standIn.server(), "21" + (100 + i), "500", "美食", "早餐", 900 + i);
		}
		LevyActivity levy = fromTheCard();
		Screens.await("the first page", () -> works(levy) == 20);
		PullToRefreshListView list = (PullToRefreshListView) levy.findViewById(R.id.picList);
		// Keeps the registered 3039 handler so it can be put back after the failure.
		Handler pages = standIn.server().registry().get("3039");
		// Every page request now fails with an error message.
		standIn.server().register("3039", (r, s) -> Replies.fail("服务器忙"));
		HomeScreen.pull(list, false);
		Screens.await("the failed page", () -> true);

		// With the handler restored, the next pull-up must ask for the same page again; the list
		// reaches 22 only if the failed page was not counted as loaded.
		standIn.server().register("3039", pages);
		HomeScreen.pull(list, false);
		Screens.await("the second page", () -> true);
		assertEquals(22, works(levy));
	}
}
