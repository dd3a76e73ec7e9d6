/*
 * Holds the MainActivity and the first tab's WorkRefreshListView after opening the works entry
 * from the side menu. pullDown and row act on that list, and WorkPreview.fromList uses main to
 * take the screen a row tap starts.
 */
package com.torlaria.gs;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.view.refreshview.WorkRefreshListView;

import org.robolectric.Robolectric;

/** The works list (MainPageFragment, side-menu entry 2) of the signed-in user, as the user opens it from Main. */
public final class WorksList {

	public final MainActivity main;

	public final WorkRefreshListView list;

	private WorksList(MainActivity main, WorkRefreshListView list) {
		this.main = main;
		this.list = list;
	}

	/** Starts Main, opens the side menu and its works entry, and waits for the first tab's works. */
	public static WorksList open() {
		// Built without an Intent, so nothing in the started-activity queue is taken.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu).performClick();
		main.dlg.getContentView().findViewById(R.id.recommendBtn).performClick();
		// Polled because fragment_manager appears only once the works fragment's view is attached.
		Screens.await("works list", () -> main.findViewById(R.id.fragment_manager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_manager);
		// the first tab (potential) is shown; the pager added its page first
		WorkRefreshListView list = (WorkRefreshListView) pager.getChildAt(pager.getCurrentItem());
		// The pager exists before its list has data, so this waits again, for a non-empty adapter.
		Screens.await("works in the list", () -> list.adapter.getCount() > 0);
		return new WorksList(main, list);
	}

	/** Pulls the list down, which loads it again from the server. */
	public void pullDown() {
		HomeScreen.pull(list, true);
		// Waits until the list's AsyncTask reports FINISHED.
		Screens.await("the list loaded again", () -> list.getAsyncTask().getStatus() == AsyncTask.Status.FINISHED);
	}

	/** The row of the i-th work, laid out on a 480x800 screen. */
	public View row(int i) {
		ListView lv = list.getRefreshableView();
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		// The child index is the adapter position, with headers counted, minus the first visible
		// position. With one header, i 2 and first visible 0 it is child 3. A row beyond 800 px is
		// not a child, and the result is null.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}
}
