/*
 * Helpers for the message tests that find views by the text they show, wait for list rows, and
 * tap, long-press and pull as a user would. withText walks the view tree depth first and skips any
 * subtree that is not VISIBLE; shows, row and awaitRow build on it to pick list children. The
 * pop-up helpers read Robolectric's record of the latest PopupWindow, so they see whichever pop-up
 * was shown last.
 */
package com.torlaria.gs.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Finding what the message screens show, and tapping it, as a user would. */
final class Views {

	private Views() {
	}

	/** The list inside the screen's pull-to-refresh view (R.id.listview). */
	static ListView list(View root) {
		// R.id.listview is the pull-to-refresh wrapper; the ListView itself carries the platform
		// id android.R.id.list inside it.
		return (ListView) root.findViewById(R.id.listview).findViewById(android.R.id.list);
	}

	static ListView list(Activity screen) {
		return list(screen.getWindow().getDecorView());
	}

	/** The shown view under root whose text is text, or null. */
	static View withText(View root, String text) {
		// Prunes the whole subtree, since a hidden parent hides its children; INVISIBLE counts as
		// hidden as well as GONE.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The match is on the whole text, so a TextView with more text around the wanted words
		// does not match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean shows(View root, String text) {
		return withText(root, text) != null;
	}

	/** The list row (a child of list) that shows text, or null. */
	static View row(ListView list, String text) {
		// Only the list's current child views are checked, so rows outside the laid-out area are
		// not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits until the list shows a row with text, and returns it. */
	static View awaitRow(final ListView list, final String text) {
		Screens.await("a row showing " + text, () -> row(list, text) != null);
		return row(list, text);
	}

	static void tap(ListView list, View row) {
		// The position comes from the view itself, so the item click reports the adapter position
		// and id for that row.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Pulls the screen's list (R.id.listview) down from its top, or up from its end, far enough to refresh. */
	static void pull(Activity screen, boolean down) {
		HomeScreen.pull((PullToRefreshBase<?>) screen.findViewById(R.id.listview), down);
	}

	/** Long-presses the row and picks the context-menu entry called title. */
	static void longPress(View row, String title) {
		row.performLongClick();
		// The long press is expected to show an AlertDialog; its items are compared by their
		// string value.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				shadowOf(items).performItemClick(i);
				return;
			}
		}
		// Fails naming the missing entry, rather than letting a later step fail on nothing being
		// picked.
		throw new AssertionError("no menu entry " + title);
	}

	/** The text of the pop-up (hint or action sheet) shown last. */
	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String latestHint() {
		PopupWindow popup = latestPopup();
		// Null when no pop-up was shown, or when the latest one's content is not a single
		// TextView, such as an action sheet.
		return popup == null || !(popup.getContentView() instanceof TextView) ? null
				: ((TextView) popup.getContentView()).getText().toString();
	}
}
