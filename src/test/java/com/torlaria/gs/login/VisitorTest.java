/*
 * Checks what a visitor can do after tapping LoginActivity's visitor button without signing in:
 * browse SelectedActivity's staggered grid of works page by page, and open a work where liking
 * asks for a sign-in. visit() first publishes seven works as a signed-in author, so the server
 * holds more than one page of six. The grid's adapter is read directly, and its trailing End
 * marker is left out when works are counted. One test wraps the 3021 handler to record each
 * requested pageNum.
 */
package com.torlaria.gs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.widget.TextView;

import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.activity.SelectedActivity;
import com.torlaria.gs.adapter.SelectedStaggeredAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.BoutiqueWorkResult;
import com.torlaria.gs.model.End;
import com.torlaria.gs.view.refreshview.WorkTabPullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Handler;

/** A visitor (LoginActivity's visitor button) browses the selected works and is asked to sign in to like one. */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Ids of the works visit() published, in publish order: index n-1 holds the id of the work
	 * titled 作品 followed by n.
	 */
	private final List<String> works = new ArrayList<String>();

	private SelectedActivity visit() throws Exception {
		// Publishing needs a signed-in author, so the author signs in first; after the visitor
		// button there must be no login user id.
		SignIn.weibo("weibo-author", "老陈");
		for (int i = 1; i <= 7; i++) {
			works.add(PublishedWork.publish("作品" + i));
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Draining the starts made so far lets Screens.next return the screen the visitor button
		// opens.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// screens started before
		}
		login.findViewById(R.id.vistorlogin).performClick();
		assertFalse(AppContext.hasLoginUserid());
		return Screens.next(login);
	}

	private static SelectedStaggeredAdapter adapter(SelectedActivity selected) {
		// The refresh view wraps a StaggeredGridView; the grid's adapter is the one holding the
		// loaded works.
		StaggeredGridView grid = ((WorkTabPullToRefreshView) selected.findViewById(R.id.selectedlist)).getRefreshableView();
		return (SelectedStaggeredAdapter) grid.getAdapter();
	}

	/** Works shown (the adapter's last entry may be the "loading more" marker). */
	private static int shown(SelectedStaggeredAdapter adapter) {
		int n = 0;
		// Every entry is cast to End, so all items must be End instances; each one whose isEnd()
		// is false counts as a work, giving 6 after the first page.
		for (Object w : adapter.getmDatas()) { // the marker is a plain End
			n += ((End) w).isEnd() ? 0 : 1;
		}
		return n;
	}

	@Test
	public void visitorBrowsesTheSelectedWorksPageByPage() throws Exception {
		List<Integer> pages = new CopyOnWriteArrayList<Integer>();
		// Keeps the registered 3021 handler and registers a wrapper that logs each pageNum (0 if
		// absent) before delegating to it, so the replies themselves are unchanged.
		Handler boutique = standIn.server().registry().get("3021");
		standIn.server().register("3021", (r, s) -> {
			pages.add(r.getInt("pageNum", 0));
			return boutique.handle(r, s);
		});
		SelectedActivity selected = visit();
		SelectedStaggeredAdapter adapter = adapter(selected);
		// Seven works at six per page: the first page shows six, with the marker as the adapter's
		// last entry.
		Screens.await("first page", () -> shown(adapter) == 6);

		// the grid's end (the loading row) asks for the next page, which is the last
		StaggeredGridView grid = ((WorkTabPullToRefreshView) selected.findViewById(R.id.selectedlist)).getRefreshableView();
		// Scrolling far past the end brings the loading row into view, which asks for page 2.
		grid.scrollTo(0, 100000);
		Screens.await("second page", () -> shown(adapter) == 7);
		// After the last page the final entry is a work, not the marker, so no loading row is
		// left.
		assertFalse(((End) adapter.getmDatas().get(adapter.getmDatas().size() - 1)).isEnd());
		// Exactly two requests so far: page 1 on opening and page 2 from the scroll.
		assertEquals(Arrays.asList(1, 2), pages);

		// pulling down starts again at page 1 and replaces the list
		WorkTabPullToRefreshView view = (WorkTabPullToRefreshView) selected.findViewById(R.id.selectedlist);
		// Returns to the top so the pull-down refresh can begin.
		grid.scrollTo(0, 0);
		HomeScreen.pull(view, true);
		// Waits for a third request and a reloaded list; that request must ask for page 1 again.
		Screens.await("first page again", () -> pages.size() >= 3 && adapter.getmDatas().size() >= 6);
		assertEquals(1, (int) pages.get(2));
		// The refreshed list must end with all seven works and no others; casting every entry to
		// workInfo also means no marker may remain.
		Screens.await("the list again", () -> shown(adapter) == 7);
		Set<String> ids = new HashSet<String>();
		for (Object w : adapter.getmDatas()) {
			ids.add(((BoutiqueWorkResult.workInfo) w).getWorkid());
		}
		assertEquals(new HashSet<String>(works), ids);
	}

	@Test
	public void aVisitorWhoLikesAWorkIsAskedToSignIn() throws Exception {
		SelectedActivity selected = visit();
		SelectedStaggeredAdapter adapter = adapter(selected);
		Screens.await("first page", () -> shown(adapter) == 6);
		StaggeredGridView grid = ((WorkTabPullToRefreshView) selected.findViewById(R.id.selectedlist)).getRefreshableView();
		// The first child is the first work cell the grid laid out; its title is 作品 followed by
		// the work's number.
		View first = grid.getChildAt(0);
		String title = ((TextView) first.findViewById(R.id.workName)).getText().toString();
		first.findViewById(R.id.img).performClick();

		Intent open = shadowOf(selected).peekNextStartedActivity();
		assertEquals(CoursePreviewActivity.class.getName(), open.getComponent().getClassName());
		// substring(2) drops the two-character prefix 作品 and leaves the number n, and works holds
		// that work's id at n-1; for example 作品3 maps to works.get(2).
		assertEquals(works.get(Integer.parseInt(title.substring(2)) - 1),
				open.getStringExtra("com.torlaria.gs.common.intent.current.work.id"));
		CoursePreviewActivity preview = Screens.next(selected);
		// The preview is ready once its ViewPager has an adapter, that is, once the work's steps
		// are loaded.
		Screens.await("the work's steps", () -> ((ViewPager) preview.findViewById(R.id.viewpager)).getAdapter() != null);

		// Liking as a visitor opens a dialog titled with selected_visitor_1 instead of sending a
		// like.
		preview.findViewById(R.id.ThumbUp).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(preview.getString(R.string.selected_visitor_1),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// Choosing the Sina sign-in closes the dialog and opens LoginActivity, and no work on the
		// server has gained a like.
		dialog.findViewById(R.id.sina_login_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(LoginActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		assertTrue(standIn.server().state().works().stream().allMatch(w -> w.likes.isEmpty()));
	}
}
