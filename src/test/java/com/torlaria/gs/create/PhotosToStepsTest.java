/*
 * Covers the ways photos become steps: the camera opened from the main screen's plus button, the
 * album picker with its album switch, selection limit and preview, and adding a step from an open
 * create screen. Creating.next returns a controller for the activity a screen started, and
 * Creating.nextOver brings back an existing create-screen controller. Each test then checks the
 * single stored draft's steps. DeviceMedia.photo's third argument orders photos by recency: higher
 * is newer, as the older and newer variables show.
 */
package com.torlaria.gs.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CameraPortraitActivity;
import com.torlaria.gs.activity.ChoiseStepPhotoActivity;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.StepPreviewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DataBaseServiceImpl;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shoot or pick photos, preview the selection, and the create screen opens with them as steps. */
@RunWith(RobolectricTestRunner.class)
public class PhotosToStepsTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Rule
	public Creating.Quiet quiet = new Creating.Quiet();

	private String me;

	@Before
	public void signIn() {
		// Unlike the other test classes, device media is not installed here; tests that use the
		// album install it themselves.
		Creating.device();
		me = SignIn.weibo("weibo-maker", "作者");
	}

	@Test
	public void photoTakenAfterThePlusButtonIsTheFirstStepOfANewDraft() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_page_add).performClick();
		CameraPortraitActivity camera = Creating.next(main, CameraPortraitActivity.class).get();
		assertTrue(camera.findViewById(R.id.camera_take).isEnabled());

		camera.findViewById(R.id.camera_take).performClick();
		// Taking a photo finishes the camera screen and opens the create screen with it.
		assertTrue(camera.isFinishing());
		CreateContentOneNewActivity create = Creating.next(camera, CreateContentOneNewActivity.class).get();
		Screens.await("the photo as a step", () -> Creating.stepCount(create) == 1);

		List<StepBean> steps = draftSteps(onlyDraft());
		assertEquals(1, steps.size());
		// The step keeps the camera's file under CAMERA_DIR, and that file must really exist.
		assertTrue(steps.get(0).image, steps.get(0).image.startsWith(CameraPortraitActivity.CAMERA_DIR));
		assertTrue(new File(steps.get(0).image).isFile());
	}

	@Test
	public void albumPhotosArePickedAcrossAlbumsPreviewedAndImportedInTheirOrder() throws Exception {
		DeviceMedia.install();
		String older = DeviceMedia.photo("Camera", "IMG_1.jpg", 100);
		String newer = DeviceMedia.photo("Camera", "IMG_2.jpg", 300);
		String chat = DeviceMedia.photo("WeiXin", "wx_1.jpg", 200);
		// The camera is built directly, with an empty Intent, as the start of the album flow.
		CameraPortraitActivity camera = Robolectric.buildActivity(CameraPortraitActivity.class, new Intent()).setup().get();
		camera.findViewById(R.id.camera_album).performClick();
		ChoiseStepPhotoActivity album = Creating.next(camera, ChoiseStepPhotoActivity.class).get();
		GridView grid = (GridView) album.findViewById(R.id.gridView);
		Screens.await("the album", () -> grid.getAdapter() != null);
		// the album of the newest photo first, newest first
		assertEquals("Camera", text(album, R.id.title));
		assertEquals(2, grid.getAdapter().getCount());

		pick(grid, 0);
		// The badge shows the order of selection: the first photo picked shows 1.
		assertEquals("1", text(grid.getChildAt(0), R.id.num));
		album.findViewById(R.id.titlebar).performClick();
		PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) albums.getContentView().findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the other album; choosing it switches the grid and closes the popup.
		list.performItemClick(null, 1, 1);
		assertEquals("WeiXin", text(album, R.id.title));
		assertFalse(albums.isShowing());
		pick(grid, 0);
		// The import button counts picks across albums: one from each gives 2.
		assertEquals("导入(2)", text(album, R.id.input));

		album.findViewById(R.id.step_preview).performClick();
		StepPreviewActivity preview = Creating.next(album, StepPreviewActivity.class).get();
		assertEquals("导入(2)", text(preview, R.id.input));
		// The preview opens on the first picked photo, numbered 1.
		assertEquals("1", text(preview, R.id.num));
		preview.findViewById(R.id.input).performClick();
		// Importing closes the album and camera screens, so the back stack returns to the create
		// screen.
		Screens.await("the selection screens to close", () -> album.isFinishing() && camera.isFinishing());
		CreateContentOneNewActivity create = Creating.next(preview, CreateContentOneNewActivity.class).get();
		Screens.await("the photos as steps", () -> Creating.stepCount(create) == 2);

		List<StepBean> steps = draftSteps(onlyDraft());
		// Steps follow the pick order, IMG_2 then the chat photo; IMG_1 was never picked.
		assertEquals(newer, steps.get(0).image);
		assertEquals(chat, steps.get(1).image);
		assertFalse(older.equals(steps.get(0).image) || older.equals(steps.get(1).image));
	}

	@Test
	public void albumWantsOneToTenPhotos() throws Exception {
		DeviceMedia.install();
		// Eleven photos with recency 1 to 11, one more than the limit allows.
		for (int i = 1; i <= 11; i++) {
			DeviceMedia.photo("Camera", "IMG_" + i + ".jpg", i);
		}
		ChoiseStepPhotoActivity album = Robolectric.buildActivity(ChoiseStepPhotoActivity.class, new Intent()).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gridView);
		Screens.await("the album", () -> grid.getAdapter() != null);

		// Drains the started-activity queue, so the null check below sees only what the import tap
		// starts.
		while (shadowOf(album).getNextStartedActivity() != null) {
			// screens started before this one
		}
		album.findViewById(R.id.step_preview).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		album.findViewById(R.id.input).performClick();
		// With nothing picked, import starts nothing and leaves the album open.
		assertEquals(null, shadowOf(album).getNextStartedActivity());
		assertFalse(album.isFinishing());

		for (int i = 0; i < 11; i++) {
			pick(grid, i);
		}
		// The eleventh pick is refused with a hint, so the count stays at 10 and cell 10 has no
		// number.
		assertEquals("一次最多选择10张图片", Creating.lastHint());
		assertEquals("导入(10)", text(album, R.id.input));
		assertEquals("", text(grid.getChildAt(10), R.id.num));
		// Picking cell 3 again (badge 4) removes it. Later numbers close up: cell 4 goes from 5 to
		// 4, and the count drops to 9.
		pick(grid, 3);
		assertEquals("导入(9)", text(album, R.id.input));
		assertEquals("4", text(grid.getChildAt(4), R.id.num));
	}

	@Test
	public void photosAddedFromTheCreateScreenThroughTheAlbumJoinTheSameWork() throws Exception {
		DeviceMedia.install();
		String chat = DeviceMedia.photo("WeiXin", "wx_1.jpg", 10);
		ActivityController<CreateContentOneNewActivity> create = Creating.newWorkFromAlbum(1);
		// With one step, index 1 is the bar's last entry, which adds a step through the camera.
		addStep(create, 1);
		CameraPortraitActivity camera = Creating.next(create.get(), CameraPortraitActivity.class).get();
		camera.findViewById(R.id.camera_album).performClick();
		ChoiseStepPhotoActivity album = Creating.next(camera, ChoiseStepPhotoActivity.class).get();
		GridView grid = (GridView) album.findViewById(R.id.gridView);
		Screens.await("the album", () -> grid.getAdapter() != null);
		album.findViewById(R.id.titlebar).performClick();
		ListView albums = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// Position 1 in the album list is the album holding the chat photo.
		albums.performItemClick(null, 1, 1);
		pick(grid, 0);
		album.findViewById(R.id.input).performClick();

		ActivityController<CreateContentOneNewActivity> shown = Creating.nextOver(album, create);
		// The same controller comes back, so the import joins the open work instead of starting a
		// new one.
		assertSame(create, shown);
		Screens.await("the new step", () -> Creating.stepCount(create.get()) == 2);
		List<StepBean> steps = draftSteps(onlyDraft());
		assertEquals(2, steps.size());
		// The added photo becomes the second step, after the existing one.
		assertEquals(chat, steps.get(1).image);
	}

	@Test
	public void albumLeftBeforeItsPhotosAreFound() throws Exception {
		DeviceMedia.install();
		DeviceMedia.photo("Camera", "IMG_1.jpg", 1);
		// Only create() runs, so back is tapped while the album query may still be pending.
		ChoiseStepPhotoActivity album = Robolectric.buildActivity(ChoiseStepPhotoActivity.class, new Intent()).create().get();
		album.findViewById(R.id.left_btn).performClick();
		assertTrue(album.isFinishing());
		// The condition is always true, so this awaits nothing of its own; the lines before it
		// must have left the finishing screen in a state where this call can run.
		Screens.await("the album query", () -> true);
	}

	@Test
	public void stepPhotoComesBackWhenTheCameraIsLeftWithoutAPhoto() throws Exception {
		DeviceMedia.install();
		ActivityController<CreateContentOneNewActivity> create = Creating.newWorkFromAlbum(1);
		addStep(create, 1);
		CameraPortraitActivity camera = Creating.next(create.get(), CameraPortraitActivity.class).get();
		camera.findViewById(R.id.camera_take).performClick();
		// The photo taken comes back to the same create screen as a new step.
		Creating.nextOver(camera, create);
		Screens.await("the new step", () -> Creating.stepCount(create.get()) == 2);

		// the step bar ignores taps for 400 ms
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// Adding a step again stops the create screen for the camera, which releases the current
		// step's photo.
		addStep(create, 2);
		Screens.await("the step photo released", () -> create.get().getCurEditZoomView().isRelease());
		// back from the camera without a photo
		create.restart().start().resume();
		assertFalse(create.get().getCurEditZoomView().isRelease());
	}

	/** Taps the step bar's last entry, at index last, which adds a step: the create screen stops for the camera. */
	private static void addStep(ActivityController<CreateContentOneNewActivity> create, int last) {
		Creating.layout(create.get().getWindow().getDecorView(), 480, 800);
		AdapterView<?> bar = (AdapterView<?>) create.get().findViewById(R.id.horiszontalListView);
		bar.performItemClick(bar.getChildAt(last), last, last);
		create.pause().stop();
	}

	private void pick(GridView grid, int position) {
		// A 2000 px-tall layout gives every cell of the test albums a child view.
		Creating.layout(grid, 480, 2000);
		View cell = grid.getChildAt(position);
		// The number badge becomes visible only once the cell has loaded, so the tap waits for it;
		// tapping earlier would not register a pick.
		Screens.await("thumbnail " + position, () -> cell.findViewById(R.id.num).getVisibility() == View.VISIBLE);
		grid.performItemClick(cell, position, position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Fails unless exactly one draft exists for the signed-in user.
	 */
	@SuppressWarnings("unchecked")
	private WorkBean onlyDraft() {
		List<WorkBean> drafts = (List<WorkBean>) new DataBaseServiceImpl().queryAllWorkInfo(me).getValue();
		assertEquals(1, drafts.size());
		return drafts.get(0);
	}

	private static List<StepBean> draftSteps(WorkBean draft) {
		return AppContext.mTorlariaHelper.queryStepInfoListByWorkId(draft.localid);
	}
}
