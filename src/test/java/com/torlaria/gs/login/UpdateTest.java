/*
 * Drives the app's update check end to end under Robolectric. Each test edits the version object
 * in the server's data before signing in, so the login reply carries either a newer versioncode (2
 * against the app's 1) or the current one. It then inspects the AlertDialog that MainActivity or
 * SplashActivity shows. After a button click the main looper is idled so posted work runs; the
 * requested UpdateService start is pulled from the application's started-service queue and run by
 * hand. The download is then judged by the ACTION_VIEW install intent the service starts.
 */
package com.torlaria.gs.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.SplashActivity;
import com.torlaria.gs.upvrersion.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The version check: the stand-in's version (from its data file) against the app's versionCode 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * The application Robolectric builds for each test; services and activities the app starts
	 * land in its shadow's queues, which updateService and download drain.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The version the stand-in reports at the next login. */
	private JSONObject version() {
		// Tests put into this object before signInToMain, since the version reaches the app only
		// with the login reply.
		return standIn.server().state().data().getJSONObject("version");
	}

	/** Signs in (the login reply brings the version) and opens MainActivity as the sign-in does. */
	private MainActivity signInToMain() {
		// Idling the main looper for one second lets the splash screen's delayed steps run before
		// the sign-in starts.
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get(); // the welcome run
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		SignIn.weibo("weibo-up", "小吴");
		Intent main = null;
		// Drains every activity the splash screen started and keeps the last one, taken as the
		// MainActivity start the sign-in made; if nothing was started, main stays null.
		for (Intent i; (i = shadowOf(first).getNextStartedActivity()) != null; ) {
			main = i;
		}
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	private static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The UpdateService start the app asked for (other services start with the app), or null. */
	private Intent updateService() {
		// Polling consumes the queue, so services passed over are dropped and a second call only
		// sees starts made after the first. Returns null once the queue is empty with no
		// UpdateService start found.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (UpdateService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** Starts the service the dialog asked for and waits for its download to end. */
	private File download(Intent service) throws Exception {
		assertNotNull("UpdateService started", service);
		// Robolectric does not run started services by itself, so the service is built from the
		// captured intent and given one start command (flags 0, start id 1).
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		// The download ends when the service starts the install activity, so the wait peeks the
		// started-activity queue and leaves the intent for the next line to take.
		Screens.await("the download", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// After a finished download the "update" preferences must hold Downloaded as 0; -1 is only
		// the default returned when the key is missing.
		assertEquals(0, app.getSharedPreferences("update", 0).getInt("Downloaded", -1));
		// The install intent's data path is the downloaded APK on disk.
		return new File(install.getData().getPath());
	}

	@Test
	public void mainOffersANewerVersionOnceADayAndDownloadsIt() throws Exception {
		// versioncode 2 is above the app's versionCode 1, so the check offers an update.
		version().put("versioncode", 2);
		MainActivity main = signInToMain();
		AlertDialog dialog = latestAlert();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());

		// Accepting posts work to the main looper; idling runs it, so the UpdateService start is
		// requested before updateService looks for it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		File apk = download(updateService());
		// The file is named after the last path segment of the version's url, and its bytes must
		// match stubs/server/static/gaoshou.apk exactly.
		assertEquals(Uri.parse(version().getString("url")).getLastPathSegment(), apk.getName());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/static/gaoshou.apk")), Files.readAllBytes(apk.toPath()));

		// Resetting forgets the earlier dialog, so a null below means the second MainActivity
		// showed none: the offer is made only once a day.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup(); // later the same day
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mainSaysNothingWhenTheAppIsCurrent() {
		// With the data file's version left as it is, the app counts as current: no dialog is
		// shown and no UpdateService is started.
		MainActivity main = signInToMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(updateService());
	}

	@Test
	public void aForcedUpdateStopsTheStartOnSplashUntilItIsInstalled() throws Exception {
		// Together with isfroceupdate set to 1 on the next line, this makes the offered update a
		// forced one.
		version().put("versioncode", 2);
		version().put("isfroceupdate", 1);
		signInToMain();
		// Forgets the dialog MainActivity showed after sign-in, so latestAlert returns the splash
		// screen's.
		ShadowAlertDialog.reset();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = latestAlert();
		assertEquals(version().getString("forceupdatehint"), shadowOf(dialog).getTitle().toString());
		// A forced-update dialog is not cancelable, so the Back key down-and-up pair below must
		// leave it showing.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Accepting starts the download but keeps the splash screen open, and no further screen is
		// started.
		assertFalse(splash.isFinishing());
		assertNull("the start goes no further", shadowOf(splash).getNextStartedActivity());
		assertNotNull(download(updateService()));

		// Declining the forced update finishes the splash screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aForcedUpdateOnMainLeavesTheAppEitherWay() throws Exception {
		version().put("versioncode", 2);
		version().put("isfroceupdate", 1);
		MainActivity main = signInToMain();
		AlertDialog dialog = latestAlert();
		assertEquals(version().getString("forceupdatehint"), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());

		// On MainActivity, accepting the forced update both starts the download and finishes the
		// activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		assertNotNull(download(updateService()));

		// A fresh MainActivity shows the forced dialog again; declining it finishes the activity
		// and starts no UpdateService.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(again.isFinishing());
		assertNull(updateService());
	}
}
