package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in for the app's server: comments on works. List (3007), send text or voice
 * with @users (3006), delete (3008), report (3011).
 */
public final class CommentHandlers {

	private CommentHandlers() {
	}

	/** 3007: a page of a work's comments, the latest first; pageNum is echoed. */
	public static JSONObject list(Request r, ServerState state) {
		if (state.work(r.getString("workid")) == null) {
			return Replies.fail("作品不存在");
		}
		int pageNum = r.getInt("pageNum", 1);
		JSONArray list = new JSONArray();
		for (Records.Comment c : ServerState.page(state.comments(r.getString("workid")), pageNum, r.getInt("pageSize", 50), 1)) {
			list.add(Wire.commentInfo(state, c));
		}
		JSONObject reply = Replies.suc();
		reply.put("pageNum", pageNum);
		reply.put("commentlist", list);
		return reply;
	}

	/**
	 * 3006: a comment of type 0 (text in content) or 1 (voice: the uploaded "audio", its length in
	 * content), on the work (attype 0) or one of its steps (attype 1, stepid). It reaches the
	 * author's message centre and that of every user in atuserlist (msgtype 4).
	 */
	public static JSONObject send(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Work w = state.work(r.getString("workid"));
		if (w == null) {
			return Replies.fail("作品不存在");
		}
		Records.Comment c = new Records.Comment();
		c.type = r.getInt("type", 0);
		c.content = r.getString("content", "");
		if (c.type != 0) {
			c.audioPath = r.fileUrl("audio");
			if (c.audioPath == null) {
				return Replies.fail("没有语音");
			}
		} else if (c.content.trim().isEmpty()) {
			return Replies.fail("评论为空");
		}
		c.commentid = state.nextId("comment");
		c.workid = w.workid;
		c.userid = me.userid;
		c.time = ServerState.now();
		c.attype = r.getInt("attype", 0);
		c.stepid = r.getString("stepid");
		c.replycommentid = r.getString("replycommentid");
		for (String id : WorkHandlers.split(r.getString("atuserlist"))) {
			if (state.user(id.trim()) != null && !c.atUserids.contains(id.trim())) {
				c.atUserids.add(id.trim());
			}
		}
		state.addComment(c);

		String said = c.type == 0 ? c.content : "[语音]";
		if (!w.userid.equals(me.userid)) {
			notice(state, w, c, me, w.userid, said);
		}
		for (String id : c.atUserids) {
			if (!id.equals(me.userid) && !id.equals(w.userid)) {
				notice(state, w, c, me, id, "@你：" + said);
			}
		}
		JSONObject reply = Replies.suc();
		reply.putAll(Wire.commentInfo(state, c));
		return reply;
	}

	private static void notice(ServerState state, Records.Work w, Records.Comment c, User from, String owner, String text) {
		Records.Notice n = new Records.Notice();
		n.owner = owner;
		n.msgtype = 4;
		n.fromUserid = from.userid;
		n.workid = w.workid;
		n.commentid = c.commentid;
		n.title = from.username;
		n.icon = from.icon;
		n.text = text;
		state.addNotice(n);
	}

	/** 3008: the commenter (or the work's author) deletes a comment. */
	public static JSONObject delete(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Comment c = state.comment(r.getString("commentid"));
		Records.Work w = c == null ? null : state.work(c.workid);
		if (c == null || !(me.userid.equals(c.userid) || (w != null && me.userid.equals(w.userid)))) {
			return Replies.fail("评论不存在");
		}
		state.removeComment(c);
		JSONObject reply = Replies.suc();
		reply.put("operateCode", 0);
		return reply;
	}

	/** 3011: the user reports a comment (reportid). */
	public static JSONObject report(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return UserHandlers.notLoggedIn();
		}
		Records.Comment c = state.comment(r.getString("reportid"));
		if (c == null) {
			return Replies.fail("评论不存在");
		}
		c.reportedBy.add(me.userid);
		JSONObject reply = Replies.suc();
		reply.put("operateCode", 0);
		return reply;
	}
}
