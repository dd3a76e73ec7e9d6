package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in for the app's server: people. Follow/unfollow (3027), following and fans
 * (3028/3029), recommendations (3030), the user top list (3019), search of users, works and tags
 * (3020) and the hot tags (3042).
 */
public final class PeopleHandlers {

	/** Page size of the following, fans and search lists (their messages send none). */
	static final int PAGE_SIZE = 20;

	private PeopleHandlers() {
	}

	/** A PersonListResult of users as the viewer sees them. */
	static JSONObject personList(ServerState state, List<User> users, String viewer) {
		JSONArray list = new JSONArray();
		for (User u : users) {
			list.add(Wire.personListInfo(state, u, viewer));
		}
		JSONObject reply = Replies.suc();
		reply.put("userlist", list);
		return reply;
	}

	/**
	 * 3027: type 0 follows followId, 1 stops following; the reply is the new relation (0, 1, or 2
	 * when they follow each other). A new fan reaches the followed user's message centre
	 * (msgtype 2) and its new-fans count.
	 */
	public static JSONObject follow(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		User other = state.user(r.getString("followId"));
		if (other == null || other == me) {
			return Replies.fail("用户不存在");
		}
		if (r.getInt("type", 0) == 0) {
			if (!me.following.containsKey(other.userid)) {
				me.following.put(other.userid, ServerState.now());
				Records.Notice n = new Records.Notice();
				n.owner = other.userid;
				n.msgtype = 2;
				n.fromUserid = me.userid;
				n.title = me.username;
				n.icon = me.icon;
				state.addNotice(n);
			}
		} else {
			me.following.remove(other.userid);
			state.removeNotices(n -> n.msgtype == 2 && other.userid.equals(n.owner) && me.userid.equals(n.fromUserid));
		}
		JSONObject reply = Replies.suc();
		reply.put("relation", state.relation(me.userid, other.userid));
		return reply;
	}

	/** 3028: the users userid follows, the latest first. */
	public static JSONObject following(Request r, ServerState state) {
		User user = state.user(r.getString("userid"));
		if (user == null) {
			return Replies.fail("用户不存在");
		}
		return personList(state, ServerState.page(state.followed(user.userid), r.getInt("pageNum", 1), PAGE_SIZE, 1), r.loginuserid());
	}

	/** 3029: the fans of userid, the latest first; the user's own list clears its new fans. */
	public static JSONObject fans(Request r, ServerState state) {
		User user = state.user(r.getString("userid"));
		if (user == null) {
			return Replies.fail("用户不存在");
		}
		if (user.userid.equals(r.loginuserid())) {
			user.fansSeenAt = ServerState.now();
		}
		return personList(state, ServerState.page(state.fans(user.userid), r.getInt("pageNum", 1), PAGE_SIZE, 1), r.loginuserid());
	}

	/** The official users (data file "officialUsers"). */
	static List<User> officials(ServerState state) {
		List<User> list = new ArrayList<>();
		JSONArray officials = state.dataArray("officialUsers");
		for (int i = 0; i < officials.size(); i++) {
			User u = state.user(officials.getJSONObject(i).getString("userid"));
			if (u != null) {
				list.add(u);
			}
		}
		return list;
	}

	/**
	 * The Weibo friends of a user that joined: every other user with a Sina Weibo account, when
	 * the user has one itself.
	 */
	static List<User> weiboJoined(ServerState state, User me) {
		List<User> list = new ArrayList<>();
		if (me != null && me.weiboId() != null) {
			for (User u : state.users()) {
				if (u != me && u.weiboId() != null) {
					list.add(u);
				}
			}
		}
		return list;
	}

	/**
	 * The Weibo friends of a user that did not join: the data file's "weiboFriends" whose uid no
	 * user has as its Sina Weibo account, when the user has one itself.
	 */
	static JSONArray weiboNotJoined(ServerState state, User me) {
		JSONArray list = new JSONArray();
		if (me == null || me.weiboId() == null) {
			return list;
		}
		Set<String> known = new LinkedHashSet<>();
		for (User u : state.users()) {
			if (u.weiboId() != null) {
				known.add(u.weiboId());
			}
		}
		JSONArray friends = state.dataArray("weiboFriends");
		for (int i = 0; i < friends.size(); i++) {
			if (!known.contains(friends.getJSONObject(i).getString("uid"))) {
				list.add(friends.getJSONObject(i));
			}
		}
		return list;
	}

