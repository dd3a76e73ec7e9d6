/*
 * Exercises SearchActivity against the test server, recording every 3020 request in searches
 * before PeopleHandlers.search answers it. Tests type a key and fire the keyboard's search action,
 * or tap hot tags and result tabs. They read results by laying out the list and keeping the
 * children that hold an R.id.text view. awaitResults waits on both the request count and the
 * closed progress dialog, so rows read after it belong to the n-th search. The request's key field
 * tells which tab asked: 0 for users, 1 for works and 2 for tags, as the assertions show.
 */
package com.torlaria.gs.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.SearchActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PeopleHandlers;
import standin.server.Request;
import standin.server.User;

/** SearchActivity (SearchMessage 3020): hot tags, users, works and tags, follow from the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/** The search requests that reached the server. */
	private final List<Request> searches = new ArrayList<Request>();

	@Before
	public void countSearches() {
		// JUnit applies the rule around @Before, so this wrapper replaces the 3020 handler of the
		// rule's server for every test.
		standIn.server().register("3020", (r, s) -> {
			searches.add(r);
			// Each request is recorded before it is answered, so searches.size() counts requests
			// that reached the server, even ones that found nothing.
			return PeopleHandlers.search(r, s);
		});
	}

	/** As MainActivity's search button starts it. */
	private static SearchActivity open() {
		// The window gets focus after setup, as a shown screen would have, before any field is
		// typed into.
		return Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().windowFocusChanged(true).get();
	}

	/** Types the text and presses the keyboard's search key. */
	private static void search(SearchActivity screen, String text) {
		EditText field = screen.findViewById(R.id.searchedittext);
		field.requestFocus();
		// The text is set before the search action fires, so the action reads this key.
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static ListView results(SearchActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
	}

	/** Waits for the reply to the n-th search (its progress dialog closes); returns the result rows' names, top down. */
	private String awaitResults(SearchActivity screen, int n) {
		// Both parts are needed. The count alone can be reached before the reply is shown, and a
		// closed dialog alone already holds before the request is sent.
		Screens.await("search " + n, () -> searches.size() >= n && !ShadowDialog.getLatestDialog().isShowing());
		return rows(results(screen));
	}

	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (View row : rowViews(list)) {
			// Results are read from the drawn rows' text views, unlike PersonListTest, which reads
			// names from the adapter.
			s.append(s.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.text)).getText());
		}
		return s.toString();
	}

	private static List<View> rowViews(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		// The list has no children until it is measured and laid out. 4000 pixels of height leaves
		// room for every result row.
		list.layout(0, 0, 320, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children holding an R.id.text view count as results, which drops headers,
			// footers and any other child views.
			if (list.getChildAt(i).findViewById(R.id.text) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	@Test
	public void usersAreFoundFollowedAfterAskingAndOpened() {
		String author = SignIn.weibo("wb-author", "阿梅");
		SignIn.weibo("wb-other", "小周");
		String me = SignIn.weibo("wb-me", "小林");
		SearchActivity screen = open();
		// the hot tags of the login reply
		assertNotNull(People.find(screen.findViewById(R.id.hottaglayout), "家常菜"));
		assertNotNull(People.find(screen.findViewById(R.id.hottaglayout), "摄影"));

		search(screen, "阿");
		// 阿 matches 阿梅 but not 小周 or 小林.
		assertEquals("阿梅", awaitResults(screen, 1));
		assertEquals(1, searches.size());
		// A typed search is sent with key 0, the users tab, and the typed text as tag.
		assertEquals(0, searches.get(0).getInt("key", -1));
		assertEquals("阿", searches.get(0).getString("tag"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.searchresulttab).getVisibility());
		// Once results arrive, the result tabs replace the hot tags.
		assertEquals(View.GONE, screen.findViewById(R.id.hottaglayout).getVisibility());

		View button = rowViews(results(screen)).get(0).findViewById(R.id.btn);
		User meOnServer = standIn.server().state().user(me);
		button.performClick();
		Screens.await("the follow", () -> meOnServer.following.containsKey(author));
		// In the search results the button switches between follow_btn and followed_btn.
		Screens.await("the button", () -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.followed_btn);
		button.performClick();
		assertEquals("确定要取消关注？", People.sheetTitle());
		People.tapOnSheet("确定");
		Screens.await("the unfollow", () -> !meOnServer.following.containsKey(author));
		Screens.await("the button", () -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.follow_btn);

		ListView list = results(screen);
		// The first result comes after any header views, so its adapter position starts at the
		// header count.
		int position = list.getHeaderViewsCount();
		list.performItemClick(rowViews(list).get(0), position, list.getAdapter().getItemId(position));
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewMyInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(author, profile.getStringExtra("userId"));
	}

	@Test
	public void aHotTagFindsItsWorksAndTheWorksTabSearchesTitles() {
		SignIn.weibo("wb-author", "阿梅");
		String pork = People.publish("红烧肉", "家常菜", "美食");
		// This second work is tagged 美食, not 家常菜. It is found only by its title, in the works tab.
		People.publish("家常菜谱", "", "美食");
		SignIn.weibo("wb-me", "小林");
		SearchActivity screen = open();

		People.find(screen.findViewById(R.id.hottaglayout), "家常菜").performClick();
		assertEquals("红烧肉", awaitResults(screen, 1));
		// A hot tag is sent with key 2, the tags tab, and the tag text.
		assertEquals(2, searches.get(0).getInt("key", -1));
		assertEquals("家常菜", searches.get(0).getString("tag"));
		// A work row shows its author's name in subtext.
		assertEquals("阿梅", ((TextView) rowViews(results(screen)).get(0).findViewById(R.id.subtext)).getText().toString());

		ListView list = results(screen);
		int position = list.getHeaderViewsCount();
		list.performItemClick(rowViews(list).get(0), position, list.getAdapter().getItemId(position));
		Intent work = shadowOf(screen).getNextStartedActivity();
		assertEquals(CoursePreviewActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(pork, work.getStringExtra("com.torlaria.gs.common.intent.current.work.id"));

		screen.findViewById(R.id.workbtn).performClick();
		assertEquals("家常菜谱", awaitResults(screen, 2));
		// The works tab sends the same text again with key 1, and that finds 家常菜谱 by title.
		assertEquals(1, searches.get(1).getInt("key", -1));
		// back to the tag tab: its key is unchanged, so nothing is sent again
		screen.findViewById(R.id.tagbtn).performClick();
		assertEquals("红烧肉", rows(results(screen)));
		// The count is still 2, so returning to the tags tab reused its earlier results.
		assertEquals(2, searches.size());
	}

	@Test
	public void anEmptyKeyIsNotSentAndNothingFoundIsSaid() {
		SignIn.weibo("wb-me", "小林");
		SearchActivity screen = open();
		// An empty key still opens the result tabs but never reaches the server.
		search(screen, "");
		Screens.await("the search", () -> screen.findViewById(R.id.searchresulttab).getVisibility() == View.VISIBLE);
		assertEquals(0, searches.size());

		search(screen, "没有这个人");
		assertEquals("", awaitResults(screen, 1));
		// The "nothing found" notice appears in a popup window, so it is looked up in the latest
		// popup's content.
		Screens.await("the notice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& People.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "未搜索到相关内容") != null);
	}
}
