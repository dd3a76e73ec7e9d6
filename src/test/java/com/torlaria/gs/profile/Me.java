/*
 * Drives MainActivity's profile screen under Robolectric for the profile tests. open builds Main,
 * goes through the side menu to the profile fragment and waits for the user's name. The returned
 * Me holds that controller, activity and fragment, and its view helpers look only inside that one
 * fragment, so after another screen has been in front a test must take the Me that back() returns.
 * The static helpers seed the SD card state and local drafts, read the latest popup, sheet or
 * dialog, and answer camera and crop requests, and MediaStoreScanner gives camera requests a
 * content URI.
 */
package com.torlaria.gs.profile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.LocalFiles;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragment;
import com.torlaria.gs.adapter.MyMainPageAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DataBaseServiceImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** What the profile tests share: the Me screen reached from the side menu, taps on it, and the device's camera and crop. */
final class Me {

	final ActivityController<MainActivity> controller;
	final MainActivity main;
	final NewMyInfoFragment fragment;

	private Me(ActivityController<MainActivity> controller, NewMyInfoFragment fragment) {
		this.controller = controller;
		// main is always the controller's own activity, so both fields refer to one Main.
		this.main = controller.get();
		// Fixed for the life of this Me; every view lookup below goes through it.
		this.fragment = fragment;
	}

	/** Starts Main, opens the side menu and taps its "me" entry; returns once the profile shows the user's name. */
	static Me open(String name) {
		// setup() runs the activity through create, start and resume, so the menu button exists
		// before the click.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.btn_menu).performClick();
		// The "me" entry is in the view main.dlg shows, not in the activity's own layout.
		main.dlg.getContentView().findViewById(R.id.meBtn).performClick();
		Screens.await("the profile", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof NewMyInfoFragment);
		// The fragment is read only after the await, because before then the frame may still hold
		// another screen.
		Me me = new Me(controller, (NewMyInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame));
		Screens.await("my name on the profile", () -> name.equals(me.text(R.id.userName)));
		// Drains every intent recorded as started for a result so far, so the first
		// startedForResult a test calls returns one the profile itself started.
		while (me.startedForResult() != null) {
			// screens started before this one (the sign-in's start of Main)
		}
		return me;
	}

	/** The profile as Main shows it again after another screen (Main drops its centre screen while another is in front). */
	Me back() {
		// A profile put back by Main is a new fragment instance, so the check against the old one
		// keeps this from returning the stale fragment before Main has replaced it.
		Screens.await("the profile again", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof NewMyInfoFragment
				&& main.getSupportFragmentManager().findFragmentById(R.id.main_frame) != fragment);
		return new Me(controller, (NewMyInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame));
	}

	/** Whether the device has its SD card mounted, as AppContext finds it at start-up (Robolectric's has none). */
	static void sdCard(boolean mounted) {
		// Code that asks Environment sees this state; AppContext's own flag is set apart below,
		// since setting only the shadow after start-up would leave AppContext's flag as it was.
		ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		AppContext.deviceInfo.setSdcard(mounted);
	}

	/**
	 * A draft in the local database as the create screens leave it (a work row, then its steps with a photo each);
	 * status is the upload state WorkBean.STATUS names. Returns its local id.
	 */
	static String draft(String userId, String title, String status, int steps) throws IOException {
		// The new row's id, as a string, is the local id that the steps, the file names and the
		// return value all use.
		String localId = String.valueOf(AppContext.mTorlariaHelper.insertNullWorkInfoIntoTable(userId));
		WorkBean work = AppContext.mTorlariaHelper.QueryWorkInfoTableById(localId);
		work.setTitle(title);
		work.setStatus(status);
		work.setStepnum(String.valueOf(steps));
		// The setters change only the bean; this update writes title, status and step count to the
		// row.
		AppContext.mTorlariaHelper.UpdateWorkInfoTableById(localId, work);
		// Sequences run from 1 to steps; with steps 0 no step rows are written and stepnum is "0".
		for (int i = 1; i <= steps; i++) {
			StepBean step = new StepBean();
			step.setSequence(String.valueOf(i));
			// The name carries the local id and the sequence, so the photos of different drafts
			// never share a file: step 2 of draft 3 is draft3_2.jpg.
			step.setImage(LocalFiles.write("draft" + localId + "_" + i + ".jpg", "photo " + i).getPath());
			new DataBaseServiceImpl().inserStep(localId, step);
		}
		return localId;
	}

