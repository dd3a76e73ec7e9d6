package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in for the app's server: the discover page. Activities (3012 -> ActivityResult3:
 * the data file's "toplist" banners and "activitylist" rows), the users or works of an activity
 * (3013), the works of a levy theme (3039) and the past themes (3040, data file "levythemes").
 */
public final class DiscoverHandlers {

	/** Rows of the activity list per page (ActivityMessage sends no page size). */
	static final int ACTIVITY_PAGE_SIZE = 10;

	/** Works per page of a levy theme (LevyingMessage sends no page size). */
	static final int LEVY_PAGE_SIZE = 20;

	private DiscoverHandlers() {
	}

	/**
	 * 3012: a page of the activity rows; the banners come with every page (the app replaces its
	 * banners with each reply's toplist).
	 */
	public static JSONObject activities(Request r, ServerState state) {
		JSONObject reply = Replies.suc();
		reply.put("toplist", state.dataArray("toplist"));
		reply.put("activitylist", ServerState.page(state.dataArray("activitylist"), r.getInt("pageNum", 1), ACTIVITY_PAGE_SIZE, 1));
		return reply;
	}

	/** The banner or activity item with this activityid, or null. */
	static JSONObject activity(ServerState state, String activityid) {
		List<Object> items = new ArrayList<>(state.dataArray("toplist"));
		JSONArray rows = state.dataArray("activitylist");
		for (int i = 0; i < rows.size(); i++) {
			JSONArray content = rows.getJSONObject(i).getJSONArray("activitycontent");
			if (content != null) {
				items.addAll(content);
			}
		}
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			if (activityid != null && activityid.equals(item.getString("activityid"))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 3013: type 1 the works of an activity (those carrying its activitytag as a tag or category,
	 * or in their title), the latest first; type 0 its users: the item's "userids" then the authors
	 * of those works.
	 */
	public static JSONObject listPage(Request r, ServerState state) {
		JSONObject item = activity(state, r.getString("activityid"));
		if (item == null) {
			return Replies.fail("活动不存在");
		}
		String tag = item.getString("activitytag") == null ? "" : item.getString("activitytag");
		List<Records.Work> works = new ArrayList<>();
		for (Records.Work w : state.works()) {
			if (!tag.isEmpty() && (ServerState.hasTag(w, tag) || w.title.contains(tag))) {
				works.add(w);
			}
		}
		String viewer = r.loginuserid();
		int pageNum = r.getInt("pageNum", 1);
		int pageSize = r.getInt("pageSize", 6);
		JSONArray list = new JSONArray();
		if (r.getInt("type", 0) == 1) {
			for (Records.Work w : ServerState.page(works, pageNum, pageSize, 1)) {
				JSONObject body = user(state, state.user(w.userid), viewer);
				body.put("workid", w.workid);
				body.put("workName", w.title);
				body.put("workicon", w.icon);
				list.add(entry(body));
			}
		} else {
			Set<String> ids = new LinkedHashSet<>(WorkHandlers.split(item.getString("userids")));
			for (Records.Work w : works) {
				ids.add(w.userid);
			}
			List<User> users = new ArrayList<>();
			for (String id : ids) {
				if (state.user(id) != null) {
					users.add(state.user(id));
				}
			}
			for (User u : ServerState.page(users, pageNum, pageSize, 1)) {
				list.add(entry(user(state, u, viewer)));
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("activitylist", list);
		return reply;
	}

	private static JSONObject user(ServerState state, User u, String viewer) {
		JSONObject body = new JSONObject(true);
		body.put("userid", u.userid);
		body.put("userName", u.username);
		body.put("usericon", u.icon);
		body.put("usertitle", u.title);
		body.put("usertype", u.usertype);
		body.put("relation", state.relation(viewer, u.userid));
		return body;
	}

	private static JSONObject entry(JSONObject body) {
		JSONObject o = new JSONObject(true);
		o.put("body", body);
		return o;
	}

	/** The levy theme with this id (data file "levythemes"), or null. */
	static JSONObject theme(ServerState state, String themeid) {
		JSONArray themes = state.dataArray("levythemes");
		for (int i = 0; i < themes.size(); i++) {
			if (themes.getJSONObject(i).getString("themeid").equals(themeid)) {
				return themes.getJSONObject(i);
			}
		}
		return null;
	}

	/** 3039: the works of a levy theme (those carrying its themetag), the latest first. */
	public static JSONObject levying(Request r, ServerState state) {
		JSONObject theme = theme(state, r.getString("themeid"));
		if (theme == null) {
			return Replies.fail("征集主题不存在");
		}
		List<Records.Work> works = new ArrayList<>();
		for (Records.Work w : state.works()) {
			if (ServerState.hasTag(w, theme.getString("themetag"))) {
				works.add(w);
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("entitylist", WorkHandlers.mainWorkInfos(state, ServerState.page(works, r.getInt("pageNum", 1), LEVY_PAGE_SIZE, 1), r.loginuserid()));
		return reply;
	}

	/** 3040: the past levy themes (those not marked "current"). */
	public static JSONObject history(Request r, ServerState state) {
		List<Object> past = new ArrayList<>();
		JSONArray themes = state.dataArray("levythemes");
		for (int i = 0; i < themes.size(); i++) {
			if (!themes.getJSONObject(i).getBooleanValue("current")) {
				past.add(themes.getJSONObject(i));
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("themelist", ServerState.page(past, r.getInt("pageNum", 1), LEVY_PAGE_SIZE, 1));
		return reply;
	}
}
