/*
 * Helpers for the creation tests that play the system's part under Robolectric: they start the
 * next activity from the intent an activity sent, reuse an existing instance for singleTask,
 * singleInstance or CLEAR_TOP, and run the upload service the app started last. device resets
 * static AppContext state and sets up a back camera and a mounted SD card, and belongs at the
 * start of each test. Each create screen opened through next, open or nextOver is recorded in
 * CREATE_SCREENS; Quiet, used as a rule, waits for their executors to drain and then clears the
 * list. newWorkFromAlbum chains these: photos into DeviceMedia, camera, album, import, create
 * screen.
 */
package com.torlaria.gs.create;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.activity.CameraPortraitActivity;
import com.torlaria.gs.activity.ChoiseStepPhotoActivity;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.activity.LevyActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.service.impl.UploadServiceImpl;
import com.torlaria.gs.view.CreateWorkEditTools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** What the creation tests share: the device (camera, SD card), the system's part in moving between screens and the upload service. */
final class Creating {

	/**
	 * Static helpers only; never instantiated.
	 */
	private Creating() {
	}

	/**
	 * A phone with a back camera mounted at 90 degrees and an SD card, and the app freshly started on it: the static
	 * upload queue and the parameters that an earlier test's screens left in AppContext are gone.
	 */
	static void device() {
		// Empties the static upload-status list from the front; the loop ends once its first
		// element reads as null.
		while (AppContext.work_status.get(0) != null) {
			AppContext.work_status.remove(AppContext.work_status.get(0));
		}
		AppContext.isUploading = false;
		// The values are discarded; these two reads are what clear the parameters an earlier
		// test's screens left, as described above.
		AppContext.getParameter("delete_previous");
		AppContext.getParameter(LevyActivity.KEY);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// The orientation of 90 degrees mounts the back camera for portrait use.
		back.orientation = 90;
		// Clearing first leaves camera 0 as the only camera.
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, back);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The create screens a test opened. Their background threads write the drafts database, which the next test's app
	 * opens anew under the same static field, so each test waits for them at its end ({@link Quiet}).
	 */
	private static final List<CreateContentOneNewActivity> CREATE_SCREENS = new ArrayList<CreateContentOneNewActivity>();

	/** Waits at the end of a test until the create screens it opened have finished their background work. */
	static final class Quiet extends ExternalResource {
		@Override
		protected void after() {
			// Polls every recorded screen; a running task or a queued task on any of them keeps
			// the wait going.
			Screens.await("the create screens' background work", () -> {
				for (CreateContentOneNewActivity create : CREATE_SCREENS) {
					ThreadPoolExecutor executor = (ThreadPoolExecutor) create.getExecutorService();
					if (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
						return false;
					}
				}
				return true;
			});
			// The list is static and outlives the test instance, so it is cleared for the next
			// test.
			CREATE_SCREENS.clear();
		}
	}

	/** The screen the activity started last, as the system starts it: created, started and resumed. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// No intent, or one for another class, fails with the intent in the message.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(from.getClass().getSimpleName() + " did not start " + type.getSimpleName() + ": " + intent);
		}
		// setup runs create, start, postCreate, resume and makes the screen visible, as the system
		// would.
		return opened(Robolectric.buildActivity(type, intent).setup());
	}

	/** The create screen opened with the intent its caller builds. */
	static CreateContentOneNewActivity open(Intent intent) {
		return opened(Robolectric.buildActivity(CreateContentOneNewActivity.class, intent).setup()).get();
	}