	/** Recommended users (official and joined Weibo friends) the user neither follows nor was shown. */
	static int newRecommendations(ServerState state, User me) {
		Set<User> users = new LinkedHashSet<>(officials(state));
		users.addAll(weiboJoined(state, me));
		int n = 0;
		for (User u : users) {
			if (u != me && !me.following.containsKey(u.userid) && !me.recommendSeen.contains(u.userid)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 3030: rectype 1 the official users, 3 the user's Weibo friends that joined, 2 those that did
	 * not (RecommenderResult, which the app checks for code 200 itself).
	 */
	public static JSONObject recommend(Request r, ServerState state) {
		User me = state.loginUser(r);
		int rectype = r.getInt("rectype", 1);
		JSONArray all = new JSONArray();
		if (rectype == 2) {
			all = weiboNotJoined(state, me);
		} else {
			List<User> users = rectype == 3 ? weiboJoined(state, me) : officials(state);
			for (User u : users) {
				if (u == me) {
					continue;
				}
				JSONObject o = new JSONObject(true);
				o.put("userid", u.userid);
				o.put("username", u.username);
				o.put("usericon", u.icon);
				o.put("usertitle", u.title);
				o.put("usertype", u.usertype);
				o.put("relation", state.relation(r.loginuserid(), u.userid));
				o.put("uid", u.weiboId());
				o.put("nickname", u.username);
				o.put("profileicon", u.icon);
				all.add(o);
				if (me != null) {
					me.recommendSeen.add(u.userid);
				}
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("userlist", ServerState.page(all, r.getInt("pageNum", 1), r.getInt("pageSize", 50), 1));
		return reply;
	}

	/**
	 * 3019: location 1 users by the likes on their works (heat), 2 by the growth of those likes
	 * (potential), both among users with works; 3 users by distance (metres) from the position
	 * sent, among users whose last login had a position. gender and tags (a tag of one of the
	 * user's works) filter.
	 */
	public static JSONObject top(Request r, ServerState state) {
		int location = r.getInt("location", 1);
		String gender = r.getString("gender", "");
		String tag = r.getString("tags", "");
		double lat = r.getDouble("latitude", 0);
		double lon = r.getDouble("longtitude", 0);
		List<JSONObject> list = new ArrayList<>();
		for (User u : state.users()) {
			if (!gender.isEmpty() && !gender.equals(u.gender)) {
				continue;
			}
			List<Records.Work> works = state.worksOf(u.userid);
			if (!tag.isEmpty() && works.stream().noneMatch(w -> ServerState.hasTag(w, tag))) {
				continue;
			}
			int magick;
			if (location == 3) {
				if ((u.latitude == 0 && u.longitude == 0) || u.userid.equals(r.loginuserid())) {
					continue;
				}
				magick = (int) Math.round(distance(lat, lon, u.latitude, u.longitude));
			} else {
				if (works.isEmpty()) {
					continue;
				}
				List<Long> likes = state.likesOfUser(u.userid);
				magick = location == 2 ? (likes.isEmpty() ? -1 : Math.round(ServerState.growth(likes))) : likes.size();
			}
			JSONObject o = new JSONObject(true);
			o.put("userid", u.userid);
			o.put("username", u.username);
			o.put("title", u.title);
			o.put("icon", u.icon);
			o.put("magick", magick);
			list.add(o);
		}
		Comparator<JSONObject> byMagick = Comparator.comparingInt(o -> o.getIntValue("magick"));
		list.sort(location == 3 ? byMagick : byMagick.reversed());
		JSONObject reply = Replies.suc();
		reply.put("entitylist", ServerState.page(list, r.getInt("pageNum", 1), r.getInt("pageSize", 50), 1));
		return reply;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * 3020: key 0 users whose name contains tag, 1 works whose title contains it, 2 works carrying
	 * it as a tag or category.
	 */
	public static JSONObject search(Request r, ServerState state) {
		int key = r.getInt("key", 0);
		String text = r.getString("tag", "").trim();
		int pageNum = r.getInt("pageNum", 1);
		JSONArray users = new JSONArray();
		JSONArray works = new JSONArray();
		if (!text.isEmpty()) {
			if (key == 0) {
				List<User> found = new ArrayList<>();
				for (User u : state.users()) {
					if (u.username != null && u.username.toLowerCase().contains(text.toLowerCase())) {
						found.add(u);
					}
				}
				for (User u : ServerState.page(found, pageNum, PAGE_SIZE, 1)) {
					JSONObject o = new JSONObject(true);
					o.put("userid", u.userid);
					o.put("userName", u.username);
					o.put("title", u.title);
					o.put("icon", u.icon);
					o.put("usertype", u.usertype);
					o.put("relation", state.relation(r.loginuserid(), u.userid));
					users.add(o);
				}
			} else {
				List<Records.Work> found = new ArrayList<>();
				for (Records.Work w : state.works()) {
					if (key == 1 ? w.title.toLowerCase().contains(text.toLowerCase()) : ServerState.hasTag(w, text)) {
						found.add(w);
					}
				}
				for (Records.Work w : ServerState.page(found, pageNum, PAGE_SIZE, 1)) {
					User author = state.user(w.userid);
					JSONObject o = new JSONObject(true);
					o.put("workid", w.workid);
					o.put("workname", w.title);
					o.put("workicon", w.icon);
					o.put("username", author == null ? "" : author.username);
					works.add(o);
				}
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("userarray", users);
		reply.put("workarray", works);
		return reply;
	}

	/** 3042: the categories with their tags, and the hot tags (WorkListResult). */
	public static JSONObject hotTags(Request r, ServerState state) {
		JSONObject reply = Replies.suc();
		reply.put("sorts", state.worksorts());
		reply.put("cloudtag", String.join(",", state.hotTags()));
		return reply;
	}
}
