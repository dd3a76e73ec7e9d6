/*
 * Opens NewMyInfoFragmentActivity for another user's id, as an avatar tap would, and checks its
 * header texts, counts and works grid and the intents its buttons start. open waits until the
 * title shows the expected name, which happens only once the profile reply has been applied, so
 * later reads see server data. The first test writes the author's three works, desc, title and one
 * follower before the viewer signs in last. The second test opens the viewer's own page, where the
 * follow and letter buttons are hidden.
 */
package com.torlaria.gs.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.User;

/** Another user's profile (NewMyInfoFragmentActivity, UserMainPageMessage 3003), opened from an avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Tests read and edit the author's server record through this rule.
	 */
	@Rule
	public StandInRule standIn = new StandInRule();

	/** Opens the profile as an avatar does (extra "userId") and waits for its 3003 reply. */
	static NewMyInfoFragmentActivity open(String userId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMyInfoFragmentActivity.class)
				.putExtra(NewMyInfoFragmentActivity.INTENT_USERID, userId);
		// setup() runs the whole lifecycle, so the profile request is already sent when the wait
		// begins.
		NewMyInfoFragmentActivity profile = Robolectric.buildActivity(NewMyInfoFragmentActivity.class, intent).setup().get();
		TextView title = profile.findViewById(R.id.my_title);
		// The title starts without the name, so equality with it marks the moment the reply has
		// been applied.
		Screens.await("the profile of " + name, () -> name.equals(title.getText().toString()));
		return profile;
	}

	static String text(NewMyInfoFragmentActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void anotherUsersInfoWorksAndCountsLeadToTheirListsAndALetter() {
		String author = SignIn.weibo("wb-author", "阿梅");
		String pork = People.publish("红烧肉", "家常菜", "美食");
		People.publish("手工皂", "", "手工");
		People.publish("折纸鹤", "折纸", "手工");
		// desc and title are set on the server record directly, because the profile only reads
		// them back.
		User authorOnServer = standIn.server().state().user(author);
		authorOnServer.desc = "爱做饭";
		authorOnServer.title = "美食达人";
		SignIn.weibo("wb-fan", "阿杰");
		// 阿杰 follows the author, which gives the counts of 0 following and 1 fan checked below.
		new AttentionServiceImpl().attentioUser(author, AttentionService.AttentionType.eAttention, RuntimeEnvironment.getApplication());
		// 小林 signs in last and is the viewer, so the author's page is someone else's and shows the
		// follow and letter buttons.
		SignIn.weibo("wb-me", "小林");

		NewMyInfoFragmentActivity profile = open(author, "阿梅");
		assertEquals("个性签名：爱做饭", text(profile, R.id.sign));
		assertEquals("美食达人", text(profile, R.id.title));
		assertEquals("阿梅", text(profile, R.id.userName));
		assertEquals("0", text(profile, R.id.attention_text));
		assertEquals("1", text(profile, R.id.fans_text));
		assertEquals("总热度  0", text(profile, R.id.heat));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.relation).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.message_img).getVisibility());

		// the works, two a row, the latest first
		ListView works = profile.findViewById(R.id.listview);
		// Three works at two per row make ceil(3/2) = 2 rows once headers and footers are left
		// out.
		assertEquals(2, works.getAdapter().getCount() - works.getHeaderViewsCount() - works.getFooterViewsCount());
		// A measure and layout pass is needed before find can see the rows' child views.
		works.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		works.layout(0, 0, 320, 2000);
		// Titles are rendered with two leading spaces, so the search text must include them.
		View pork1 = People.find(works, "  红烧肉");
		assertNotNull(People.find(works, "  手工皂"));
		assertNotNull(People.find(works, "  折纸鹤"));
		((View) pork1.getParent()).findViewById(R.id.img).performClick();
		Intent work = shadowOf(profile).getNextStartedActivity();
		assertEquals(CoursePreviewActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(pork, work.getStringExtra("com.torlaria.gs.common.intent.current.work.id"));

		View pager = profile.findViewById(R.id.personViewPager);
		// The fans and attention views sit inside personViewPager, so the tap goes through
		// People.tapInPager.
		People.tapInPager(pager, profile.findViewById(R.id.fans));
		Intent fans = shadowOf(profile).getNextStartedActivity();
		assertEquals(PersonListActivity.class.getName(), fans.getComponent().getClassName());
		// The fans list is started with FansList's type and the author's id, matching what
		// PersonListTest passes as type 1.
		assertEquals(PersonListActivity.TYPE.FansList.type, fans.getIntExtra("type", 0));
		assertEquals(author, fans.getStringExtra("userId"));
		People.tapInPager(pager, profile.findViewById(R.id.attention));
		Intent following = shadowOf(profile).getNextStartedActivity();
		assertEquals(PersonListActivity.TYPE.AttentionList.type, following.getIntExtra("type", 0));
		assertEquals(author, following.getStringExtra("userId"));

		profile.findViewById(R.id.message_img).performClick();
		Intent letter = shadowOf(profile).getNextStartedActivity();
		assertEquals(PrivateMessageActivity.class.getName(), letter.getComponent().getClassName());
		// The letter screen gets both the user's id and name.
		assertEquals(author, letter.getStringExtra("userId"));
		assertEquals("阿梅", letter.getStringExtra("userName"));
	}

	@Test
	public void theUsersOwnPageHasNoFollowOrLetterButton() {
		String me = SignIn.weibo("wb-me", "小林");
		NewMyInfoFragmentActivity profile = open(me, "小林");
		// GONE rather than INVISIBLE, so the viewer's own page leaves no space where those buttons
		// would be.
		assertEquals(View.GONE, profile.findViewById(R.id.relation).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.message_img).getVisibility());
	}
}
