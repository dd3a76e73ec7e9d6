package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: messages. Private messages: list (3032), send text
 * or voice (3031), delete (3033), block and unblock (3035/3036). The message centre: list (3004)
 * and delete (3005). Unread counts (3034).
 */
public final class MessageHandlers {

	private MessageHandlers() {
	}

	private static String said(int type, String content) {
		return type == 0 ? content : type == 1 ? "[语音]" : "[图片]";
	}

	/**
	 * 3031: a private message to touserid: type 0 text, 1 voice (the uploaded "audio", its length
	 * in content), 2 picture ("img"). When the recipient blocks the sender it is refused (mask 1):
	 * kept for the sender only. Otherwise it reaches the recipient's message centre (msgtype 5,
	 * one entry per sender). Sending to a user one blocks ends the block.
	 */
	public static JSONObject send(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		User to = state.user(r.getString("touserid"));
		if (to == null || to == me) {
			return Replies.fail("用户不存在");
		}
		Records.Letter l = new Records.Letter();
		l.type = r.getInt("type", 0);
		l.content = r.getString("content", "");
		if (l.type == 1) {
			l.audioPath = r.fileUrl("audio");
			if (l.audioPath == null) {
				return Replies.fail("没有语音");
			}
		} else if (l.type == 2) {
			l.img = r.fileUrl("img");
			if (l.img == null) {
				return Replies.fail("没有图片");
			}
		} else if (l.content.trim().isEmpty()) {
			return Replies.fail("私信为空");
		}
		l.messageid = state.nextId("letter");
		l.from = me.userid;
		l.to = to.userid;
		l.time = ServerState.now();
		l.refused = to.blocked.contains(me.userid);
		me.blocked.remove(to.userid);
		state.addLetter(l);
		if (!l.refused) {
			Records.Notice n = null;
			for (Records.Notice old : state.notices(to.userid)) {
				if (old.msgtype == 5 && me.userid.equals(old.fromUserid)) {
					n = old;
				}
			}
			if (n == null) {
				n = new Records.Notice();
				n.owner = to.userid;
				n.msgtype = 5;
				n.fromUserid = me.userid;
				state.addNotice(n);
			}
			n.time = l.time;
			n.read = false;
			n.title = me.username;
			n.icon = me.icon;
			n.text = said(l.type, l.content);
		}
		JSONObject reply = Replies.suc();
		reply.put("messageid", l.messageid);
		reply.put("messagetime", l.time);
		reply.put("touserid", to.userid);
		reply.put("touserName", to.username);
		reply.put("tousericon", to.icon);
		reply.put("formuseid", me.userid);
		reply.put("formuserName", me.username);
		reply.put("formusericon", me.icon);
		reply.put("type", l.type);
		reply.put("mask", l.refused ? 1 : 0);
		reply.put("contents", Wire.letterInfo(state, l).getJSONObject("contents"));
		return reply;
	}

