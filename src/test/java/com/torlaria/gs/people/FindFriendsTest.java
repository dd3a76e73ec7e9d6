/*
 * Tests the find-friends screen against the server: the official users' tab, the Weibo tab's
 * joined and unjoined friends with invites, and the WeChat invite. The class installs the
 * RealTabHost shadows for the screen's tabs. cell waits until a list's adapter has items, lays the
 * whole window out at a fixed size so the staggered grid creates its child views, and then finds
 * the cell showing the text. image reads which drawable resource a follow button shows; the tests
 * use it to see the follow state change after each tap and the server reply.
 */
package com.torlaria.gs.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.activity.RecommendFragmentActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.view.BaseRecommendTabView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.User;

/** Find friends (RecommendFragmentActivity): official users, Weibo friends (3030), follow (3027) and invite. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class FindFriendsTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/** As NewMyInfoFragment's "find friends" starts it. */
	private static RecommendFragmentActivity open() {
		// An explicit intent with no extras, so the screen starts on its default tab.
		return Robolectric.buildActivity(RecommendFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommendFragmentActivity.class)).setup().get();
	}

	/** Waits for the list's reply and lays it out; returns the list's cell showing the text, or fails. */
	private static View cell(BaseRecommendTabView list, String text) {
		StaggeredGridView grid = list.getRefreshableView();
		// An adapter with no items counts as no reply yet, so a list the server leaves empty would
		// time out here.
		Screens.await("the list's reply", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		View root = list.getRootView();
		// The grid creates child views only on layout; without measuring and laying out the root,
		// getChildCount stays 0 and no cell is found, so the 320 by 470 area must hold every cell
		// looked for.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 470);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (People.find(grid.getChildAt(i), text) != null) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no cell " + text);
	}

	private static int count(BaseRecommendTabView list) {
		return list.getRefreshableView().getAdapter().getCount();
	}

	private static int image(View cell) {
		// getCreatedFromResId names the drawable's resource, which is how the follow and followed
		// states are told apart.
		return shadowOf(((ImageView) cell.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void officialUsersAreFollowedAndOpened() {
		String me = SignIn.weibo("wb-me", "小林");
		RecommendFragmentActivity screen = open();
		BaseRecommendTabView official = screen.findViewById(R.id.list);
		View helper = cell(official, "高手小助手");
		assertNotNull(People.find(cell(official, "高手美食家"), "美食达人"));
		// Exactly the two official users, the helper and the food account, are listed.
		assertEquals(2, count(official));
		assertEquals(R.drawable.follow_btn, image(helper));

		User meOnServer = standIn.server().state().user(me);
		helper.findViewById(R.id.imageView).performClick();
		// The image flips only after the server replies, hence the wait; the server's following
		// map then holds 90001.
		Screens.await("the follow", () -> image(helper) == R.drawable.followed_btn);
		assertTrue(meOnServer.following.containsKey("90001"));
		// the recommendations follow and unfollow at a tap, without asking
		helper.findViewById(R.id.imageView).performClick();
		Screens.await("the unfollow", () -> image(helper) == R.drawable.follow_btn);
		assertFalse(meOnServer.following.containsKey("90001"));

		// A tap on the icon opens that user's profile, with its id under userId.
		helper.findViewById(R.id.userIcon).performClick();
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewMyInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("90001", profile.getStringExtra("userId"));
	}

	@Test
	public void weiboFriendsWhoJoinedAreFollowedAndTheOthersInvited() {
		// a Weibo friend of the data file who joined, and another Weibo user
		String joined = SignIn.weibo("2900000001", "小林");
		SignIn.weibo("wb-amei", "阿梅");
		String me = SignIn.weibo("wb-me", "小周");
		RecommendFragmentActivity screen = open();
		// The Weibo tab builds its views after the click, so unjoinList exists only once the tab
		// is shown.
		screen.findViewById(R.id.weiboradio).performClick();
		Screens.await("the Weibo tab", () -> screen.findViewById(R.id.unjoinList) != null);

		BaseRecommendTabView unjoined = screen.findViewById(R.id.unjoinList);
		View ajie = cell(unjoined, "微博好友阿杰");
		// Only one unjoined friend is listed; the invite count starts at 0 and rises with each
		// checked box.
		assertEquals(1, count(unjoined));
		TextView invite = screen.findViewById(R.id.invitesum);
		assertEquals("邀请(0)", invite.getText().toString());
		((CheckBox) ajie.findViewById(R.id.invitCheckBox)).performClick();
		assertEquals("邀请(1)", invite.getText().toString());
		invite.performClick();
		// The invite shares through ShareSDK, and the toast is the sign that the share completed.
		Screens.await("the Weibo share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		((TabWidget) screen.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		// The second tab lists the friends who joined: both Weibo users signed in above.
		BaseRecommendTabView joinedList = screen.findViewById(R.id.joinList);
		View xiaolin = cell(joinedList, "小林");
		cell(joinedList, "阿梅");
		assertEquals(2, count(joinedList));
		xiaolin.findViewById(R.id.imageView).performClick();
		Screens.await("the follow", () -> image(xiaolin) == R.drawable.followed_btn);
		assertTrue(standIn.server().state().user(me).following.containsKey(joined));
	}

	@Test
	public void withoutWeiboTheWeiboTabHasNothingAndWeChatInvites() {
		// a QQ user: no Weibo friends
		ShareSDK.setLocalAccount(QZone.NAME, "qq-me", "小周", "", "m", "token-qq", 0);
		// Signing in through the QQ button with a local QZone account gives a user who has no
		// Weibo friends.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qqloginbtn).performClick();
		Screens.await("the QQ sign-in", () -> AppContext.hasLoginUserid());

		RecommendFragmentActivity screen = open();
		screen.findViewById(R.id.weiboradio).performClick();
		// Checks for null as well as visibility, because the view exists only once the tab has
		// been built.
		Screens.await("no unjoined Weibo friends", () -> screen.findViewById(R.id.unjoinNoContent) != null
				&& screen.findViewById(R.id.unjoinNoContent).getVisibility() == View.VISIBLE);
		// With nobody to invite, the invite count is hidden entirely.
		assertEquals(View.GONE, screen.findViewById(R.id.invitesum).getVisibility());
		((TabWidget) screen.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		Screens.await("no joined Weibo friends", () -> screen.findViewById(R.id.joinNoContent).getVisibility() == View.VISIBLE);

		screen.findViewById(R.id.weixinradio).performClick();
		// The WeChat tab's invite button exists only after the tab is shown.
		Screens.await("the WeChat tab", () -> screen.findViewById(R.id.invite) != null);
		screen.findViewById(R.id.invite).performClick();
		Screens.await("the WeChat share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
