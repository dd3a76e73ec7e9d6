/*
 * Runs one scenario against the server provided by StandInRule, in which three users with
 * different positions build a small social graph and the test checks every view that reflects it.
 * User a publishes two works. b and c each follow a, and b likes one of the works. a then follows
 * b back. The test reads fans, following and likers lists, unread counters and notices, the heat
 * and proximity top lists, search and hot tags, and finally b's unfollow. Every step acts as
 * whichever user signed in last, so the order of the signIn calls decides who follows, likes or
 * reads.
 */
package com.torlaria.gs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.LikeListMessage;
import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.message.resp.PersonListResult;
import com.torlaria.gs.message.resp.RecommenderResult;
import com.torlaria.gs.message.resp.SearchResult;
import com.torlaria.gs.message.resp.UserTopResult;
import com.torlaria.gs.message.resp.WorkListResult;
import com.torlaria.gs.model.PersonListInfo;
import com.torlaria.gs.model.PicInfo;
import com.torlaria.gs.model.Recommender;
import com.torlaria.gs.model.SearchUserInfo;
import com.torlaria.gs.model.SearchWorkInfo;
import com.torlaria.gs.model.parameter.PeoplePageCond;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.service.AttentionService.AttentionType;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.LikeServiceImpl;
import com.torlaria.gs.service.impl.RecommendServiceImpl;
import com.torlaria.gs.service.impl.SearchServiceImpl;
import com.torlaria.gs.service.impl.SocialServiceImpl;
import com.torlaria.gs.service.impl.SupportServiceImpl;
import com.torlaria.gs.service.impl.UserServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * People: follow and unfollow, following and fans, likers, recommendations, the user top list, search and hot tags.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final Context app = RuntimeEnvironment.getApplication();

	/** Signs in from a position, as the location fix leaves it for the login. */
	private static String signIn(String openId, String name, double latitude, double longitude) {
		// Both coordinates stay in AppContext until the next signIn overwrites them, so the
		// position a user last signed in from is the one the proximity list measures from.
		AppContext.setLatitude(latitude);
		AppContext.setLongitude(longitude);
		return SignIn.weibo(openId, name);
	}

	/**
	 * Returns the relation the server reports after the follow or unfollow: 1 for a one-way
	 * follow, 2 when the other user already follows back, and 0 after eUnAttention.
	 */
	private int follow(String userId, AttentionType type) {
		return ((AttentionResult) new AttentionServiceImpl().attentioUser(userId, type, app).getValue()).getRelation();
	}

	/** The people of a list, sorted (follows in the same second come in either order). */
	private static List<String> people(PersonListResult list) {
		List<String> names = new ArrayList<String>();
		for (PersonListInfo p : list.getUserlist()) {
			names.add(p.getUserName() + ":" + p.getRelation());
		}
		Collections.sort(names);
		return names;
	}

	/**
	 * Entries are "username:magick" in the server's order, and that order is not sorted because
	 * the assertions check position. The proximity assertions read the number as metres from the
	 * current user.
	 */
	private List<String> top(int location) {
		PeoplePageCond cond = new PeoplePageCond();
		cond.location = location;
		List<String> names = new ArrayList<String>();
		for (PicInfo p : new UserServiceImpl().getUserTopLost(null, cond, true).getValue(UserTopResult.class).getEntitylist()) {
			names.add(p.getUsername() + ":" + p.getMagick());
		}
		return names;
	}

	/**
	 * Asks for page 1 of the given recommendation type and keeps the server's order, which the
	 * exact-string assertions rely on.
	 */
	private List<String> recommended(int rectype) {
		List<String> names = new ArrayList<String>();
		RecommenderResult r = (RecommenderResult) new RecommendServiceImpl().getOfficialRecommender(app, 1, rectype);
		for (Recommender p : r.getUserlist()) {
			names.add(p.getNickname() + ":" + p.getRelation());
		}
		return names;
	}

	/**
	 * Page 1 only. The test uses key 0 for users, 1 for work titles and 2 for keywords and sorts.
	 */
	private SearchResult search(int key, String text) {
		return new SearchServiceImpl().search(1, key, text, null).getValue(SearchResult.class);
	}

	@Test
	public void followsLikesAndWorksShowInTheListsTopListsAndSearch() throws Exception {
		// b and c sign in first only so that they exist. a signs in last, so a is the current user
		// who publishes both works.
		String b = signIn("weibo-b", "阿杰", 39.91, 116.40);
		signIn("weibo-c", "小美", 31.23, 121.47);
		String a = signIn("weibo-a", "小林", 39.90, 116.39);
		// The keyword string holds two comma-separated keywords, and the tag search later finds
		// this work by the second one.
		String boat = Publish.work("折纸小船", "折纸,剪纸", "手工");
		Publish.work("红烧肉", "家常菜", "美食");
		assertEquals("[高手小助手:0, 高手美食家:0]", recommended(1).toString());
		assertEquals("[阿杰:0, 小美:0]", recommended(3).toString());
		assertEquals("[微博好友小林:0, 微博好友阿杰:0]", recommended(2).toString());
		// Fetching the three recommendation lists above has already cleared the new-recommendation
		// counter.
		assertEquals("recommendations once shown are no longer new", 0, Centre.unread().getNewremnum());

		// Signing in again with the same openId switches the current user back to b, and the
		// position is repeated so that it does not change.
		signIn("weibo-b", "阿杰", 39.91, 116.40);
		assertEquals(1, follow(a, AttentionType.eAttention));
		// Liking the work as b is what puts b into the likers list that a reads later.
		new LikeServiceImpl().GetLikeDisLike(app, new LikeMessage(boat));
		signIn("weibo-c", "小美", 31.23, 121.47);
		follow(a, AttentionType.eAttention);

		signIn("weibo-a", "小林", 39.90, 116.39);
		// This must be asserted before the fans list is fetched, because fetching that list resets
		// the counter to 0, as the assertion further down shows.
		assertEquals(2, Centre.unread().getNewfansnum());
		// b already follows a, so a's follow of b makes the relation mutual and returns 2.
		assertEquals("following each other", 2, follow(b, AttentionType.eAttention));
		assertEquals("[小美:0, 阿杰:2]", people((PersonListResult) new SocialServiceImpl(a).getFansList(1, null).getValue()).toString());
		assertEquals(0, Centre.unread().getNewfansnum());
		assertEquals("[阿杰:2]", people((PersonListResult) new SocialServiceImpl(a).getAttentionList(1, null).getValue()).toString());
		assertTrue(Centre.texts().get(0).startsWith("2 新粉丝: 小美、阿杰"));
		// The likers list is requested straight through HttpAccessor with the work id as an int,
		// so this relies on the server giving numeric ids.
		PersonListResult likers = new HttpAccessor(app).call(new LikeListMessage(Integer.parseInt(boat), 1), PersonListResult.class);
		assertEquals("[阿杰:2]", people(likers).toString());

		// The heat list contains only a.
		assertEquals("[小林:1]", top(PeoplePageCond.LOCATION_HEAT).toString());
		// From a at 39.90,116.39, b is about 0.01° north (≈1.1 km) and 0.01° east (≈0.85 km at
		// this latitude), so roughly 1.4 km, below 2000 m. c is about 8.7° south and 5.1° east,
		// which is over 1,000 km.
		List<String> nearby = top(PeoplePageCond.LOCATION_PROXIMITY);
		assertEquals("nearest first", "阿杰", nearby.get(0).split(":")[0]);
		assertTrue("metres from here: " + nearby, Integer.parseInt(nearby.get(0).split(":")[1]) < 2000);
		assertEquals("小美", nearby.get(1).split(":")[0]);
		assertTrue(Integer.parseInt(nearby.get(1).split(":")[1]) > 1000000);

		// The one-character query "阿" matches b by part of b's name.
		SearchUserInfo found = search(0, "阿").getUserarray().get(0);
		assertEquals(b, found.getUserid());
		List<String> works = new ArrayList<String>();
		// The three searches together expect the boat by title, the boat again by its second
		// keyword, and the other work by its sort name, which shows that key 2 matches sorts as
		// well as keywords.
		for (SearchWorkInfo w : search(1, "小船").getWorkarray()) {
			works.add(w.getWorkname());
		}
		for (SearchWorkInfo w : search(2, "剪纸").getWorkarray()) {
			works.add(w.getWorkname());
		}
		for (SearchWorkInfo w : search(2, "美食").getWorkarray()) {
			works.add(w.getWorkname());
		}
		assertEquals(Arrays.asList("折纸小船", "折纸小船", "红烧肉"), works);
		// Hot tags come back as one comma-separated cloud string plus a list of sorts, and the
		// keyword "剪纸" must appear in the cloud and in the tag of the second sort.
		WorkListResult tags = new SupportServiceImpl().getHotTags(app).getValue(WorkListResult.class);
		assertTrue(tags.getCloudtag(), Arrays.asList(tags.getCloudtag().split(",")).contains("剪纸"));
		assertTrue(tags.getSorts().get(1).getTag().contains("剪纸"));

		signIn("weibo-b", "阿杰", 39.91, 116.40);
		// Unfollowing returns relation 0.
		assertEquals(0, follow(a, AttentionType.eUnAttention));
		signIn("weibo-a", "小林", 39.90, 116.39);
		assertEquals("[小美:0]", people((PersonListResult) new SocialServiceImpl(a).getFansList(1, null).getValue()).toString());
		// The newest notice entry now counts one new fan instead of two, because the unfollow
		// removed b from it.
		assertEquals("阿杰 has gone from the new fans", 1, Centre.entries().get(0).getMsgbody().getNum());
	}
}
