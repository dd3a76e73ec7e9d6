/*
 * Tests making and publishing a work under Robolectric. A work made from album photos, or from a
 * camera shot for a collection call, is named and sent to the cover screen, where a category and a
 * tag are chosen. The work is then kept as a local draft and uploaded by a background service,
 * which the tests start themselves through Creating.runStartedUploadService. Checks read the draft
 * tables through drafts and draftSteps, the server's works through standIn, and posted
 * notifications by id (0 on success, 1 on failure). Lifecycle steps such as pause, stop and
 * restart are driven by hand through the activity controllers.
 */
package com.torlaria.gs.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CameraPortraitActivity;
import com.torlaria.gs.activity.CoverActivity;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.activity.LevyActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.adapter.newadapter.WorkRefreshListviewAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DataBaseServiceImpl;
import com.torlaria.gs.view.refreshview.WorkRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.Records;
import standin.server.Replies;

/**
 * The cover screen (cover, category with tags, Weibo auto-share), publishing, and the
 * upload in the background with its notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Rule
	public Creating.Quiet quiet = new Creating.Quiet();

	/**
	 * The signed-in maker's user id; drafts and the server's works are both looked up by it.
	 */
	private String me;

	@Before
	public void signIn() throws Exception {
		Creating.device();
		Screens.audio();
		DeviceMedia.install();
		me = SignIn.weibo("weibo-maker", "作者");
		// Later checks of started services, such as the null one when no category is chosen, are
		// meant to see only what the test itself starts.
		Creating.forgetStartedServices();
	}

	@Test
	public void publishedWorkIsUploadedWithPhotosLabelsAndVoiceAndShowsInTheFeed() throws Exception {
		// Two album photos give two steps; the first gets a label and a three-second recording,
		// and the second gets neither.
		ActivityController<CreateContentOneNewActivity> create = Creating.newWorkFromAlbum(2);
		create.get().findViewById(R.id.order_image).performClick();
		((EditText) create.get().findViewById(R.id.round_edit)).setText("先折一半");
		Creating.record(create.get(), 3);
		name(create.get(), "纸鹤");
		create.get().findViewById(R.id.btn_upload).performClick();
		// The creation screen is paused and stopped as the cover screen opens over it.
		create.pause().stop();
		// Runs once the draft step holds the recording's path, and writes the voice bytes the
		// recorder does not.
		placeRecording();
		ActivityController<CoverActivity> coverScreen = Creating.next(create.get(), CoverActivity.class);
		CoverActivity cover = coverScreen.get();
		ListView coverList = (ListView) cover.findViewById(R.id.sortList);
		Creating.layout(coverList, 480, 2000);
		// Child 0 of the cover screen's list is the cover row, and it already shows an image.
		assertNotNull(((ImageView) coverList.getChildAt(0).findViewById(R.id.cover)).getDrawable());
		coverList.getChildAt(0).findViewById(R.id.cover).performClick();
		((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0))
				.getChildAt(2).performClick(); // 从相册选择
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(cover).getNextStartedActivityForResult().intent.getData());

		// Category index 1 is 手工, with the tag 折纸 offered for it.
		chooseCategory(cover, 1, "折纸");
		assertEquals("选择分类 : 手工", text(cover, R.id.selectedSortText));
		cover.findViewById(R.id.btn_search).performClick();
		// Confirming with a category finishes the cover screen; the choices reach the draft
		// asynchronously, hence the wait on the keyword.
		assertTrue(cover.isFinishing());
		Screens.await("the cover's choices", () -> "折纸".equals(drafts().get(0).keyword));
		coverScreen.pause().stop().destroy();
		// Back on the creation screen, which then finishes itself.
		create.restart().start().resume();
		assertTrue(create.get().isFinishing());

		Creating.runStartedUploadService();
		// A draft is removed once its upload succeeds.
		Screens.await("the upload", () -> drafts().isEmpty());
		List<Records.Work> works = standIn.server().state().worksOf(me);
		assertEquals(1, works.size());
		Records.Work work = works.get(0);
		assertEquals("纸鹤", work.title);
		assertEquals("手工", work.sort);
		assertEquals("折纸", work.keyword);
		assertFalse(work.icon.isEmpty());
		assertEquals(2, work.steps.size());
		Records.Step first = work.steps.get(0);
		// Step sequences are strings counted from 1; only step 1 carries audio, with length "3",
		// and its label text.
		assertEquals("1", first.sequence);
		assertFalse(first.image.isEmpty());
		assertFalse(first.audio.isEmpty());
		assertEquals("3", first.audiolength);
		assertEquals("先折一半", first.labels.getJSONObject(0).getString("content"));
		assertEquals("2", work.steps.get(1).sequence);
		assertTrue(work.steps.get(1).audio.isEmpty());
		Screens.await("the notification", () -> notification(0) != null);
		assertEquals("秘籍上传成功", shadowOf(notification(0)).getContentTitle().toString());
		// Id 0 is the success notification; nothing is posted under id 2.
		assertNull(notification(2));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu).performClick();
		main.dlg.getContentView().findViewById(R.id.recommendBtn).performClick();
		Screens.await("the feed", () -> feed(main) != null && feed(main).getCount() > 0);
		// The new work comes first in the recommended feed.
		assertEquals(work.workid, feed(main).getmDatas().get(0).getWorkid());
	}

	@Test
	public void publishWithoutACategoryIsRefused() throws Exception {
		ActivityController<CreateContentOneNewActivity> create = Creating.newWorkFromAlbum(1);
		name(create.get(), "纸鹤");
		create.get().findViewById(R.id.btn_upload).performClick();
		CoverActivity cover = Creating.next(create.get(), CoverActivity.class).get();

		cover.findViewById(R.id.btn_search).performClick();
		// Without a category the cover screen stays open with a hint, starts no upload and leaves
		// the draft not waiting.
		assertEquals("请选择分类", Creating.lastHint());
		assertFalse(cover.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertFalse(WorkBean.STATUS.Waiting.status.equals(drafts().get(0).getStatus()));
	}

	@Test
	public void failedUploadKeepsTheDraftToUploadAgainFromMyProfile() throws Exception {
		// Handler 3017 is what stores steps, as its replacement below shows; refusing it leaves
		// the work on the server with no steps.
		standIn.server().register("3017", (request, state) -> Replies.fail("服务器忙"));
		ActivityController<CreateContentOneNewActivity> create = Creating.newWorkFromAlbum(1);
		name(create.get(), "纸鹤");
		create.get().findViewById(R.id.btn_upload).performClick();
		create.pause().stop();
		CoverActivity cover = Creating.next(create.get(), CoverActivity.class).get();
		// Index 0 with no tag picks 美食.
		chooseCategory(cover, 0, null);
		cover.findViewById(R.id.btn_search).performClick();
		Screens.await("the cover's choices", () -> "美食".equals(drafts().get(0).sort));
		create.restart().start().resume();
		Creating.runStartedUploadService();

		Screens.await("the failure", () -> notification(1) != null);
		// Id 1 is the failure notification; the draft is kept for another try.
		assertEquals("秘籍上传失败,已存至草稿箱", shadowOf(notification(1)).getContentTitle().toString());
		assertNull(notification(0));
		assertEquals(1, drafts().size());
		Records.Work work = standIn.server().state().worksOf(me).get(0);
		assertTrue(work.steps.isEmpty());

		// again from my profile's drafts, once the server takes steps
		standIn.server().register("3017", standin.server.WorkHandlers::createStep);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu).performClick();
		main.dlg.getContentView().findViewById(R.id.meBtn).performClick();
		ShadowLooper.idleMainLooper();
		// Lists only create their rows when laid out, so the screen is laid out again on each
		// check until the drafts' upload button shows.
		Creating.layout(main.getWindow().getDecorView(), 480, 800);
		main.findViewById(R.id.draft_layout).performClick();
		Screens.await("my drafts", () -> {
			Creating.layout(main.getWindow().getDecorView(), 480, 800);
			View upload = main.findViewById(R.id.to_upload);
			return upload != null && upload.getVisibility() == View.VISIBLE;
		});
		main.findViewById(R.id.to_upload).performClick();
		Creating.runStartedUploadService();
		Screens.await("the upload", () -> drafts().isEmpty());
		assertEquals(1, standIn.server().state().worksOf(me).size());
		// The work read before the retry now holds one step, and the user still has one work: the
		// retry filled the existing work instead of adding one.
		assertEquals(1, work.steps.size());
		Screens.await("the notification", () -> notification(0) != null);
	}

	@Test
	public void draftPublishedFromMyProfileIsUploadedAndTheNextWorkOpensAsUsual() throws Exception {
		ActivityController<CreateContentOneNewActivity> create = Creating.newWorkFromAlbum(1);
		name(create.get(), "纸鹤");
		// Going back from a named work keeps it as a draft.
		create.get().findViewById(R.id.btn_back).performClick();
		Screens.await("the draft", () -> drafts().size() == 1 && "纸鹤".equals(drafts().get(0).title));

		// my profile, drafts: a long press on the draft offers its cover
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu).performClick();
		main.dlg.getContentView().findViewById(R.id.meBtn).performClick();
		ShadowLooper.idleMainLooper();
		Creating.layout(main.getWindow().getDecorView(), 480, 800);
		main.findViewById(R.id.draft_layout).performClick();
		Screens.await("my drafts", () -> {
			Creating.layout(main.getWindow().getDecorView(), 480, 800);
			return main.findViewById(R.id.choise_cover) != null;
		});
		// The parent of the cover choice is the draft's item, holding both the cover and the
		// choice.
		View item = (View) main.findViewById(R.id.choise_cover).getParent();
		// A long press on the draft's cover offers the cover choice, which opens the cover screen.
		item.findViewById(R.id.cover).performLongClick();
		item.findViewById(R.id.choise_cover).performClick();
		CoverActivity cover = Creating.next(main, CoverActivity.class).get();
		chooseCategory(cover, 0, null);
		cover.findViewById(R.id.btn_search).performClick();
		Screens.await("the cover's choices", () -> "美食".equals(drafts().get(0).sort));
		Creating.runStartedUploadService();
		Screens.await("the upload", () -> drafts().isEmpty());
		assertEquals(1, standIn.server().state().worksOf(me).get(0).steps.size());

		// After publishing a draft from the profile, a new work still opens as usual instead of
		// finishing at once.
		CreateContentOneNewActivity next = Creating.newWorkFromAlbum(1).get();
		assertFalse(next.isFinishing());
	}

	@Test
	public void workForACollectionCallIsPublishedUnderItsThemeWithoutChoosingACategory() throws Exception {
		// The call's keyword is used as the tag and its title as the theme; creating starts at the
		// camera.
		Intent theme = new Intent(RuntimeEnvironment.getApplication(), LevyActivity.class);
		theme.putExtra("keyword", "早餐");
		theme.putExtra("title", "我的早餐");
		theme.putExtra("entityId", "levy1");
		theme.putExtra("levyType", 1);
		theme.putExtra("content", "晒出你的早餐");
		LevyActivity levy = Robolectric.buildActivity(LevyActivity.class, theme).setup().get();
		levy.findViewById(R.id.create).performClick();
		CameraPortraitActivity camera = Creating.next(levy, CameraPortraitActivity.class).get();
		camera.findViewById(R.id.camera_take).performClick();
		ActivityController<CreateContentOneNewActivity> create = Creating.next(camera, CreateContentOneNewActivity.class);
		// The shot becomes the work's single step once the creation screen has loaded it.
		Screens.await("the photo as a step", () -> Creating.stepCount(create.get()) == 1);

		name(create.get(), "煎蛋");
		create.get().findViewById(R.id.btn_upload).performClick();
		create.pause().stop();
		CoverActivity cover = Creating.next(create.get(), CoverActivity.class).get();
		// A work for a call gets category 其他 and the call's keyword 早餐 as its tag, preset on the
		// cover screen.
		assertEquals("其他", text(cover, R.id.hasedSortName));
		assertEquals("早餐", text(cover, R.id.hasedTagsName));

		cover.findViewById(R.id.btn_search).performClick();
		assertTrue(cover.isFinishing());
		// Confirming without choosing a category is accepted; the draft is also marked for sharing
		// on Weibo.
		Screens.await("the cover's choices", () -> "sina_weibo".equals(drafts().get(0).getShareplatform()));
		create.restart().start().resume();
		Creating.runStartedUploadService();
		Screens.await("the upload", () -> drafts().isEmpty());
		Records.Work work = standIn.server().state().worksOf(me).get(0);
		assertEquals("levy", work.workType);
		assertEquals("其他", work.sort);
		assertEquals("早餐", work.keyword);
	}

	@Test
	public void theCategoryChosenBeforeOffersItsTagsOnTheFirstTapWhenTheCoverOpensAgain() throws Exception {
		ActivityController<CreateContentOneNewActivity> create = Creating.newWorkFromAlbum(1);
		name(create.get(), "纸鹤");
		create.get().findViewById(R.id.btn_upload).performClick();
		// The intent is peeked, not taken, so the cover screen can be built from it a second time.
		Intent coverIntent = shadowOf(create.get()).peekNextStartedActivity();
		CoverActivity cover = Creating.next(create.get(), CoverActivity.class).get();
		chooseCategory(cover, 1, null);
		// Leaving this way keeps the chosen category in the draft.
		cover.findViewById(R.id.btn_menu).performClick(); // back: the category is kept in the draft
		Screens.await("the category kept", () -> "手工".equals(drafts().get(0).sort));

		CoverActivity again = Robolectric.buildActivity(CoverActivity.class, coverIntent).setup().get();
		// The reopened screen draws 手工 as chosen, and its first tap must already offer the tags.
		chooseCategory(again, 1, "折纸"); // the first tap on the category drawn as chosen
		View row = ((ListView) again.findViewById(R.id.sortList)).getChildAt(1);
		assertEquals("折纸", ((EditText) row.findViewById(R.id.input_tags1)).getText().toString());
	}

	@Test
	public void theChosenCategoryStaysMarkedWhenItsRowIsScrolledAwayAndBack() throws Exception {
		ActivityController<CreateContentOneNewActivity> create = Creating.newWorkFromAlbum(1);
		name(create.get(), "纸鹤");
		create.get().findViewById(R.id.btn_upload).performClick();
		CoverActivity cover = Creating.next(create.get(), CoverActivity.class).get();
		chooseCategory(cover, 1, null);
		ListView list = (ListView) cover.findViewById(R.id.sortList);
		// At 40 pixels high, selecting row 2 scrolls the category row out of view; it is then
		// scrolled back and laid out in full.
		Creating.layout(list, 480, 40); // short enough that the last row alone shows
		list.setSelection(2);
		Creating.layout(list, 480, 40);
		list.setSelection(0);
		Creating.layout(list, 480, 2000);
		// The mask on the second icon marks the chosen category index 1.
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.mask_image1)).getDrawable());
	}

	private static void name(CreateContentOneNewActivity create, String name) {
		// Tapping the name opens a dialog; the name is typed in it and confirmed.
		create.findViewById(R.id.course_name).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.workName)).setText(name);
		nameDialog.findViewById(R.id.okBtn).performClick();
	}

	/** Taps a category in the cover screen's list (0 to 2 in its first row) and then a tag it offers, if any. */
	private static void chooseCategory(CoverActivity cover, int index, String tag) {
		ListView list = (ListView) cover.findViewById(R.id.sortList);
		// A tall layout makes all rows exist; categories sit in child 1, after the cover row at
		// child 0.
		Creating.layout(list, 480, 2000);
		View row = list.getChildAt(1);
		int[] icons = { R.id.sort_image, R.id.sort_image1, R.id.sort_image2 };
		row.findViewById(icons[index]).performClick();
		if (tag != null) {
			GridView tags = (GridView) row.findViewById(R.id.tags_gridView);
			// The tag grid is laid out so its item views exist, then each item equal to tag is
			// clicked.
			Creating.layout(tags, 480, 300);
			for (int i = 0; i < tags.getAdapter().getCount(); i++) {
				if (tag.equals(tags.getAdapter().getItem(i))) {
					tags.performItemClick(tags.getChildAt(i), i, i);
				}
			}
		}
	}

	/** The recorder of the device writes the voice to the file it was given; Robolectric's writes nothing. */
	private void placeRecording() throws Exception {
		// The audio path is read from the draft's step rows in the database once recording has
		// stored it there.
		Screens.await("the recording in the draft", () -> draftSteps().stream().anyMatch(s -> s.audio != null && !s.audio.isEmpty()));
		for (StepBean step : draftSteps()) {
			if (step.audio != null && !step.audio.isEmpty()) {
				FileOutputStream out = new FileOutputStream(new File(step.audio));
				out.write("#!AMR\n".getBytes("US-ASCII"));
				// An AMR header followed by 320 zero bytes gives the upload a non-empty voice
				// file.
				out.write(new byte[320]);
				out.close();
			}
		}
	}

	private static Notification notification(int id) {
		// Ids as the tests read them: 0 upload succeeded, 1 upload failed and kept as a draft.
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	private static WorkRefreshListviewAdapter feed(MainActivity main) {
		// Null when no list is shown yet, which lets the feed's wait keep polling.
		WorkRefreshListView list = find(main.getWindow().getDecorView());
		return list == null ? null : (WorkRefreshListviewAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static WorkRefreshListView find(View v) {
		// Only a shown list counts, so a hidden one on another page is skipped; the search is
		// depth-first and returns the first match.
		if (v instanceof WorkRefreshListView && v.isShown()) {
			return (WorkRefreshListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WorkRefreshListView found = find(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private List<WorkBean> drafts() {
		// All of the maker's draft works, as stored in the local database.
		return (List<WorkBean>) new DataBaseServiceImpl().queryAllWorkInfo(me).getValue();
	}

	private List<StepBean> draftSteps() {
		// Steps of the first draft, found by its local id; there must be at least one draft.
		return AppContext.mTorlariaHelper.queryStepInfoListByWorkId(drafts().get(0).localid);
	}
}