	/**
	 * 3032: the private messages with userid, oldest first; page 1 is the latest pageSize, later
	 * pages older ones. The other's messages count as read; state says whether the user blocks
	 * the other.
	 */
	public static JSONObject list(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		User other = state.user(r.getString("userid"));
		if (other == null) {
			return Replies.fail("用户不存在");
		}
		List<Records.Letter> all = state.conversation(me.userid, other.userid);
		int pageNum = Math.max(1, r.getInt("pageNum", 1));
		int pageSize = r.getInt("pageSize", 10) <= 0 ? 10 : r.getInt("pageSize", 10);
		int end = Math.max(0, all.size() - (pageNum - 1) * pageSize);
		JSONArray list = new JSONArray();
		for (Records.Letter l : all.subList(Math.max(0, end - pageSize), end)) {
			list.add(Wire.letterInfo(state, l));
		}
		for (Records.Letter l : all) {
			if (me.userid.equals(l.to)) {
				l.read = true;
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("messagelist", list);
		reply.put("state", me.blocked.contains(other.userid) ? 1 : 0);
		reply.put("pageNum", pageNum);
		return reply;
	}

	/** 3033: deletes a private message for the user. */
	public static JSONObject delete(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Letter l = state.letter(r.getString("messageid"));
		if (l == null || !l.visibleTo(me.userid)) {
			return Replies.fail("私信不存在");
		}
		l.deletedBy.add(me.userid);
		JSONObject reply = Replies.suc();
		reply.put("state", 1);
		return reply;
	}

	/** 3035 (block) / 3036 (unblock): the user refuses userid's private messages, or not. */
	public static JSONObject mask(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		User other = state.user(r.getString("userid"));
		if (other == null || other == me) {
			return Replies.fail("用户不存在");
		}
		if ("3035".equals(r.msgCode())) {
			me.blocked.add(other.userid);
		} else {
			me.blocked.remove(other.userid);
		}
		JSONObject reply = Replies.suc();
		reply.put("state", 1);
		return reply;
	}

	/** The message-centre entries of a user: the new-fan entries (msgtype 2) are shown as one. */
	static List<List<Records.Notice>> entries(ServerState state, User me) {
		Map<Object, List<Records.Notice>> groups = new LinkedHashMap<>();
		for (Records.Notice n : state.notices(me.userid)) {
			Object key = n.msgtype == 2 ? "fans" : n;
			groups.computeIfAbsent(key, k -> new ArrayList<>()).add(n);
		}
		return new ArrayList<>(groups.values());
	}

	private static boolean read(List<Records.Notice> entry) {
		for (Records.Notice n : entry) {
			if (!n.read) {
				return false;
			}
		}
		return true;
	}

	/** MessageListResult.Message of one entry (its notices, the latest first). */
	static JSONObject message(ServerState state, User me, List<Records.Notice> entry) {
		Records.Notice head = entry.get(0);
		User from = state.user(head.fromUserid);
		Records.Work w = state.work(head.workid);
		JSONObject body = new JSONObject(true);
		JSONObject o = new JSONObject(true);
		o.put("msgid", head.msgid);
		o.put("msgtype", String.valueOf(head.msgtype));
		o.put("msgtitle", from == null ? head.title : from.username);
		o.put("msgicon", from == null ? head.icon : from.icon);
		o.put("msgtime", head.time);
		o.put("msgreadstate", read(entry) ? 1 : 0);
		o.put("usertype", from == null ? 0 : from.usertype);
		List<String> ids = new ArrayList<>();
		for (Records.Notice n : entry) {
			ids.add(String.valueOf(n.msgid));
		}
		body.put("isone", entry.size() == 1 ? "1" : "0");
		body.put("msgidlist", String.join(",", ids));
		body.put("text", head.text);
		if (head.msgtype == 2) {
			List<String> names = new ArrayList<>();
			for (Records.Notice n : entry) {
				User fan = state.user(n.fromUserid);
				if (fan != null && names.size() < 3) {
					names.add(fan.username);
				}
			}
			o.put("msgtitle", "新粉丝");
			body.put("text", String.join("、", names) + (entry.size() > names.size() ? "等" + entry.size() + "人" : "") + "\n关注了你");
			body.put("num", entry.size());
		}
		if (w != null) {
			body.put("workid", w.workid);
			body.put("worktype", 0);
			body.put("workicon", w.icon);
			body.put("workName", w.title);
		}
		if (head.msgtype == 5) {
			int unread = 0;
			for (Records.Letter l : state.conversation(me.userid, head.fromUserid)) {
				if (me.userid.equals(l.to) && !l.read) {
					unread++;
				}
			}
			body.put("touserid", head.fromUserid);
			body.put("num", unread);
		}
		o.put("msgbody", body);
		return o;
	}

	/** 3004: a page (from 0) of the user's message centre, the latest first; they count as read. */
	public static JSONObject centre(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		int pageNum = r.getInt("pageNum", 0);
		int pageSize = r.getInt("pageSize", 20);
		JSONArray list = new JSONArray();
		for (List<Records.Notice> entry : ServerState.page(entries(state, me), pageNum, pageSize, 0)) {
			list.add(message(state, me, entry));
			for (Records.Notice n : entry) {
				n.read = true;
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("pageSize", pageSize);
		reply.put("pageNum", pageNum);
		reply.put("messagelist", list);
		return reply;
	}

	/** 3005: deletes the user's message-centre entries in msgidlist ("1,2"). */
	public static JSONObject deleteCentre(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		List<String> ids = WorkHandlers.split(r.getString("msgidlist"));
		state.removeNotices(n -> n.owner.equals(me.userid) && ids.contains(String.valueOf(n.msgid)));
		JSONObject reply = Replies.suc();
		reply.put("oprateCode", 0);
		return reply;
	}

	/**
	 * 3034: new fans, unread message-centre entries, works in the following feed newer than
	 * dynamictime (seconds) and new recommendations.
	 */
	public static JSONObject unread(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		int msgsize = 0;
		for (List<Records.Notice> entry : entries(state, me)) {
			if (!read(entry)) {
				msgsize++;
			}
		}
		long since = r.getLong("dynamictime", 0);
		int dynamic = 0;
		for (Records.Work w : state.attentionWorks(me)) {
			if (w.createTime > since) {
				dynamic++;
			}
		}
		JSONObject reply = Replies.suc();
		reply.put("newfansnum", state.newFans(me));
		reply.put("msgsize", msgsize);
		reply.put("dynamicount", dynamic);
		reply.put("newremnum", PeopleHandlers.newRecommendations(state, me));
		return reply;
	}
}
