/*
 * Helpers shared by the people tests: publishing a work through WorkServiceImpl, reading and
 * tapping the latest pop-up sheet, tapping inside UserInfoViewPager with raw touches, and finding
 * a TextView by its exact text. publish creates the work first and then its single step, using the
 * work id the server returned. sheet, sheetTitle and tapOnSheet all read Robolectric's record of
 * the latest PopupWindow, so they act on whichever pop-up was shown last.
 */
package com.torlaria.gs.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.resp.CreateWorkResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.WorkServiceImpl;

import org.robolectric.RuntimeEnvironment;

/**
 * What the people tests share: works published the way the upload service does, the sheet that asks before an
 * unfollow, pulls on pull-to-refresh lists and taps in the profile's header pager.
 */
final class People {

	private People() {
	}

	/** Publishes a one-step work of the signed-in user through WorkServiceImpl, as UploadServiceHandler does; returns its id. */
	static String publish(String title, String keyword, String sort) {
		WorkBean work = new WorkBean();
		work.setTitle(title);
		work.setKeyword(keyword);
		work.setSort(sort);
		// A step count of 1 matches the single step created below.
		work.setStepnum("1");
		WorkServiceImpl service = new WorkServiceImpl();
		ProcessResult created = service.createWork(work, RuntimeEnvironment.getApplication());
		// A failed creation stops the test here, before the result is read for its work id.
		assertEquals(ProcessResult.CODE_SUC, created.getCode());
		// The server's work id links the step to this work.
		String workId = created.getValue(CreateWorkResult.class).getWorkid();
		StepBean step = new StepBean();
		step.setServer_work_id(workId);
		step.setSequence("1");
		step.setStepmode("2");
		assertEquals(ProcessResult.CODE_SUC, service.createStep(step, RuntimeEnvironment.getApplication()).getCode());
		return workId;
	}

	/** The sheet PicturePopWindow showed last, or null. */
	static PopupWindow sheet() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The title of the sheet shown last. */
	static String sheetTitle() {
		assertNotNull("no sheet shown", sheet());
		// Takes the title as the first child of the first child of the sheet's content; a sheet
		// laid out any other way throws a ClassCastException here.
		return ((TextView) ((ViewGroup) ((ViewGroup) sheet().getContentView()).getChildAt(0)).getChildAt(0)).getText().toString();
	}

	/** Taps the item with this text on the sheet shown last. */
	static void tapOnSheet(String text) {
		PopupWindow sheet = sheet();
		assertNotNull("no sheet shown", sheet);
		View item = find(sheet.getContentView(), text);
		assertNotNull("no item " + text, item);
		item.performClick();
	}

	/** A tap on the target inside a UserInfoViewPager (it takes every touch and hands taps on to its listener). */
	static void tapInPager(View pager, View target) {
		int[] p = new int[2];
		pager.getLocationInWindow(p);
		int[] t = new int[2];
		target.getLocationInWindow(t);
		// Coordinates are made relative to the pager, because dispatchTouchEvent takes the pager's
		// own coordinates, and aim at the target's centre; a pager at (0,100) and an 80 by 40
		// target at (40,160) give x = 40 + 40 = 80 and y = 60 + 20 = 80.
		float x = t[0] - p[0] + target.getWidth() / 2f;
		float y = t[1] - p[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// An UP 50 ms after the DOWN at the same point is read as a tap, not a drag or a long
		// press.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The TextView showing exactly this text under root, or null. */
	static TextView find(View root, String text) {
		// contentEquals compares the CharSequence directly, so styled text matches by its
		// characters; unlike Views.withText, hidden views are searched too.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
