package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's server: works. Feeds (3002 MainPageMessage: latest,
 * potential, heat, following), the following feed by categories (3023), the selected list
 * (3021), creating a work (3016) and its steps (3017), a work's steps (3018), deleting (3024),
 * the like toggle (3022), reporting a work (3009), its likers (3010) and the short link of its
 * share URL (3043).
 */
public final class WorkHandlers {

	/** Page size of the likers list (LikeListMessage sends none). */
	static final int LIKERS_PAGE_SIZE = 20;

	private WorkHandlers() {
	}

	/**
	 * 3002: location 1 the latest works, 2 by growth of likes (potential), 3 by heat, 4 the
	 * following feed; sorts filters by category name. An empty following feed carries the
	 * categories to follow (usersorts).
	 */
	public static JSONObject feed(Request r, ServerState state) {
		int location = r.getInt("location", 1);
		if (location == 4) {
			return attentionPage(r, state, state.loginUser(r));
		}
		String sort = r.getString("sorts", "");
		List<Records.Work> list = new ArrayList<>();
		for (Records.Work w : state.works()) {
			if (sort.isEmpty() || sort.equals(w.sort)) {
				list.add(w);
			}
		}
		if (location == 2) {
			list.sort(Comparator.comparingDouble((Records.Work w) -> -state.growth(w)));
		} else if (location == 3) {
			list.sort(Comparator.comparingInt((Records.Work w) -> -state.heat(w)));
		}
		JSONObject reply = Replies.suc();
		reply.put("entitylist", mainWorkInfos(state, ServerState.page(list, r.getInt("pageNum", 1), r.getInt("pageSize", 50), 1), r.loginuserid()));
		return reply;
	}

	static JSONArray mainWorkInfos(ServerState state, List<Records.Work> works, String viewer) {
		JSONArray list = new JSONArray();
		for (Records.Work w : works) {
			list.add(Wire.mainWorkInfo(state, w, viewer));
		}
		return list;
	}

	private static JSONObject attentionPage(Request r, ServerState state, User me) {
		List<Records.Work> all = me == null ? new ArrayList<>() : state.attentionWorks(me);
		JSONObject reply = Replies.suc();
		reply.put("entitylist", mainWorkInfos(state, ServerState.page(all, r.getInt("pageNum", 1), r.getInt("pageSize", 50), 1), r.loginuserid()));
		if (all.isEmpty()) {
			JSONArray sorts = new JSONArray();
			JSONArray worksorts = state.worksorts();
			for (int i = 0; i < worksorts.size(); i++) {
				JSONObject s = new JSONObject(true);
				s.put("sortname", worksorts.getJSONObject(i).getString("sortname"));
				s.put("sorticon", worksorts.getJSONObject(i).getString("sorticon"));
				sorts.add(s);
			}
			reply.put("usersorts", sorts);
		}
		return reply;
	}

	/** 3023: the user follows the categories in sortnames ("a,b"); the reply is its following feed. */
	public static JSONObject attentionBySorts(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		for (String s : r.getString("sortnames", "").split(",")) {
			if (!s.trim().isEmpty() && !me.sorts.contains(s.trim())) {
				me.sorts.add(s.trim());
			}
		}
		return attentionPage(r, state, me);
	}

	/** 3021: the selected works (for tourists), by heat. */
	public static JSONObject boutique(Request r, ServerState state) {
		List<Records.Work> list = state.works();
		list.sort(Comparator.comparingInt((Records.Work w) -> -state.heat(w)));
		JSONArray array = new JSONArray();
		for (Records.Work w : ServerState.page(list, r.getInt("pageNum", 1), r.getInt("pageSize", 6), 1)) {
			User author = state.user(w.userid);
			JSONObject o = new JSONObject(true);
			o.put("workid", w.workid);
			o.put("icon", w.icon);
			o.put("title", w.title);
			o.put("username", author == null ? "" : author.username);
			o.put("support", (float) state.heat(w));
			o.put("sorticon", state.sortIcon(w.sort));
			o.put("sortname", w.sort);
			array.add(o);
		}
		JSONObject reply = Replies.suc();
		reply.put("workarray", array);
		return reply;
	}

	/** 3016: a new work of the user; the uploaded "image" is its cover. */
	public static JSONObject create(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Work w = new Records.Work();
		w.workid = state.nextId("work");
		w.userid = me.userid;
		w.title = r.getString("title", "");
		w.keyword = r.getString("keyword", "");
		w.sort = r.getString("sort", "");
		w.workType = r.getString("workType", "normal");
		w.stepnum = r.getString("stepnum", "");
		w.icon = r.fileUrl("image") == null ? "" : r.fileUrl("image");
		w.createTime = ServerState.now();
		state.addWork(w);
		JSONObject reply = Replies.suc();
		reply.put("workid", w.workid);
		return reply;
	}

	/**
	 * 3017: a step of one of the user's works, with its uploaded "image" and "audio"; a step with
	 * the same sequence is replaced (a resumed upload). A work without a cover takes the first
	 * step picture.
	 */
	public static JSONObject createStep(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Work w = state.work(r.getString("workid"));
		if (w == null || !w.userid.equals(me.userid)) {
			return Replies.fail("作品不存在");
		}
		String sequence = r.getString("sequence", null);
		if (sequence == null) {
			return Replies.fail("没有步骤序号");
		}
		Records.Step s = new Records.Step();
		s.stepid = state.nextId("step");
		s.sequence = sequence;
		s.stepMode = r.getString("stepMode", "2");
		s.audiolength = r.getString("audiolength", "");
		s.image = r.fileUrl("image") == null ? "" : r.fileUrl("image");
		s.audio = r.fileUrl("audio") == null ? "" : r.fileUrl("audio");
		JSONArray labels = r.json().getJSONArray("labels");
		if (labels == null) {
			labels = r.json().getJSONArray("Labels");
		}
		s.labels = labels == null ? new JSONArray() : labels;
		w.steps.removeIf(old -> old.sequence.equals(sequence));
		w.steps.add(s);
		w.steps.sort(Comparator.comparingInt(Records.Step::order));
		if (w.icon.isEmpty()) {
			w.icon = s.image;
		}
		JSONObject reply = Replies.suc();
		reply.put("stepid", s.stepid);
		return reply;
	}

