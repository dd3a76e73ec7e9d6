/*
 * Drives the step editor of CreateContentOneNewActivity through its label, voice, name dialog and
 * step-bar long-press actions, then reads back what was stored through DataBaseServiceImpl and
 * AppContext.mTorlariaHelper. Each test runs after signIn has set up the device, audio and device
 * media and signed in. The helpers drafts, onlyDraft and draftSteps query the database for the
 * signed-in user. Saving finishes after the click that triggers it returns, so every check on
 * stored data waits in Screens.await rather than reading right away.
 */
package com.torlaria.gs.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CoverActivity;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DataBaseServiceImpl;
import com.torlaria.gs.util.FileUtils;
import com.torlaria.gs.view.BaseEditZoomView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Edit the steps (labels with text, name, order, deletion, voice) and keep them as a draft. */
@RunWith(RobolectricTestRunner.class)
public class EditStepsTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Rule
	public Creating.Quiet quiet = new Creating.Quiet();

	/**
	 * Account key returned by SignIn.weibo; queryAllWorkInfo uses it so the draft helpers only see
	 * this test's works.
	 */
	private String me;

	@Before
	public void signIn() throws Exception {
		Creating.device();
		Screens.audio();
		DeviceMedia.install();
		me = SignIn.weibo("weibo-maker", "作者");
	}

	@Test
	public void stepsEditedWithLabelNameOrderAndVoiceAreKeptAsTheDraft() throws Exception {
		// Three album photos become three steps; later checks show the first step's photo ends in
		// IMG_1.jpg and the second's in IMG_2.jpg.
		CreateContentOneNewActivity create = Creating.newWorkFromAlbum(3).get();
		// AdapterView children exist only after a layout pass, so without this getChildAt on the
		// step bar returns null.
		Creating.layout(create.getWindow().getDecorView(), 480, 800);
		AdapterView<?> bar = (AdapterView<?>) create.findViewById(R.id.horiszontalListView);

		// a numbered label with its text on the first step
		create.findViewById(R.id.order_image).performClick();
		// The label's text field appears once order_image has been tapped.
		EditText labelText = (EditText) create.findViewById(R.id.round_edit);
		assertEquals(View.VISIBLE, labelText.getVisibility());
		labelText.setText("先折一半");
		// its voice: held three seconds, then played
		Creating.record(create, 3);
		// The length label shows whole seconds followed by a double quote, here 3".
		assertEquals("3\"", ((TextView) create.findViewById(R.id.audio_text)).getText().toString());
		create.findViewById(R.id.audio_img_bg).performClick();
		assertTrue(((AnimationDrawable) ((ImageView) create.findViewById(R.id.audio_img)).getDrawable()).isRunning());
		// Two seconds of main-looper time pass, after which the playing animation has been
		// replaced by a still drawable.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(((ImageView) create.findViewById(R.id.audio_img)).getDrawable() instanceof AnimationDrawable);

		// the name
		create.findViewById(R.id.course_name).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.workName)).setText("纸鹤");
		nameDialog.findViewById(R.id.okBtn).performClick();
		assertEquals("纸鹤", ((TextView) create.findViewById(R.id.course_name)).getText().toString());

		// the first step moves one place right, then the last step is deleted
		bar.getOnItemLongClickListener().onItemLongClick(bar, bar.getChildAt(0), 0, 0);
		create.findViewById(R.id.exchangeRightBtn).performClick();
		// Lets the posted work of the move run before the bar is laid out again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A fresh layout makes getChildAt follow the new order. Trace: steps [IMG_1, IMG_2, IMG_3]
		// become [IMG_2, IMG_1, IMG_3], so index 2 below is still IMG_3.
		Creating.layout(create.getWindow().getDecorView(), 480, 800);
		bar.getOnItemLongClickListener().onItemLongClick(bar, bar.getChildAt(2), 2, 2);
		create.findViewById(R.id.deleteBtn).performClick();
		create.findViewById(R.id.doneBtn).performClick();
		// Deleting IMG_3 leaves [IMG_2, IMG_1], two steps.
		assertEquals(2, Creating.stepCount(create));

		create.findViewById(R.id.btn_back).performClick();
		assertTrue(create.isFinishing());
		// The title check stops the wait from passing on a draft whose steps are written but whose
		// name is not yet.
		Screens.await("the draft", () -> draftSteps().size() == 2 && !onlyDraft().title.isEmpty());
		assertEquals("纸鹤", onlyDraft().title);
		List<StepBean> steps = draftSteps();
		// The image path is passed as the assertion message, so a failure shows the stored path.
		assertTrue(steps.get(0).image, steps.get(0).image.endsWith("IMG_2.jpg"));
		// The labelled, voiced step moved one place right, so it is now at index 1.
		StepBean first = steps.get(1);
		assertTrue(first.image, first.image.endsWith("IMG_1.jpg"));
		assertEquals("先折一半", first.getLabelList().get(0).getContent());
		// The sequence is stored as a string; "1" because it was the first numbered label on that
		// step.
		assertEquals("1", first.getLabelList().get(0).getSequence());
		assertTrue(first.audio, first.audio.startsWith(FileUtils.SDCARD + "/gaoshou/voice/"));
		// The length is stored as a string of whole seconds, matching the three seconds recorded.
		assertEquals("3", first.audiolength);

		// the draft opened again from my profile, as its drafts list opens it
		Intent draft = new Intent(RuntimeEnvironment.getApplication(), CreateContentOneNewActivity.class);
		// The localWorkId extra makes the screen load this stored draft instead of starting a new
		// work.
		draft.putExtra("localWorkId", onlyDraft().localid);
		CreateContentOneNewActivity again = Creating.open(draft);
		// The reopened screen loads its steps after creation, so the count is awaited.
		Screens.await("the draft's steps", () -> Creating.stepCount(again) == 2);
		assertEquals("纸鹤", ((TextView) again.findViewById(R.id.course_name)).getText().toString());
		Creating.layout(again.getWindow().getDecorView(), 480, 800);
		AdapterView<?> againBar = (AdapterView<?>) again.findViewById(R.id.horiszontalListView);
		// Tapping index 1 selects the step with the voice, so its length label is shown again.
		againBar.performItemClick(againBar.getChildAt(1), 1, 1);
		assertEquals("3\"", ((TextView) again.findViewById(R.id.audio_text)).getText().toString());
	}

	@Test
	public void aVoiceUnderTwoSecondsIsNotKept() throws Exception {
		CreateContentOneNewActivity create = Creating.newWorkFromAlbum(1).get();
		// One second is below the two-second minimum, so the recording is dropped with a hint and
		// no length label appears.
		Creating.record(create, 1);
		assertEquals("时间过短\n未被保存", Creating.lastHint());
		assertEquals(View.GONE, create.findViewById(R.id.audio_text).getVisibility());

		create.findViewById(R.id.btn_back).performClick();
		// A dropped recording leaves the stored length at "0" and no audio path.
		Screens.await("the draft", () -> draftSteps().size() == 1 && "0".equals(draftSteps().get(0).audiolength));
		assertTrue(draftSteps().get(0).audio == null || draftSteps().get(0).audio.isEmpty());
	}

	@Test
	public void uploadWantsStepsAndAName() throws Exception {
		// An empty Intent gives a screen with no steps, so upload is refused with a hint.
		CreateContentOneNewActivity empty = Creating.open(new Intent());
		empty.findViewById(R.id.btn_upload).performClick();
		assertEquals("不能上传，没有创建内容", Creating.lastHint());

		CreateContentOneNewActivity create = Creating.newWorkFromAlbum(1).get();
		create.findViewById(R.id.btn_upload).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		assertTrue(nameDialog.isShowing());
		EditText name = (EditText) nameDialog.findViewById(R.id.workName);
		View ok = nameDialog.findViewById(R.id.okBtn);
		// OK stays disabled while the name is empty.
		assertFalse(ok.isEnabled());
		name.setText("一二三四五六七八九十十一");
		assertFalse(ok.isEnabled());
		// The counter shows characters left: the name has 12 characters and the counter reads -2,
		// so the limit is 10 and OK stays disabled.
		assertEquals("-2", ((TextView) nameDialog.findViewById(R.id.workCount)).getText().toString());
		name.setText("纸鹤");
		ok.performClick();
		// A valid name lets the upload go on to the cover screen.
		Creating.next(create, CoverActivity.class);
	}

	@Test
	public void deletingTheOnlyStepClosesTheScreenWithoutADraft() throws Exception {
		CreateContentOneNewActivity create = Creating.newWorkFromAlbum(1).get();
		Creating.layout(create.getWindow().getDecorView(), 480, 800);
		AdapterView<?> bar = (AdapterView<?>) create.findViewById(R.id.horiszontalListView);
		bar.getOnItemLongClickListener().onItemLongClick(bar, bar.getChildAt(0), 0, 0);
		// Deleting the only step leaves no work, so the screen finishes and drops the draft.
		create.findViewById(R.id.deleteBtn).performClick();

		assertTrue(create.isFinishing());
		Screens.await("the draft to go", () -> drafts().isEmpty());
	}

	@Test
	public void aLabelLongPressedBeforeAnotherCanStillBeDragged() throws Exception {
		CreateContentOneNewActivity create = Creating.newWorkFromAlbum(1).get();
		Creating.layout(create.getWindow().getDecorView(), 480, 800);
		// Waits until the current step's photo is loaded, since the labels are placed on it.
		Screens.await("the step's photo", () -> !create.getCurEditZoomView().isRelease());
		// Draws the tree at the given size so the labels have positions for the drag below.
		Screens.render(create.getWindow().getDecorView(), 480, 800);
		ViewGroup main = (ViewGroup) create.findViewById(R.id.mainLayout);
		// two numbered labels, each hint closed again by a tap on its icon
		create.findViewById(R.id.order_image).performClick();
		// Each label view carries the tag TAG_PREFIX followed by its sequence number.
		View first = main.findViewWithTag(BaseEditZoomView.TAG_PREFIX + "1");
		first.performClick();
		create.findViewById(R.id.order_image).performClick();
		View second = main.findViewWithTag(BaseEditZoomView.TAG_PREFIX + "2");
		second.performClick();
		// each icon held past the long-press time (the delete button goes to the first, then to the second);
		// the press ends as a cancel, so no tap follows
		for (View label : new View[] { first, second }) {
			long down = SystemClock.uptimeMillis();
			label.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
			// 600 ms passes the long-press timeout, so the long press fires before the cancel ends
			// the gesture.
			ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
			label.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5, 5, 0));
		}
		float x = first.getX();
		long down = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The touch moves 40 px to the right of the down point, from x 5 to x 45.
		first.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 45, 5, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 45, 5, 0));
		// The label must have followed the drag by 40 px, within 1 px, even though the other label
		// took the delete button last.
		assertEquals(x + 40, first.getX(), 1);
	}

	@SuppressWarnings("unchecked")
	private List<WorkBean> drafts() {
		// getValue returns an untyped value, hence the unchecked cast.
		return (List<WorkBean>) new DataBaseServiceImpl().queryAllWorkInfo(me).getValue();
	}

	private WorkBean onlyDraft() {
		List<WorkBean> drafts = drafts();
		// Fails the test unless exactly one draft exists, so draftSteps always reads that single
		// work.
		assertEquals(1, drafts.size());
		return drafts.get(0);
	}

	private List<StepBean> draftSteps() {
		// Steps are looked up by the draft's local id, not by the user.
		return AppContext.mTorlariaHelper.queryStepInfoListByWorkId(onlyDraft().localid);
	}
}