	private static <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
		// Only create screens are tracked, since only their background work has to finish before
		// the test ends.
		if (screen.get() instanceof CreateContentOneNewActivity) {
			CREATE_SCREENS.add((CreateContentOneNewActivity) screen.get());
		}
		return screen;
	}

	/**
	 * The screen the activity started last, when an instance of it (paused and stopped below) is still in the task: the
	 * system hands the intent to that instance (onNewIntent, then it comes back to the front) when its launch mode or the
	 * intent's flags say so, and makes a new instance otherwise. Returns the instance that shows the intent.
	 */
	static <T extends Activity> ActivityController<T> nextOver(Activity from, ActivityController<T> existing) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !existing.get().getClass().getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(from.getClass().getSimpleName() + " did not start " + existing.get().getClass().getSimpleName() + ": " + intent);
		}
		// The launch mode comes from the manifest through the package manager.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
		// Reuse for singleTask, singleInstance or an intent with CLEAR_TOP; singleTop alone still
		// gets a new instance here.
		boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		if (!reuse) {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) existing.get().getClass();
			return opened(Robolectric.buildActivity(type, intent).setup());
		}
		// The existing instance gets the intent first, then comes back from stopped through
		// restart, start and resume.
		existing.newIntent(intent);
		return existing.restart().start().resume();
	}

	/** Runs the upload service the app started last the way the system does (create, then onStartCommand). */
	static void runStartedUploadService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started = null;
		Intent intent;
		// Drain every started service; only the last one is run.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			started = intent;
		}
		if (started == null || !UploadServiceImpl.class.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("the upload service was not started: " + started);
		}
		// Flags 0 and start id 1, as for a first start.
		Robolectric.buildService(UploadServiceImpl.class, started).create().startCommand(0, 1);
	}

	/** Throws away the services started so far (AppContext starts the upload service at start-up). */
	static void forgetStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		// The loop body is empty; each call removes one started service until none is left.
		while (shadowOf(app).getNextStartedService() != null) {
			// started before the step under test
		}
	}

	/** The text of the last short message (HintDlgUtils) shown, or null. */
	static String lastHint() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// No popup, or content other than a TextView, gives null.
		if (popup == null || !(popup.getContentView() instanceof TextView)) {
			return null;
		}
		return ((TextView) popup.getContentView()).getText().toString();
	}

	/**
	 * A new work from the album as the user makes it: the camera screen (as "+" opens it), its album button, the
	 * given number of photos picked in the first album (written to the device, newer than any other, into the media
	 * store that DeviceMedia.install set up), import. Returns the create screen once the photos are its steps.
	 */
	static ActivityController<CreateContentOneNewActivity> newWorkFromAlbum(int photos) throws Exception {
		for (int i = 1; i <= photos; i++) {
			// Photo i gets modified time 1000 - i, so IMG_1 is the newest; the album lists newest
			// first, so cell i holds IMG_(i+1).
			DeviceMedia.photo("Camera", "IMG_" + i + ".jpg", 1000 - i);
		}
		CameraPortraitActivity camera = Robolectric.buildActivity(CameraPortraitActivity.class, new Intent()).setup().get();
		camera.findViewById(R.id.camera_album).performClick();
		ChoiseStepPhotoActivity album = next(camera, ChoiseStepPhotoActivity.class).get();
		GridView grid = (GridView) album.findViewById(R.id.gridView);
		// The album's adapter is set later, so it is awaited.
		Screens.await("the album", () -> grid.getAdapter() != null);
		// A 2000-pixel-high layout is tall enough that every photo cell exists as a child.
		layout(grid, 480, 2000);
		for (int i = 0; i < photos; i++) {
			View cell = grid.getChildAt(i);
			// Each cell is picked only once its num view shows.
			Screens.await("thumbnail " + i, () -> cell.findViewById(R.id.num).getVisibility() == View.VISIBLE);
			grid.performItemClick(cell, i, i);
		}
		album.findViewById(R.id.input).performClick();
		ActivityController<CreateContentOneNewActivity> create = next(album, CreateContentOneNewActivity.class);
		// The create screen is returned only once every picked photo has become a step.
		Screens.await("the photos as steps", () -> stepCount(create.get()) == photos);
		return create;
	}

	/** Holds the voice button of the step being edited for the given seconds. */
	static void record(CreateContentOneNewActivity create, int seconds) {
		View button = create.findViewById(R.id.audio_img_bg);
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The up event comes the given seconds after the down event on the advanced clock.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Steps on the create screen's step bar (without its "add step" entry). */
	static int stepCount(CreateContentOneNewActivity create) {
		// The step bar's adapter also counts the "add step" entry, so 3 photos give 4 entries and
		// 3 steps.
		return ((CreateWorkEditTools) create.findViewById(R.id.zoomtool)).adapter.getCount() - 1;
	}

	static void layout(View view, int width, int height) {
		// An exact measure and layout give the view its children under Robolectric.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}
}