	View view(int id) {
		// Looks only in this Me's fragment; views of a dropped fragment are not found here.
		return fragment.getView().findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	MyMainPageAdapter adapter() {
		ListView list = (ListView) view(R.id.listview);
		// The list has a header view, so its adapter is a HeaderViewListAdapter that wraps the
		// MyMainPageAdapter.
		return (MyMainPageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The grid cell of the work at index (two a row) after the list has laid out its rows. */
	View cell(int index) {
		ListView list = (ListView) view(R.id.listview);
		// Child 0 is the header and the works fill two to a row after it: index 3 needs row 1 +
		// 3/2 = 2, right cell; index 0 needs row 1, left cell.
		Screens.await("row of work " + index, () -> list.getChildCount() > 1 + index / 2);
		View row = list.getChildAt(1 + index / 2);
		// Even indexes take layout1 and odd ones layout2; the cell's first child is the view the
		// tests read titles and visibility from.
		return ((ViewGroup) row.findViewById(index % 2 == 0 ? R.id.layout1 : R.id.layout2)).getChildAt(0);
	}

	/** A tap on the header's pager at the centre of target, as the pager turns taps into single touches. */
	void tapHeader(View target) {
		View pager = view(R.id.personViewPager);
		int[] p = new int[2];
		// Both positions are window coordinates, so their difference is the target's offset inside
		// the pager; adding half its width and height aims at its centre.
		pager.getLocationInWindow(p);
		int[] t = new int[2];
		target.getLocationInWindow(t);
		tapHeader(t[0] - p[0] + target.getWidth() / 2f, t[1] - p[1] + target.getHeight() / 2f);
	}

	/** A tap on the header's pager at x, y (pixels inside the pager). */
	void tapHeader(float x, float y) {
		View pager = view(R.id.personViewPager);
		long now = SystemClock.uptimeMillis();
		// Both events share one down time, the up comes 50 ms later and there is no move between
		// them, so the pager sees a single tap.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The condition already holds, so Screens.await returns at its first check.
		Screens.await("the tap", () -> true);
	}

	/** The sheet PicturePopWindow showed last. */
	static PopupWindow sheet() {
		// This is the application's latest popup of any kind, so a message shown after the sheet
		// replaces it here.
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no sheet shown", sheet);
		return sheet;
	}

	static ViewGroup sheetItems() {
		// The content's first child holds the title and then the items, in that order.
		return (ViewGroup) ((ViewGroup) sheet().getContentView()).getChildAt(0);
	}

	static String sheetTitle() {
		return ((TextView) sheetItems().getChildAt(0)).getText().toString();
	}

	/** Taps the sheet's item (0 the first after the title) as the user does. */
	static void tapSheet(int item) {
		// The title takes child 0, so item 0 is child 1.
		sheetItems().getChildAt(1 + item).performClick();
	}

	/** The text of the short message (HintDlgUtils) shown last, or null. */
	static String hint() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null when no popup was shown, and also when the latest popup has other content, such as
		// a sheet.
		return popup != null && popup.getContentView() instanceof TextView ? ((TextView) popup.getContentView()).getText().toString() : null;
	}

	/** Waits for the short message, then lets its time run out (its callback runs then). */
	static void hintShownAndGone(String text) {
		Screens.await("the message " + text, () -> text.equals(hint()));
		// Advances the main looper's clock by 2.5 s, so delayed posts that fall due by then run.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
	}

	/** Taps the confirm button of the question UiHelper.showDialog asked last; returns the question. */
	static String confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no question asked", dialog);
		// The question is read before the click, since the click may dismiss the dialog.
		String question = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
		dialog.findViewById(R.id.confirm).performClick();
		return question;
	}

	/** The next screen (camera, album, crop) the profile started for a result, or null. */
	Intent startedForResult() {
		// Each call takes its intent off Robolectric's queue, so repeated calls step through the
		// requests in the order they were made.
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	/**
	 * The system crop answers: it writes a 480x480 JPEG where the request said, then returns OK. A detailed picture
	 * makes a file of about 130 KB, a plain one of a few KB.
	 */
	File crop(Intent cropRequest, boolean detailed) throws IOException {
		// The request names its target file in the "output" extra; the picture is written at that
		// Uri's path.
		Uri output = cropRequest.getParcelableExtra("output");
		File file = new File(output.getPath());
		// The directory may not exist yet, and the image write needs it.
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
		// The fixed seed gives the same detailed picture, and so the same file size, on every run;
		// random pixels barely compress while one flat colour compresses well.
		Random random = new Random(1);
		for (int x = 0; x < 480; x++) {
			for (int y = 0; y < 480; y++) {
				image.setRGB(x, y, detailed ? random.nextInt() : 0x32C1E2);
			}
		}
		ImageIO.write(image, "jpg", file);
		// The result goes to Main under the request intent with an empty data Intent, so only the
		// file at the output path carries the picture.
		shadowOf(main).receiveResult(cropRequest, Activity.RESULT_OK, new Intent());
		return file;
	}

	/** The bytes of a file the server stand-in stores under url. */
	static byte[] uploaded(StandInServer server, String url) throws IOException {
		// The key is whatever follows "/files/" in url: a url ending in /files/a/b.jpg is looked
		// up as a/b.jpg.
		return Files.readAllBytes(server.state().files().find(url.substring(url.indexOf("/files/") + "/files/".length())));
	}

	/**
	 * The device's media store as far as a camera request needs it: a file output is handed to the camera as the
	 * content URI the scanner gives it (Intent does this for apps that target an old SDK).
	 */
	public static class MediaStoreScanner extends ContentProvider {

		static void install() {
			// Registered under the media store's authority, so resolver calls to that authority
			// reach this provider.
			Robolectric.setupContentProvider(MediaStoreScanner.class, MediaStore.AUTHORITY);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Every method name and argument gets the same content URI back, whatever file the
			// request named.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Queries, inserts, deletes and updates find and change nothing; a camera request
			// needs only call.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
