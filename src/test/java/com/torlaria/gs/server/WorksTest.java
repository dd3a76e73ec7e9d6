/*
 * Has user a publish two works and then looks at them as b through each work view: the news and
 * heat feeds with their sort filter, the followed-category feed, the selected list, a work's steps
 * and like state, and the shortened share link. b reports the boat and is refused when deleting
 * it. a then deletes it, and the test checks that it is gone from the steps, the feed and a's main
 * page. Likes act as a toggle, so the second tap resets every count the first one raised.
 */
package com.torlaria.gs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.message.BoutiqueWorkMessage;
import com.torlaria.gs.message.GetStepMessage;
import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.message.MainPageMessage;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.BoutiqueWorkResult;
import com.torlaria.gs.message.resp.GetShortUrlResult;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.message.resp.LikeResult;
import com.torlaria.gs.message.resp.MainToWorkPageResult;
import com.torlaria.gs.model.MainWorkInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.model.parameter.ShareInfo;
import com.torlaria.gs.service.impl.AttentionWorkServiceImpl;
import com.torlaria.gs.service.impl.GetShortUrlServiceImpl;
import com.torlaria.gs.service.impl.GetStepServiceImpl;
import com.torlaria.gs.service.impl.LikeServiceImpl;
import com.torlaria.gs.service.impl.MainServiceImpl;
import com.torlaria.gs.service.impl.UserServiceImpl;
import com.torlaria.gs.service.impl.WorkCommentServiceImpl;
import com.torlaria.gs.service.impl.WorkServiceImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Works: the feeds and their sorts, the following feed, the selected list, a work's steps, likes, its share link,
 * report, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final Context app = RuntimeEnvironment.getApplication();

	/** The titles of a feed page as WorkRefreshListView asks for it. */
	private List<String> feed(int location, String sort) {
		// Page 1 is requested, and an empty sort string lists all sorts.
		MainPageMessage msg = new MainPageMessage();
		msg.setLocation(location);
		msg.setPageNum(1);
		msg.setSorts(sort);
		return titles(new MainServiceImpl().getWorkList(app, msg).getValue(MainToWorkPageResult.class));
	}

	/**
	 * Each entry is "title:support", in the server's order.
	 */
	private static List<String> titles(MainToWorkPageResult page) {
		List<String> titles = new ArrayList<String>();
		for (MainWorkInfo w : page.getEntitylist()) {
			titles.add(w.getWorkname() + ":" + w.getWorksupport());
		}
		return titles;
	}

	/**
	 * Asks for page 1 with room for 50 works. A null sortNames keeps the categories the user
	 * already follows.
	 */
	private MainToWorkPageResult following(String sortNames) {
		return new AttentionWorkServiceImpl().getAttentionWorkList(1, 50, null, sortNames).getValue(MainToWorkPageResult.class);
	}

	/**
	 * Returns null for a deleted work, which the end of the test relies on.
	 */
	private GetStepResult steps(String workId) {
		return new GetStepServiceImpl().getStepByMessage(app, new GetStepMessage(1, workId));
	}

	/**
	 * The same call likes and unlikes, and it returns the work's heat after the toggle: 1 after
	 * the first tap and 0 after the second.
	 */
	private int like(String workId) {
		ProcessResult r = new LikeServiceImpl().GetLikeDisLike(app, new LikeMessage(workId));
		return r.getValue(LikeResult.class).getHeatvalue();
	}

	private String shortLink(String url) {
		return new GetShortUrlServiceImpl().getShortUrl(url, app).getValue(GetShortUrlResult.class).getUrl_short();
	}

	private static String redirect(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read, and the
		// connection is closed even when the code differs.
		conn.setInstanceFollowRedirects(false);
		try {
			assertEquals(302, conn.getResponseCode());
			return conn.getHeaderField("Location");
		} finally {
			conn.disconnect();
		}
	}

	@Test
	public void publishedWorksReachOthersFeedsAndLikesChangeTheirCounts() throws Exception {
		String a = SignIn.weibo("weibo-a", "小林");
		String boat = Publish.work("折纸小船", "折纸", "手工");
		Publish.work("红烧肉", "家常菜", "美食");

		SignIn.weibo("weibo-b", "阿杰");
		// The newest work comes first, so the one published second leads.
		assertEquals("[红烧肉:0, 折纸小船:0]", feed(MainWorkPageCond.LOCATION_NEWS, "").toString());
		assertEquals("[折纸小船:0]", feed(MainWorkPageCond.LOCATION_NEWS, "手工").toString());
		// b follows no category yet, so the list is empty, while the sort list it carries still
		// names "手工" at index 1.
		MainToWorkPageResult empty = following(null);
		assertTrue(empty.getEntitylist().isEmpty());
		assertEquals("手工", empty.getUsersorts().get(1).getSortname());
		assertEquals("[红烧肉:0]", titles(following("美食")).toString());
		// Passing null after choosing "美食" keeps that category.
		assertEquals("the followed category stays", "[红烧肉:0]", titles(following(null)).toString());

		assertEquals(1, like(boat));
		// The heat feed puts the liked work first.
		assertEquals("[折纸小船:1, 红烧肉:0]", feed(MainWorkPageCond.LOCATION_HEAT, "").toString());
		assertEquals(1, steps(boat).workinfo.getIslike());
		// The selected list's first work is the liked boat, and its support is read as a float and
		// compared with delta 0.
		BoutiqueWorkResult selected = new MainServiceImpl().getSelectedList(app, new BoutiqueWorkMessage(0, true, 1))
				.getValue(BoutiqueWorkResult.class);
		assertEquals("折纸小船", selected.getWorkarray().get(0).getTitle());
		assertEquals(1f, selected.getWorkarray().get(0).getSupport(), 0);
		assertEquals("a second tap takes the like back", 0, like(boat));
		assertEquals(0, steps(boat).workinfo.getIslike());

		// The share URL is the prefix followed by a query that names a as user and the boat as
		// work.
		String share = ShareInfo.SHARE_URL_PREFIX + "format=json&clientid=2&method=com.gf.fish.gs.queryCourse&userid=" + a
				+ "&workid=" + boat;
		String link = shortLink(share);
		assertEquals("the share link leads to the work's page", share, redirect(link));
		// Shortening the same URL again returns the same link.
		assertEquals(link, shortLink(share));

		assertEquals(ProcessResult.CODE_SUC, new WorkCommentServiceImpl().reportWork(boat, app).getCode());
		assertTrue(steps(boat).isreport);
		// Only the author may delete, so b gets ResultCode.Failure.
		assertEquals("not its author", ResultCode.Failure.code, new WorkServiceImpl().deleteWork(boat, app).getResultCode());

		SignIn.weibo("weibo-a", "小林");
		assertFalse("only the reporter sees its report", steps(boat).isreport);
		UserMainPageMessage mine = new UserMainPageMessage();
		mine.setUserid(a);
		// a's main page lists both works before the deletion and one work after it.
		assertEquals(2, new UserServiceImpl().getMainPage(app, mine).getWorks().size());
		assertEquals(ResultCode.Suc.code, new WorkServiceImpl().deleteWork(boat, app).getResultCode());
		assertNull(steps(boat));
		assertEquals("[红烧肉:0]", feed(MainWorkPageCond.LOCATION_NEWS, "").toString());
		assertEquals(1, new UserServiceImpl().getMainPage(app, mine).getWorks().size());
	}
}
