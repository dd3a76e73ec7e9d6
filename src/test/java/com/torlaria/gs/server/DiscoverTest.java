/*
 * Checks the discover page, topic pages and levy themes against the server's data file and the
 * works published in the test. The author publishes three works with different tags; another user
 * then reads the discover page, which must list the same banners and first rows as the data file,
 * and each topic and levy list must hold only the works or users its tags gather.
 */
package com.torlaria.gs.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.ActivityListPageMessage;
import com.torlaria.gs.message.resp.ActivityListPageResult;
import com.torlaria.gs.message.resp.ActivityResult3;
import com.torlaria.gs.message.resp.HistoryLevyResult;
import com.torlaria.gs.message.resp.LevyingResult;
import com.torlaria.gs.model.ActivityContentInfo;
import com.torlaria.gs.model.ActivityListInfo;
import com.torlaria.gs.model.Levy;
import com.torlaria.gs.model.MainWorkInfo;
import com.torlaria.gs.service.impl.ActivityListPageServiceImpl;
import com.torlaria.gs.service.impl.ActivityServiceImpl;
import com.torlaria.gs.service.impl.LevyServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Discover: the banners and cards (data file), a topic's works or users, the levy themes and their works. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final Context app = RuntimeEnvironment.getApplication();

	/** A topic page as WorkGroupListActivity asks for it: type 1 its works, 0 its users. */
	private List<String> topic(String activityId, int type) {
		// Six entries of page 1; each name comes from workName for type 1 and from userName for
		// type 0.
		ActivityListPageMessage msg = new ActivityListPageMessage();
		msg.setMsgCode("3013");
		msg.setPageSize(6);
		msg.setPageNum(1);
		msg.setActivityid(activityId);
		msg.setType(type);
		List<String> names = new ArrayList<String>();
		for (ActivityListPageResult.getActivityInfo item : new ActivityListPageServiceImpl()
				.GetActivityListByActivityID(app, msg).getValue(ActivityListPageResult.class).getActivitylist()) {
			names.add(type == 1 ? item.getBody().getWorkName() : item.getBody().getUserName());
		}
		return names;
	}

	private List<String> levying(String themeId) {
		List<String> names = new ArrayList<String>();
		// Only page 1 of the levy theme's works.
		for (MainWorkInfo w : new LevyServiceImpl().getLevyingWorkList(app, themeId, 1).getValue(LevyingResult.class).getEntitylist()) {
			names.add(w.getWorkname());
		}
		return names;
	}

	/** The banners and the first page of rows as the data file has them. */
	private List<String> fromDataFile() {
		// The expected cards come straight from the server's data file, so the test follows edits
		// to that file.
		JSONObject data = standIn.server().state().data();
		List<String> cards = new ArrayList<String>();
		JSONArray top = data.getJSONArray("toplist");
		for (int i = 0; i < top.size(); i++) {
			cards.add(top.getJSONObject(i).getIntValue("ctype") + " " + top.getJSONObject(i).getString("title"));
		}
		JSONArray rows = data.getJSONArray("activitylist");
		// Only the first ten rows, the length of the first discover page compared against.
		for (int i = 0; i < Math.min(10, rows.size()); i++) {
			cards.add(rows.getJSONObject(i).getString("activitytitle") + " " + rows.getJSONObject(i).getJSONArray("activitycontent").size());
		}
		return cards;
	}

	@Test
	public void theOperatorsCardsListTheWorksAndUsersTheirTagsGather() throws Exception {
		SignIn.weibo("weibo-a", "小林");
		// Before anything is published the food topic lists no works.
		assertEquals("[]", topic("topic_food", 1).toString());
		Publish.work("红烧肉", "家常菜", "美食");
		// This one is published from a WorkBean of two strings; it is the work that levy1 lists
		// below.
		Publish.work("煎蛋", new WorkBean("早餐", "其他"));
		Publish.work("折纸小鹿", "折纸", "手工");

		SignIn.weibo("weibo-b", "阿杰");
		// Page 1 of the discover page, read as the second user.
		ActivityResult3 discover = new ActivityServiceImpl().getThirdLevelActivity(null, 1, true).getValue(ActivityResult3.class);
		List<String> cards = new ArrayList<String>();
		for (ActivityContentInfo banner : discover.getToplist()) {
			cards.add(banner.getCtype() + " " + banner.getTitle());
		}
		for (ActivityListInfo row : discover.getActivitylist()) {
			cards.add(row.getActivitytitle() + " " + row.getActivitycontent().size());
		}
		assertEquals(fromDataFile(), cards);
		assertEquals("4 本周征集：我的早餐", cards.get(1));

		// Each work shows only where its tags place it: the food work in topic_food, 煎蛋 under
		// levy1, 折纸小鹿 under levy0.
		assertEquals("[红烧肉]", topic("topic_food", 1).toString());
		assertEquals("[小林]", topic("topic_food", 0).toString());
		// None of these users signed in here, so the masters topic lists them from the data file
		// alone.
		assertEquals("[高手小助手, 高手美食家]", topic("masters", 0).toString());
		assertEquals("[煎蛋]", levying("levy1").toString());
		assertEquals("[折纸小鹿]", levying("levy0").toString());
		List<String> past = new ArrayList<String>();
		for (Levy theme : new LevyServiceImpl().getHistoryLevyList(app, 1).getValue(HistoryLevyResult.class).getThemelist()) {
			past.add(theme.getTitle());
		}
		assertEquals("[折纸小动物]", past.toString());
	}
}
