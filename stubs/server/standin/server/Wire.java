package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the JSON of the app's model classes built from the
 * state, with the field names the app reads (com.torlaria.gs.model and message.resp). viewer is
 * the requesting user's id ("-1" for a tourist): relations and "liked" are seen from it.
 */
public final class Wire {

	private Wire() {
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** model.UserInfo */
	public static JSONObject userInfo(ServerState state, User u, String viewer) {
		JSONObject o = new JSONObject(true);
		o.put("userid", u.userid);
		o.put("username", u.username);
		o.put("icon", nz(u.icon));
		o.put("userIcon", nz(u.icon));
		o.put("gender", u.gender);
		o.put("city", u.city);
		o.put("tags", u.tags);
		o.put("status", u.status());
		o.put("usertype", u.usertype);
		o.put("title", u.title);
		o.put("desc", u.desc);
		o.put("bday", u.bday);
		o.put("age", u.age);
		o.put("background", u.background);
		o.put("attentioncount", u.following.size());
		o.put("fanscount", state.fans(u.userid).size());
		o.put("workNum", state.worksOf(u.userid).size());
		o.put("newFansNum", u.userid.equals(viewer) ? state.newFans(u) : 0);
		o.put("gaoshouSupport", state.likesOfUser(u.userid).size());
		o.put("gaoshouGrowthRate", Math.max(0, ServerState.growth(state.likesOfUser(u.userid))));
		o.put("relation", state.relation(viewer, u.userid));
		o.put("authenticate", authenticate(u));
		return o;
	}

	/** The verification state as the app reads it: a refusal turns back into "can apply" after a day. */
	public static int authenticate(User u) {
		if (u.authenticate == 4 && ServerState.now() - u.authRefusedAt >= 24 * 3600) {
			u.authenticate = 1;
		}
		return u.authenticate;
	}

	/** model.PersonListInfo */
	public static JSONObject personListInfo(ServerState state, User u, String viewer) {
		JSONObject o = new JSONObject(true);
		o.put("userid", u.userid);
		o.put("userName", u.username);
		o.put("title", u.title);
		o.put("weiboName", u.weiboId() == null ? "" : u.username);
		o.put("relation", state.relation(viewer, u.userid));
		o.put("usertype", u.usertype);
		o.put("usericon", nz(u.icon));
		return o;
	}

	/** database.bean.WorkBean (a published work on the profile page) */
	public static JSONObject workBean(ServerState state, Records.Work w) {
		User author = state.user(w.userid);
		JSONObject o = new JSONObject(true);
		o.put("workId", w.workid);
		o.put("workname", w.title);
		o.put("title", w.title);
		o.put("workicon", w.icon);
		o.put("username", author == null ? "" : author.username);
		o.put("sortname", w.sort);
		o.put("sort", w.sort);
		o.put("keyword", w.keyword);
		o.put("stepnum", String.valueOf(w.steps.size()));
		o.put("workType", w.workType);
		return o;
	}

	/** model.MainWorkInfo (feeds, levy lists); the viewer's own like comes first in goodlist. */
	public static JSONObject mainWorkInfo(ServerState state, Records.Work w, String viewer) {
		User author = state.user(w.userid);
		JSONObject o = new JSONObject(true);
		o.put("workid", w.workid);
		o.put("workname", w.title);
		o.put("workicon", w.icon);
		o.put("userid", w.userid);
		o.put("username", author == null ? "" : author.username);
		o.put("usericon", author == null ? "" : nz(author.icon));
		o.put("usertype", author == null ? 0 : author.usertype);
		o.put("workcmtcount", state.comments(w.workid).size());
		o.put("worksupport", state.heat(w));
		o.put("workcreatime", w.createTime);
		o.put("workgrow", Math.max(0, state.growth(w)));
		o.put("workgoodcount", w.likes.size());
		o.put("goodlist", goodlist(state, w, viewer));
		return o;
	}

	/** The likers of a work: the viewer first when it liked, then the latest; at most 7. */
	public static JSONArray goodlist(ServerState state, Records.Work w, String viewer) {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, Long> e : w.likes.entrySet()) {
			ids.add(0, e.getKey());
		}
		if (ids.remove(viewer)) {
			ids.add(0, viewer);
		}
		JSONArray list = new JSONArray();
		for (String id : ids) {
			User u = state.user(id);
			if (u == null) {
				continue;
			}
			JSONObject g = new JSONObject(true);
			g.put("userid", u.userid);
			g.put("usericon", nz(u.icon));
			g.put("usertype", u.usertype);
			list.add(g);
			if (list.size() == 7) {
				break;
			}
		}
		return list;
	}

	/** model.WorkCommentInfo */
	public static JSONObject commentInfo(ServerState state, Records.Comment c) {
		User u = state.user(c.userid);
		JSONObject o = new JSONObject(true);
		o.put("workid", c.workid);
		o.put("commentid", c.commentid);
		o.put("commenttime", c.time);
		o.put("commentuserid", c.userid);
		o.put("commentusername", u == null ? "" : u.username);
		o.put("usericon", u == null ? "" : nz(u.icon));
		o.put("usertype", u == null ? 0 : u.usertype);
		o.put("type", c.type);
		o.put("attype", c.attype);
		if (c.attype == 1) {
			Records.Work w = state.work(c.workid);
			o.put("coursename", w == null ? "" : w.title);
			String seq = "0";
			if (w != null) {
				for (Records.Step s : w.steps) {
					if (s.stepid.equals(c.stepid)) {
						seq = String.valueOf(Math.max(0, s.order() - 1));
					}
				}
			}
			o.put("stepsequence", seq);
		}
		o.put("replycommentid", c.replycommentid);
		JSONArray at = new JSONArray();
		for (String id : c.atUserids) {
			User a = state.user(id);
			if (a != null) {
				JSONObject au = new JSONObject(true);
				au.put("userid", a.userid);
				au.put("username", a.username);
				at.add(au);
			}
		}
		o.put("atuserlist", at);
		JSONObject contents = new JSONObject(true);
		contents.put("content", c.content);
		contents.put("audioPath", c.audioPath);
		o.put("contents", contents);
		return o;
	}

	/** model.PrivateMessageListInfo */
	public static JSONObject letterInfo(ServerState state, Records.Letter l) {
		User from = state.user(l.from);
		JSONObject o = new JSONObject(true);
		o.put("messageid", l.messageid);
		o.put("messagetime", l.time);
		o.put("formuserid", l.from);
		o.put("formusericon", from == null ? "" : nz(from.icon));
		o.put("usertype", from == null ? 0 : from.usertype);
		o.put("type", l.type);
		JSONObject contents = new JSONObject(true);
		contents.put("content", l.content);
		contents.put("audioPath", l.audioPath);
		if (!l.img.isEmpty()) {
			contents.put("img", l.img);
		}
		o.put("contents", contents);
		return o;
	}
}
