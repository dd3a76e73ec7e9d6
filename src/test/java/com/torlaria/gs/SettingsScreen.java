/*
 * Opens settings inside MainActivity after a sign-in and reads the latest message popup. open
 * relies on the side-menu popup dlg and polls until the fragment in main_frame is a
 * SettingFragment.
 */
package com.torlaria.gs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.fragment.SettingFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The settings (SettingFragment, side-menu entry 5) of the user signed in now, as the user opens them from Main. */
public final class SettingsScreen {

	private SettingsScreen() {
	}

	/** Creates MainActivity with the Intent the sign-in started it with (taking the screens started so far). */
	public static MainActivity mainAfterSignIn() {
		Intent main = null;
		// Drains the whole queue and keeps the last Intent, so if three screens were started the
		// third is used. If none was queued, main stays null and is handed to buildActivity as
		// null.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			main = i;
		}
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** The text of the latest HintDlgUtils message (a popup with a TextView; the side menu is a popup too), or null. */
	public static String message() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The content view's type is checked because the side menu is also a PopupWindow. When the
		// latest popup is the menu, the result is null even if a message popup came before it.
		return popup == null || !(popup.getContentView() instanceof TextView) ? null
				: ((TextView) popup.getContentView()).getText().toString();
	}

	/** Opens the side menu and its settings entry. */
	public static SettingFragment open(MainActivity main) {
		main.findViewById(R.id.btn_menu).performClick();
		main.dlg.getContentView().findViewById(R.id.settingBtn).performClick();
		// Polled because the fragment change commits asynchronously after the tap.
		Screens.await("settings", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof SettingFragment);
		return (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
	}
}
