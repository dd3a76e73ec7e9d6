package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;

/**
 * Part of the stand-in for the app's server: the user's own interfaces. Profile page (3003
 * UserMainPageMessage -> MainPageResult), profile update (3025), image upload (3015: avatar,
 * background, a work's cover), account binding (3014), push switch (3037), master verification
 * (3026) and feedback (3038).
 */
public final class UserHandlers {

	private UserHandlers() {
	}

	static JSONObject notLoggedIn() {
		return Replies.fail("请先登录");
	}

	/**
	 * 3003: the user's info (when iscontain is 1) and published works, the latest first, and the
	 * URL of the verification page.
	 */
	public static JSONObject mainPage(Request r, ServerState state) {
		User user = state.user(r.getString("userid"));
		if (user == null) {
			return Replies.fail("用户不存在");
		}
		JSONObject reply = Replies.suc();
		if (r.getInt("iscontain", 0) == 1) {
			reply.put("userinfo", Wire.userInfo(state, user, r.loginuserid()));
		}
		JSONArray works = new JSONArray();
		for (Records.Work w : ServerState.page(state.worksOf(user.userid), r.getInt("pageNum", 1), r.getInt("pageSize", 50), 1)) {
			works.add(Wire.workBean(state, w));
		}
		reply.put("works", works);
		reply.put("url", state.url(state.data().getString("authUrl")));
		return reply;
	}

	/** 3025: saves the profile; a name another user has is refused with operateCode 4. */
	public static JSONObject updateInfo(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return notLoggedIn();
		}
		String name = r.getString("userName", me.username).trim();
		for (User u : state.users()) {
			if (u != me && name.equals(u.username)) {
				JSONObject reply = Replies.fail("名字已被占用");
				reply.put("operateCode", 4);
				return reply;
			}
		}
		me.username = name;
		me.city = r.getString("city", "");
		me.desc = r.getString("desc", "");
		me.title = r.getString("title", "");
		me.gender = "F".equals(r.getString("gender")) ? "F" : "M";
		me.bday = r.getString("bday", "").trim();
		me.age = age(me.bday);
		JSONObject reply = Replies.suc();
		reply.put("operateCode", 0);
		return reply;
	}

	/** Age in years from a "yyyy-MM-dd" birthday, or "". */
	static String age(String bday) {
		try {
			return String.valueOf(Period.between(LocalDate.parse(bday), LocalDate.now()).getYears());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * 3015: the uploaded "img" becomes the profile background (type 0), the avatar (1) or the
	 * cover of one of the user's works (2, workId); the reply's icon is its URL.
	 */
	public static JSONObject uploadImage(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return notLoggedIn();
		}
		String url = r.fileUrl("img");
		if (url == null) {
			return Replies.fail("没有图片");
		}
		switch (r.getInt("type", -1)) {
			case 0:
				me.background = url;
				break;
			case 1:
				me.icon = url;
				break;
			case 2:
				Records.Work w = state.work(r.getString("workId"));
				if (w == null || !w.userid.equals(me.userid)) {
					return Replies.fail("作品不存在");
				}
				w.icon = url;
				break;
			default:
				return Replies.fail("图片类型不对");
		}
		JSONObject reply = Replies.suc();
		reply.put("icon", url);
		return reply;
	}

	/**
	 * 3014: binds (status true) a platform account (channel, openId) to the user or unbinds the
	 * channel. BundleResult.status: 1 the account is bound to another user, 2 bound, 3 unbound,
	 * 4 the account has its own user.
	 */
	public static JSONObject bundle(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return notLoggedIn();
		}
		String channel = String.valueOf(r.getInt("channel", 0));
		if (!"1".equals(channel) && !"2".equals(channel)) {
			return Replies.fail("平台不对");
		}
		int status;
		if (r.getBoolean("status", false)) {
			String openId = r.getString("openId", null);
			if (openId == null) {
				return Replies.fail("帐号为空");
			}
			User own = state.userByLogin(channel, openId);
			User bound = state.userByBinding(channel, openId);
			if (own != null && own != me) {
				status = 4;
			} else if (bound != null && bound != me) {
				status = 1;
			} else {
				if (own == null) {
					state.unbind(me, channel);
					state.bind(me, channel, openId);
				}
				status = 2;
			}
		} else {
			state.unbind(me, channel);
			status = 3;
		}
		JSONObject reply = Replies.suc();
		reply.put("status", status);
		return reply;
	}

	/** 3037: keeps the push client id and whether pushes are on. */
	public static JSONObject pushStat(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return notLoggedIn();
		}
		me.pushPlatform = r.getString("platform");
		me.deviceToken = r.getString("devicetoken");
		me.pushState = r.getInt("state", 0);
		return Replies.suc();
	}

	/**
	 * 3026: action 1 applies for the master verification, action 0 gives it up. An application
	 * passes (3, the user becomes verified) when the user has the works and fans the data file's
	 * "auth" asks for, else it is refused (4) for a day.
	 */
	public static JSONObject authenticate(Request r, ServerState state) {
		User me = state.loginUser(r);
		if (me == null) {
			return notLoggedIn();
		}
		int current = Wire.authenticate(me);
		if (r.getInt("action", 1) == 1) {
			if (current != 1) {
				return Replies.fail("现在不能申请认证");
			}
			JSONObject rule = state.dataObject("auth");
			if (state.worksOf(me.userid).size() >= rule.getIntValue("minWorks")
					&& state.fans(me.userid).size() >= rule.getIntValue("minFans")) {
				me.authenticate = 3;
				me.usertype = 1;
			} else {
				me.authenticate = 4;
				me.authRefusedAt = ServerState.now();
			}
		} else {
			if (current != 3) {
				return Replies.fail("没有认证");
			}
			me.authenticate = 1;
			me.usertype = 0;
		}
		JSONObject reply = Replies.suc();
		reply.put("authenticate", me.authenticate);
		reply.put("url", state.url(state.data().getString("authUrl")));
		return reply;
	}

	/** 3038: keeps the feedback (comment under 5000 characters, contact under 30). */
	public static JSONObject feedback(Request r, ServerState state) {
		String comment = r.getString("comment", "").trim();
		String contact = r.getString("contact", "").trim();
		if (comment.isEmpty() || comment.length() >= 5000 || contact.isEmpty() || contact.length() >= 30) {
			JSONObject reply = Replies.fail("反馈内容不对");
			reply.put("operateCode", 1);
			return reply;
		}
		JSONObject fb = new JSONObject(true);
		fb.put("userid", r.loginuserid());
		fb.put("comment", comment);
		fb.put("contact", contact);
		fb.put("time", ServerState.now());
		state.addFeedback(fb);
		JSONObject reply = Replies.suc();
		reply.put("operateCode", 0);
		return reply;
	}
}
