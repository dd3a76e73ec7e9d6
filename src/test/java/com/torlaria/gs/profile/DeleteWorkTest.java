/*
 * Deletes works from the profile list through the long-press delete button and its confirm dialog.
 * For published works the test checks the server state and the reloaded list. For drafts it checks
 * the local database, the cells and the draft dot. Cancelling the dialog must leave both the
 * server and the adapter unchanged.
 */
package com.torlaria.gs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.app.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Deleting a published work (3024) or a local draft from my profile, after the confirm question. */
@RunWith(RobolectricTestRunner.class)
public class DeleteWorkTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void publishedWorkIsDeletedAfterTheConfirmAndTheListReloaded() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		PublishedWork.publish("折纸鹤");
		String boat = PublishedWork.publish("纸船");
		Me profile = Me.open("小林");
		// The work published last heads the list, so cell 0 holds the second one published.
		assertEquals("纸船", Me.text(profile.cell(0), R.id.title));

		View cell = profile.cell(0);
		cell.findViewById(R.id.cover).performLongClick();
		cell.findViewById(R.id.delete_course_btn).performClick();
		assertEquals("是否要删除秘籍", Me.confirm());
		Me.hintShownAndGone("删除成功！");
		assertNull(standIn.server().state().work(boat));
		Screens.await("the list without it", () -> "折纸鹤".equals(Me.text(profile.cell(0), R.id.title)));
		// When the list shrinks the second cell keeps its slot and is hidden with INVISIBLE rather
		// than removed.
		assertEquals(View.INVISIBLE, profile.cell(1).getVisibility());
		assertEquals(1, standIn.server().state().worksOf(me).size());
	}

	@Test
	public void cancelKeepsTheWork() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		PublishedWork.publish("折纸鹤");
		Me profile = Me.open("小林");

		profile.cell(0).findViewById(R.id.cover).performLongClick();
		profile.cell(0).findViewById(R.id.delete_course_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Waiting until the dialog stops showing makes sure the cancel has been handled before the
		// counts are read.
		Screens.await("the question gone", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, standIn.server().state().worksOf(me).size());
		assertEquals(1, profile.adapter().getCount());
	}

	/** Drafts show newest first, two a row; the one deleted is the one tapped, also in a row's second place. */
	@Test
	@SuppressWarnings("unchecked")
	public void draftIsDeletedFromTheDevice() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		String older = Me.draft(me, "纸飞机", "0", 1);
		Me.draft(me, "纸青蛙", "0", 1);
		Me profile = Me.open("小林");
		profile.view(R.id.draft_layout).performClick();
		// The wait holds until the adapter has switched to drafts and the older draft sits in the
		// second cell, newest first.
		Screens.await("my drafts", () -> profile.adapter().isDraft() && "纸飞机".equals(Me.text(profile.cell(1), R.id.title)));
		assertEquals("纸青蛙", Me.text(profile.cell(0), R.id.title));

		// Deleting from the second cell shows that the tapped position maps to the right draft,
		// here the older one.
		profile.cell(1).findViewById(R.id.cover).performLongClick();
		profile.cell(1).findViewById(R.id.delete_course_btn).performClick();
		assertEquals("是否要删除秘籍", Me.confirm());
		Screens.await("the hint", () -> "删除成功".equals(Me.hint()));
		// The deleted draft's id no longer resolves in the local table, while the other draft
		// still does for this user.
		assertNull(AppContext.mTorlariaHelper.QueryWorkInfoTableById(older));
		assertEquals(1, AppContext.mTorlariaHelper.QueryWorkInfoTableByUser(me).size());
		Screens.await("the list without it", () -> profile.cell(1).getVisibility() == View.INVISIBLE);
		assertEquals("纸青蛙", Me.text(profile.cell(0), R.id.title));
		// The draft dot stays visible while any draft remains.
		assertEquals(View.VISIBLE, profile.view(R.id.draft_dot).getVisibility());

		profile.cell(0).findViewById(R.id.cover).performLongClick();
		profile.cell(0).findViewById(R.id.delete_course_btn).performClick();
		Me.confirm();
		// These counts are read straight after the confirm, with no wait, and only once the last
		// draft is gone does the dot turn GONE.
		assertEquals(0, AppContext.mTorlariaHelper.QueryWorkInfoTableByUser(me).size());
		assertEquals(0, profile.adapter().getCount());
		assertEquals(View.GONE, profile.view(R.id.draft_dot).getVisibility());
		// Drafts are stored only on the device, so the server's count for this user is zero.
		assertEquals(0, standIn.server().state().worksOf(me).size());
	}
}
