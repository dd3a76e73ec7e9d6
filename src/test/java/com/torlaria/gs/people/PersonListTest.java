/*
 * Drives PersonListActivity under Robolectric against the server that standIn holds. Each test
 * signs users in, then follows, likes or writes fan records straight into ServerState, and opens
 * the list with a "type" extra: 1 for fans, 2 for following, or Like_List's type for a work's
 * likers. It then reads names from the adapter and buttons from laid-out rows. open returns only
 * after the first reply has shown or hidden the empty image, so every read after it sees loaded
 * rows. The last SignIn.weibo in a test makes that user the viewer, and the server records that
 * viewer's follows.
 */
package com.torlaria.gs.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.LikeServiceImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Handler;
import standin.server.Replies;
import standin.server.ServerState;
import standin.server.User;

/** PersonListActivity: fans (3029), following (3028) and the likers of a work (3010), on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonListTest {

	/**
	 * Assertions read the server's state and registry through this rule, and register swaps its
	 * handlers.
	 */
	@Rule
	public StandInRule standIn = new StandInRule();

	private PersonListActivity open(Intent intent) {
		PersonListActivity list = Robolectric.buildActivity(PersonListActivity.class, intent).setup().get();
		View empty = list.findViewById(R.id.defaultImage);
		// the reply shows or hides the empty image (GONE until then)
		Screens.await("the list's reply", () -> empty.getVisibility() != View.GONE);
		return list;
	}

	private static Intent intent(int type) {
		return new Intent(RuntimeEnvironment.getApplication(), PersonListActivity.class).putExtra("type", type);
	}

	private static ListView rows(PersonListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The names on the list's rows, top down. */
	private static String names(PersonListActivity list) {
		// Names come from the adapter's PersonListInfo items rather than from row views, so rows
		// below the visible area count too.
		ListView lv = rows(list);
		StringBuilder names = new StringBuilder();
		// Header and footer positions are skipped. For example, one header, two people and one
		// footer give a count of 4, so i runs over 1 and 2 only.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			PersonListInfo info = (PersonListInfo) lv.getAdapter().getItem(i);
			// The comma goes only between names, which is why an empty list yields "" and one
			// person yields just their name.
			names.append(names.length() == 0 ? "" : ",").append(info.getUserName());
		}
		return names.toString();
	}

	/** The row view of the person at index (0 = top). */
	private static View row(PersonListActivity list, int index) {
		ListView lv = rows(list);
		// Without this measure and layout pass the ListView has no child views. The exact 480x4000
		// size leaves room for a whole page of rows.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		// Children are indexed from the first visible position, so the adapter position (headers
		// plus index) is shifted back by it.
		return lv.getChildAt(lv.getHeaderViewsCount() + index - lv.getFirstVisiblePosition());
	}

	private static int background(View button) {
		// A drawable carries no id of its own, so the button's look is compared by the resource id
		// that Robolectric's shadow recorded when it created the drawable.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static void follow(String userId) {
		// The follow is sent as whoever signed in last, so the caller picks the follower by
		// signing in first.
		new AttentionServiceImpl().attentioUser(userId, AttentionService.AttentionType.eAttention, RuntimeEnvironment.getApplication());
	}

	/** Fans 粉丝1 ... 粉丝count of the author (the last the newest), put on the server directly. */
	private void fans(String author, int count) {
		// These fans are written into the state directly, with no sign-in, so they add no client
		// requests.
		ServerState state = standIn.server().state();
		for (int i = 1; i <= count; i++) {
			User fan = new User();
			fan.username = "粉丝" + i;
			fan.gender = "F";
			fan.icon = "";
			// The follow times rise with i (now-99 up to now-100+count), so the last fan is the
			// newest. With count 25, 粉丝25 gets now-75 and sorts to the top.
			state.addUser(fan).following.put(author, ServerState.now() - 100 + i);
		}
	}

	@Test
	public void fansListFollowsBackAndUnfollowsAfterAsking() {
		String author = SignIn.weibo("wb-author", "阿梅");
		String fan1 = SignIn.weibo("wb-fan1", "阿杰");
		// 阿杰 follows the author here, and 小周 does so after signing in below. That gives the author
		// exactly two fans.
		follow(author);
		SignIn.weibo("wb-fan2", "小周");
		follow(author);
		String me = SignIn.weibo("wb-me", "小林");

		// as NewMyInfoFragmentActivity.seeFans starts it
		PersonListActivity list = open(intent(1).putExtra("userId", author));
		assertEquals("粉丝列表", ((TextView) list.findViewById(R.id.my_title)).getText().toString());
		// both followed within the same second: either order
		assertTrue(names(list).equals("小周,阿杰") || names(list).equals("阿杰,小周"));
		// The fan's row index is derived from the order actually shown, because both orders were
		// accepted above.
		int index = names(list).startsWith("阿杰") ? 0 : 1;
		View button = row(list, index).findViewById(R.id.btn);
		// follow_btn is the look before the viewer follows this fan.
		assertEquals(R.drawable.follow_btn, background(button));

		button.performClick();
		User meOnServer = standIn.server().state().user(me);
		// The follow reply arrives asynchronously, so the server's record is checked only after
		// the button turns to followed.
		Screens.await("the follow", () -> background(button) == R.drawable.followed);
		assertTrue(meOnServer.following.containsKey(fan1));

		button.performClick();
		assertEquals("确定要取消关注？", People.sheetTitle());
		// Opening the confirmation sheet sends nothing. The follow stays on the server until 确定 is
		// tapped.
		assertTrue(meOnServer.following.containsKey(fan1));
		People.tapOnSheet("确定");
		Screens.await("the unfollow", () -> background(button) == R.drawable.follow);
		assertFalse(meOnServer.following.containsKey(fan1));

		ListView lv = rows(list);
		int position = lv.getHeaderViewsCount() + index;
		// The click is given the same position and item id a real tap would use, and it starts the
		// fan's profile with their id.
		lv.performItemClick(row(list, index), position, lv.getAdapter().getItemId(position));
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(NewMyInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(fan1, profile.getStringExtra("userId"));
	}

	@Test
	public void followingListAndLikersOfAWork() {
		SignIn.weibo("wb-author", "阿梅");
		String work = People.publish("红烧肉", "家常菜", "美食");
		SignIn.weibo("wb-fan1", "阿杰");
		// Each like is sent as the user signed in just before it: first 阿杰, then 小林. The likers
		// list therefore shows 小林, the newest, on top.
		new LikeServiceImpl().GetLikeDisLike(RuntimeEnvironment.getApplication(), new LikeMessage(work));
		String me = SignIn.weibo("wb-me", "小林");
		new LikeServiceImpl().GetLikeDisLike(RuntimeEnvironment.getApplication(), new LikeMessage(work));

		// as WorkRefreshListviewAdapter starts it from the like icons of a work
		PersonListActivity likers = open(intent(PersonListActivity.TYPE.Like_List.type).putExtra("workid", work));
		assertEquals("点赞列表", ((TextView) likers.findViewById(R.id.my_title)).getText().toString());
		assertEquals("小林,阿杰", names(likers));
		// no follow button on the user's own row
		assertEquals(View.INVISIBLE, row(likers, 0).findViewById(R.id.btn).getVisibility());

		// 小林 follows nobody, so the following list is empty and the empty image stays visible.
		PersonListActivity following = open(intent(2).putExtra("userId", me));
		assertEquals("关注列表", ((TextView) following.findViewById(R.id.my_title)).getText().toString());
		assertEquals("", names(following));
		assertEquals(View.VISIBLE, following.findViewById(R.id.defaultImage).getVisibility());
	}

	/** Neither a user nor a work: the screen refuses to start. */
	@Test(expected = IllegalArgumentException.class)
	public void aListOfNobodyIsRefused() {
		SignIn.weibo("wb-me", "小林");
		// The type is 1 but there is no userId or workid extra, and the test expects setup to
		// throw.
		Robolectric.buildActivity(PersonListActivity.class, intent(1)).setup();
	}

	@Test
	public void pullUpLoadsTheNextPageAndPullDownStartsAgain() {
		String author = SignIn.weibo("wb-author", "阿梅");
		// With 25 fans the first page holds 20, and the newest 20 come first.
		fans(author, 25); // more than a page (20)
		SignIn.weibo("wb-me", "小林");
		PersonListActivity list = open(intent(1).putExtra("userId", author));
		assertEquals(20, names(list).split(",").length);
		assertTrue(names(list).startsWith("粉丝25,"));

		// Passing false pulls up to load the next page, which appends the remaining 5 so that 粉丝1
		// ends the list.
		HomeScreen.pull((PullToRefreshBase<?>) list.findViewById(R.id.listview), false);
		Screens.await("the second page", () -> names(list).split(",").length == 25);
		assertTrue(names(list).endsWith(",粉丝1"));

		// Passing true pulls down, which reloads only the first page of 20 in place of the 25
		// rows.
		HomeScreen.pull((PullToRefreshBase<?>) list.findViewById(R.id.listview), true);
		Screens.await("the first page again", () -> names(list).split(",").length == 20);
		assertTrue(names(list).startsWith("粉丝25,"));
	}

	@Test
	public void failedPullUpIsAskedForAgain() {
		String author = SignIn.weibo("wb-author", "阿梅");
		fans(author, 25);
		SignIn.weibo("wb-me", "小林");
		PersonListActivity list = open(intent(1).putExtra("userId", author));
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.findViewById(R.id.listview);
		// The real 3029 handler is kept so it can be put back after the failing one.
		Handler pages = standIn.server().registry().get("3029");
		standIn.server().register("3029", (r, s) -> Replies.fail("服务器忙"));
		HomeScreen.pull(pull, false);
		Screens.await("the failed page", () -> true);

		// With the real handler restored, a second pull-up must ask for the same page again. That
		// is why all 25 names appear only after it.
		standIn.server().register("3029", pages);
		HomeScreen.pull(pull, false);
		Screens.await("the second page", () -> true);
		assertEquals(25, names(list).split(",").length);
	}
}
