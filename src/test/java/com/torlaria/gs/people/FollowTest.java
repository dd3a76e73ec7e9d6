/*
 * Checks following and unfollowing from another user's profile and from a work's author view,
 * against the server's user state. image reads the resource a button was built from, which is how
 * each test tells the follow, followed and letter states apart. Every state change is awaited,
 * because it only happens after the server replies. Profiles open through ProfileTest.open, and
 * the unfollow confirmation is read and tapped through People's sheet helpers.
 */
package com.torlaria.gs.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.WorkPreview;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Replies;
import standin.server.User;

/**
 * Follow and unfollow (AttentionMessage 3027) from another user's profile and from the author view of a work;
 * the person lists, search results and recommendations are in their own tests.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aProfileFollowsAtOnceAndUnfollowsOnlyAfterAsking() {
		String author = SignIn.weibo("wb-author", "阿梅");
		String me = SignIn.weibo("wb-me", "小林");
		User meOnServer = standIn.server().state().user(me);
		// the author already follows me
		standIn.server().state().user(author).following.put(me, 1L);

		// Although the author already follows me, the button still starts in the plain follow
		// state.
		NewMyInfoFragmentActivity profile = ProfileTest.open(author, "阿梅");
		ImageView relation = profile.findViewById(R.id.relation);
		assertEquals(R.drawable.btn_person_page_follow, image(relation));
		assertEquals("0", ProfileTest.text(profile, R.id.fans_text));
		// The follow goes out on the first tap, with no confirmation asked.
		relation.performClick();
		Screens.await("the follow", () -> image(relation) == R.drawable.btn_person_page_mu_followed);
		assertTrue(meOnServer.following.containsKey(author));

		// the counts come with the page: opened again, it shows the new fan
		NewMyInfoFragmentActivity again = ProfileTest.open(author, "阿梅");
		// The fan count comes from the freshly opened page, so it counts the new follow.
		assertEquals("1", ProfileTest.text(again, R.id.fans_text));
		assertEquals(R.drawable.btn_person_page_mu_followed, image((ImageView) again.findViewById(R.id.relation)));

		// A tap on the first page's button, now in the followed state, asks before unfollowing;
		// cancelling closes the sheet and leaves the server unchanged.
		relation.performClick();
		assertEquals("确定要取消关注？", People.sheetTitle());
		People.tapOnSheet("取消");
		assertFalse(People.sheet().isShowing());
		assertTrue(meOnServer.following.containsKey(author));

		relation.performClick();
		People.tapOnSheet("确定");
		Screens.await("the unfollow", () -> image(relation) == R.drawable.btn_person_page_follow);
		assertFalse(meOnServer.following.containsKey(author));
	}

	@Test
	public void aRefusedFollowLeavesTheButtonAndSaysSo() {
		String author = SignIn.weibo("wb-author", "阿梅");
		SignIn.weibo("wb-me", "小林");
		// Every follow request now gets a failure reply from the server.
		standIn.server().register("3027", (r, s) -> Replies.fail("关注失败"));
		NewMyInfoFragmentActivity profile = ProfileTest.open(author, "阿梅");
		ImageView relation = profile.findViewById(R.id.relation);
		relation.performClick();
		// The failure hint appears in a pop-up, which sheet() also returns as the latest
		// PopupWindow.
		Screens.await("the hint", () -> People.sheet() != null
				&& People.find(People.sheet().getContentView(), "网络状况很糟啊\n换个姿势试试吧") != null);
		assertEquals(R.drawable.btn_person_page_follow, image(relation));
		// The button's tag stays at 0 along with its image.
		assertEquals(0, relation.getTag());
	}

	@Test
	public void theAuthorViewOfAWorkFollowsAndThenOffersALetter() throws Exception {
		String author = SignIn.weibo("wb-author", "阿梅");
		// Published while the author is still signed in; only then does me sign in.
		String workId = PublishedWork.publish("纸鹤");
		String me = SignIn.weibo("wb-me", "小林");
		// as the works lists, search results and profiles open a work
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CoursePreviewActivity.class)
				.putExtra("com.torlaria.gs.common.intent.current.work.id", workId)
				.putExtra("com.torlaria.gs.common.intent.current.work.name", "纸鹤");
		CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class, open).setup().get();
		// The adapter is set once the work's steps arrive; before that, the cover page does not
		// exist.
		Screens.await("the work's steps", () -> preview.viewpager.getAdapter() != null);
		View cover = WorkPreview.pageView(preview, 0);
		ImageView attention = cover.findViewById(R.id.attention);
		assertEquals(View.VISIBLE, attention.getVisibility());
		assertEquals(R.drawable.btn_person_page_follow, image(attention));

		attention.performClick();
		// After a follow, the same button turns into a letter button rather than an unfollow
		// button.
		Screens.await("the follow", () -> image(attention) == R.drawable.btn_person_page_letter);
		assertTrue(standIn.server().state().user(me).following.containsKey(author));

		// Tapping it now starts a chat with the author, passing both the id and the name.
		attention.performClick();
		Intent letter = shadowOf(preview).getNextStartedActivity();
		assertEquals(PrivateMessageActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals(author, letter.getStringExtra("userId"));
		assertEquals("阿梅", letter.getStringExtra("userName"));

		cover.findViewById(R.id.userIcon).performClick();
		Intent profile = shadowOf(preview).getNextStartedActivity();
		assertEquals(NewMyInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(author, profile.getStringExtra("userId"));
	}
}
