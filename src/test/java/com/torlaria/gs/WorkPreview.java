/*
 * Opens CoursePreviewActivity either from the works list or as a visitor from LoginActivity, and
 * passes through loaded, which waits for the pager's adapter and lets the cover's timed peek run.
 * page, swipePastTheEnd and pageView then act on the activity's viewpager, whose page views carry
 * their index as tag.
 */
package com.torlaria.gs;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.StaggeredGridView;
import android.view.View;

import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.activity.SelectedActivity;
import com.torlaria.gs.view.refreshview.WorkTabPullToRefreshView;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** A work's preview (CoursePreviewActivity) opened as the user opens it, and its pages. */
public final class WorkPreview {

	private WorkPreview() {
	}

	/** Taps the i-th work of the works list and waits for its steps and the cover's first peek. */
	public static CoursePreviewActivity fromList(WorksList works, int i) {
		// row lays the list out first, so the i-th row exists before it is tapped.
		works.row(i).findViewById(R.id.clickImage).performClick();
		return loaded(Screens.next(works.main));
	}

	/** A visitor (LoginActivity's visitor button) opens the first of the selected works. */
	public static CoursePreviewActivity asVisitor() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empties the queue so that Screens.next below takes the screen this click starts.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// screens started before
		}
		login.findViewById(R.id.vistorlogin).performClick();
		SelectedActivity selected = Screens.next(login);
		StaggeredGridView grid = ((WorkTabPullToRefreshView) selected.findViewById(R.id.selectedlist)).getRefreshableView();
		// Grid children exist only after the adapter binds, hence the wait on the first child's
		// image view.
		Screens.await("the selected works", () -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.img) != null);
		grid.getChildAt(0).findViewById(R.id.img).performClick();
		return loaded(Screens.next(selected));
	}

	private static CoursePreviewActivity loaded(CoursePreviewActivity preview) {
		// The pager gets its adapter once the steps have arrived.
		Screens.await("the work's steps", () -> preview.viewpager.getAdapter() != null);
		// the cover peeks at the first step once (a short fake drag) before the user swipes
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return preview;
	}

	/** Shows page n (0 the cover, n step n) as a swipe does. */
	public static void page(CoursePreviewActivity preview, int n) {
		// false skips the scroll animation, so the page is current without advancing the clock.
		preview.viewpager.setCurrentItem(n, false);
		ShadowLooper.idleMainLooper();
	}

	/** Swipes on from the last step, which shows the back cover. */
	public static void swipePastTheEnd(CoursePreviewActivity preview) {
		// A drag must be begun before fakeDragBy and ended so the pager settles on a page. The two
		// 30 px moves go toward the next page.
		preview.viewpager.beginFakeDrag();
		preview.viewpager.fakeDragBy(-30);
		preview.viewpager.fakeDragBy(-30);
		preview.viewpager.endFakeDrag();
		ShadowLooper.idleMainLooper();
	}

	/** The page view of page n (the cover is a WorkPreviewCover, a step a ZoomRelationLayout). */
	public static View pageView(CoursePreviewActivity preview, int n) {
		// findViewWithTag compares with equals, so n is boxed to an Integer. Returns null when
		// page n is not instantiated, such as a page beyond the pager's offscreen limit.
		return preview.viewpager.findViewWithTag(n);
	}
}