	/**
	 * 3018: the steps of a work (GetStepResult) and the work seen by the requester (liked,
	 * relation to the author, reported). Each first page counts as a read.
	 */
	public static JSONObject steps(Request r, ServerState state) {
		Records.Work w = state.work(r.getString("workid"));
		if (w == null) {
			return Replies.fail("作品不存在");
		}
		String viewer = r.loginuserid();
		int pageNum = r.getInt("pageNum", 1);
		int pageSize = r.getInt("pageSize", 100);
		if (pageNum <= 1) {
			w.readnum++;
		}
		JSONArray steps = new JSONArray();
		for (Records.Step s : ServerState.page(w.steps, pageNum, pageSize, 1)) {
			JSONObject o = new JSONObject(true);
			o.put("stepid", s.stepid);
			o.put("sequence", s.sequence);
			o.put("stepMode", s.stepMode);
			o.put("image", s.image);
			o.put("audio", s.audio);
			o.put("audiolength", s.audiolength);
			o.put("labels", s.labels);
			steps.add(o);
		}
		User author = state.user(w.userid);
		boolean reported = w.reportedBy.contains(viewer);
		JSONObject info = new JSONObject(true);
		info.put("workid", w.workid);
		info.put("workname", w.title);
		info.put("workicon", w.icon);
		info.put("keywords", w.keyword);
		info.put("sortname", w.sort);
		info.put("userid", w.userid);
		info.put("username", author == null ? "" : author.username);
		info.put("usericon", author == null ? "" : author.icon);
		info.put("usertype", author == null ? 0 : author.usertype);
		info.put("title", author == null ? "" : author.title);
		info.put("worksupport", w.likes.size());
		info.put("workpotential", state.growth(w));
		info.put("workcreatime", String.valueOf(w.createTime));
		info.put("readnum", w.readnum);
		info.put("relation", state.relation(viewer, w.userid));
		info.put("isreport", reported ? 1 : 0);
		info.put("islike", w.likes.containsKey(viewer) ? 1 : 0);
		info.put("cmtcount", state.comments(w.workid).size());
		JSONObject reply = Replies.suc();
		reply.put("pageSize", String.valueOf(pageSize));
		reply.put("pageNum", pageNum);
		reply.put("steplist", steps);
		reply.put("workinfo", info);
		reply.put("listcount", w.steps.size());
		reply.put("isreport", reported);
		return reply;
	}

	/** 3024: the author deletes a work (with its comments and the messages about it). */
	public static JSONObject delete(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Work w = state.work(r.getString("workid"));
		if (w == null || !w.userid.equals(me.userid)) {
			return Replies.fail("作品不存在");
		}
		state.removeWork(w);
		JSONObject reply = Replies.suc();
		reply.put("operateCode", 0);
		return reply;
	}

	/**
	 * 3022: likes the work, or takes the like back when the user already likes it (the app sends
	 * the same request for both). A like by another user reaches the author's message centre
	 * (msgtype 6).
	 */
	public static JSONObject like(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Work w = state.work(r.getString("workid"));
		if (w == null) {
			return Replies.fail("作品不存在");
		}
		if (w.likes.remove(me.userid) != null) {
			state.removeNotices(n -> n.msgtype == 6 && w.workid.equals(n.workid) && me.userid.equals(n.fromUserid));
		} else {
			w.likes.put(me.userid, ServerState.now());
			if (!w.userid.equals(me.userid)) {
				Records.Notice n = new Records.Notice();
				n.owner = w.userid;
				n.msgtype = 6;
				n.fromUserid = me.userid;
				n.workid = w.workid;
				n.title = me.username;
				n.icon = me.icon;
				n.text = "赞了你的作品《" + w.title + "》";
				state.addNotice(n);
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("operateCode", 2);
		reply.put("heatvalue", state.heat(w));
		return reply;
	}

	/** 3009: the user reports a work (GetStepResult.isreport then says so). */
	public static JSONObject report(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Work w = state.work(r.getString("workid"));
		if (w == null) {
			return Replies.fail("作品不存在");
		}
		w.reportedBy.add(me.userid);
		JSONObject reply = Replies.suc();
		reply.put("operateCode", 0);
		return reply;
	}

	/** 3010: the users who like a work, the latest first (PersonListResult). */
	public static JSONObject likers(Request r, ServerState state) {
		Records.Work w = state.work(r.getString("workid"));
		if (w == null) {
			return Replies.fail("作品不存在");
		}
		List<User> users = new ArrayList<>();
		for (String id : w.likes.keySet()) {
			User u = state.user(id);
			if (u != null) {
				users.add(0, u);
			}
		}
		return PeopleHandlers.personList(state, ServerState.page(users, r.getInt("pageNum", 1), LIKERS_PAGE_SIZE, 1), r.loginuserid());
	}

	/** 3043: the short link of a work's share URL (url), which leads to it on this server. */
	public static JSONObject shortUrl(Request r, ServerState state) {
		String url = r.getString("url", "").trim();
		if (url.isEmpty()) {
			return Replies.fail("没有链接");
		}
		JSONObject reply = Replies.suc();
		reply.put("url_short", state.shorten(url));
		return reply;
	}

	static List<String> split(String s) {
		return s == null || s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
	}
}
