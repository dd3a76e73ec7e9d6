package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in for the app's server: LoginMessage (3001) -> LoginResult. The user is
 * keyed by loginType + openId (or is the user that account is bound to, see BundleMessage) and
 * created on its first login from the platform's name, avatar and gender; every login refreshes
 * the token and position. The reply carries the app parameters (worksorts with the tags in use,
 * the hot tags, iscontrol, the user's followed categories) and the SysCode from the data file.
 */
public class LoginHandler implements Handler {

	@Override
	public JSONObject handle(Request request, ServerState state) {
		String openId = request.getString("openId", null);
		String loginType = request.getString("loginType", request.getString("channel", null));
		if (openId == null || loginType == null) {
			return Replies.fail("登录信息不完整");
		}
		User user;
		synchronized (state) {
			user = state.userByLogin(loginType, openId);
			if (user == null) {
				user = state.userByBinding(loginType, openId);
			}
			if (user == null) {
				user = new User();
				user.loginType = loginType;
				user.openId = openId;
				user.gender = "F".equals(request.getString("gender")) ? "F" : "M";
				user.icon = request.getString("icon", "");
				state.addUser(user);
				user.username = request.getString("userName", "用户" + user.userid);
			}
			user.accessToken = request.getString("accessToken");
			user.latitude = request.getDouble("latitude", user.latitude);
			user.longitude = request.getDouble("longtitude", user.longitude);
		}

		JSONObject reply = Replies.suc();
		reply.put("userid", user.userid);
		reply.put("username", user.username);
		reply.put("icon", user.icon);
		reply.put("city", user.city);
		reply.put("tags", user.tags);
		reply.put("status", user.status());
		reply.put("usertype", user.usertype);
		reply.put("iscontrol", state.data().getString("iscontrol") == null ? "0" : state.data().getString("iscontrol"));
		reply.put("cloudtag", String.join(",", state.hotTags()));
		reply.put("sorts", user.sortsJson());
		reply.put("worksorts", state.worksorts());
		reply.put("sysCode", sysCode(state));
		return reply;
	}

	/** SysCode: the current version (number, forced or not, hint, APK url) and the cover compress ratio. */
	static JSONObject sysCode(ServerState state) {
		JSONObject version = state.dataObject("version");
		JSONObject sysCode = new JSONObject(true);
		sysCode.put("versioncode", version.getIntValue("versioncode"));
		sysCode.put("isfroceupdate", version.getIntValue("isfroceupdate"));
		sysCode.put("forceupdatehint", version.getString("forceupdatehint"));
		sysCode.put("url", version.getString("url"));
		if (state.data().containsKey("coverCmpRatio")) {
			sysCode.put("coverCmpRatio", state.data().getInteger("coverCmpRatio"));
		}
		return sysCode;
	}
}
