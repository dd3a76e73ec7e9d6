/*
 * Opens the edit screen from the second page of the profile header, fills in its fields and
 * pickers, and saves. It then checks the server record, the signed-in user in AppContext, and the
 * profile text once the profile resumes. The refusal tests change only the name and expect a hint,
 * an open screen and an unchanged name on the server. openEdit and drag replace gestures that
 * Robolectric does not perform: paging with no animation, and a scripted run of touch events on
 * the city wheels.
 */
package com.torlaria.gs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MyInfoEditActivity;
import com.torlaria.gs.app.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.User;

/** Editing my info (MyInfoEditActivity, 3025) from the profile's second header page. */
@RunWith(RobolectricTestRunner.class)
public class EditMyInfoTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void editedInfoIsSavedAndShownBack() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		Me profile = Me.open("小林");
		MyInfoEditActivity edit = openEdit(profile);
		assertEquals("小林", text(edit, R.id.my_name));
		assertEquals("女", text(edit, R.id.my_gender_display));

		((TextView) edit.findViewById(R.id.my_name)).setText("林师傅");
		((TextView) edit.findViewById(R.id.my_info_title)).setText("折纸达人");
		((TextView) edit.findViewById(R.id.my_sign)).setText("爱折纸");
		edit.findViewById(R.id.layout4).performClick();
		Me.tapSheet(0); // 男
		edit.findViewById(R.id.layout5).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 is March and is shown as 03.
		date.updateDate(1990, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The display adds the sign for the chosen date in brackets, and the wait lets the date
		// listener's update land.
		Screens.await("the birthday", () -> text(edit, R.id.my_birth_display).equals("1990-03-05( 双鱼座 )"));
		edit.findViewById(R.id.layout7).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		drag(cities.findViewById(R.id.country), 2); // from 天津 to 山西
		drag(cities.findViewById(R.id.city), 2);
		cities.findViewById(R.id.wheelbuttonyes).performClick();
		assertEquals("山西 长治", text(edit, R.id.my_city_display));

		// A click on btn_search sends the edit. On success it shows the hint and closes the
		// screen.
		edit.findViewById(R.id.btn_search).performClick();
		Me.hintShownAndGone("修改成功！");
		Screens.await("the edit screen closed", edit::isFinishing);
		User user = standIn.server().state().user(me);
		assertEquals("林师傅", user.username);
		assertEquals("折纸达人", user.title);
		assertEquals("爱折纸", user.desc);
		// The server stores gender as the letter M for the first sheet option.
		assertEquals("M", user.gender);
		assertEquals("1990-03-05", user.bday);
		assertEquals("山西 长治", user.city);
		assertEquals("林师傅", AppContext.user.getUsername());

		// Resuming the profile, as happens on return from the edit screen, is what lets it show
		// the new data, and the wait covers the refresh.
		profile.controller.resume();
		Screens.await("my new name on the profile", () -> "林师傅".equals(profile.text(R.id.userName)));
		assertEquals("折纸达人", profile.text(R.id.title));
		assertEquals("个性签名：爱折纸", profile.text(R.id.sign));
		// The profile fields carry a leading space, and the signature carries a label prefix.
		assertEquals(" 男", profile.text(R.id.gender));
		assertEquals(" 1990-03-05", profile.text(R.id.birth));
		assertEquals(" 山西 长治", profile.text(R.id.city));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		MyInfoEditActivity edit = openEdit(Me.open("小林"));
		((TextView) edit.findViewById(R.id.my_name)).setText("");
		edit.findViewById(R.id.btn_search).performClick();
		Screens.await("the hint", () -> "用户名不能为空".equals(Me.hint()));
		// isFinishing staying false shows that the refusal kept the screen open.
		assertFalse(edit.isFinishing());
		assertEquals("小林", standIn.server().state().user(me).username);
	}

	@Test
	public void nameOfAnotherUserIsRefused() throws Exception {
		SignIn.weibo("w-fan", "小粉");
		String me = SignIn.weibo("w-lin", "小林");
		MyInfoEditActivity edit = openEdit(Me.open("小林"));
		((TextView) edit.findViewById(R.id.my_name)).setText("小粉");
		edit.findViewById(R.id.btn_search).performClick();
		Screens.await("the hint", () -> "名字已被占用啦".equals(Me.hint()));
		assertFalse(edit.isFinishing());
		assertEquals("小林", standIn.server().state().user(me).username);
	}

	@Test
	public void overLongWideNameIsRefused() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		MyInfoEditActivity edit = openEdit(Me.open("小林"));
		((TextView) edit.findViewById(R.id.my_name)).setText("一二三四五六七八九十甲乙丙"); // 13 wide characters
		edit.findViewById(R.id.btn_search).performClick();
		Screens.await("the hint", () -> "字数超出上限".equals(Me.hint()));
		assertFalse(edit.isFinishing());
		assertEquals("小林", standIn.server().state().user(me).username);
	}

	@Test
	public void birthdayOnASignsFirstDayGetsTheSign() throws Exception {
		SignIn.weibo("w-lin", "小林");
		MyInfoEditActivity edit = openEdit(Me.open("小林"));
		edit.findViewById(R.id.layout5).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// March 21 is a boundary day, and the expected text shows it counts toward the new sign,
		// not the one before.
		date.updateDate(1990, 2, 21);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await("the birthday", () -> text(edit, R.id.my_birth_display).startsWith("1990-03-21"));
		assertEquals("1990-03-21( 白羊座 )", text(edit, R.id.my_birth_display));
	}

	/** Turns the header to its second page (as a swipe does) and taps its edit button; Main pauses for the edit screen. */
	private static MyInfoEditActivity openEdit(Me profile) {
		((ViewPager) profile.view(R.id.personViewPager)).setCurrentItem(1, false);
		// The wait on a condition that is always true serves only as a pause for pending work
		// before the tap.
		Screens.await("the second page", () -> true);
		profile.tapHeader(profile.view(R.id.edit_btn));
		// Robolectric does not move the calling activity through its lifecycle when another one
		// starts, so the profile is paused by hand.
		profile.controller.pause();
		return Screens.next(profile.main);
	}

	private static String text(MyInfoEditActivity edit, int id) {
		return ((TextView) edit.findViewById(id)).getText().toString();
	}

	/** Drags the wheel up by the given number of items, slowly, and lets go without a fling. */
	private static void drag(View wheel, int items) {
		// Before layout the height is 0, which would make itemHeight 0 and turn the drag into no
		// movement at all.
		Screens.await("the wheel laid out", () -> wheel.getHeight() > 0);
		// For example, a wheel 700 px high gives an itemHeight of 100.
		int itemHeight = wheel.getHeight() / 7; // the city dialog shows 7 items
		float x = wheel.getWidth() / 2f;
		// The touch starts half an item above the bottom edge, so with itemHeight 100 on a 700 px
		// wheel, y is 650.
		float y = wheel.getHeight() - itemHeight / 2f;
		// Four moves per item: for 2 items there are 8 moves, 100 ms apart, each a quarter item
		// (25 px), ending at 650 - 200 = 450.
		int steps = 4 * items;
		long down = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			// The cast applies to itemHeight before the multiplication, so the whole step is
			// worked in float and no pixels are lost to integer division.
			float at = y - (float) itemHeight * items * i / steps;
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 100L * i, MotionEvent.ACTION_MOVE, x, at, 0));
		}
		float end = y - itemHeight * items;
		// A final move at the same end point one second after the last one means the latest
		// samples show the finger at rest when the UP arrives 10 ms later.
		long still = down + 100L * steps + 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, still, MotionEvent.ACTION_MOVE, x, end, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, still + 10, MotionEvent.ACTION_UP, x, end, 0));
		Screens.await("the wheel settled", () -> true);
	}
}
